/*
 * Immutable event that carries only the file path as a string.
 */
package com.zalsaro.event;

/**
 * 下载完成，filePath为文件路径
 */
public class OnFinishEvent {

    private String filePath;

    public OnFinishEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
