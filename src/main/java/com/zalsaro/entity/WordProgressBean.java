/*
 * Mutable state string and integer progress with plain accessors; nothing limits progress to a
 * range or state to a set of values.
 */
package com.zalsaro.entity;

/**
 * 词库的下载/导入状态
 */
public class WordProgressBean {

    private String state;
    private int progress;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
