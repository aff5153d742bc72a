/*
 * Immutable event whose only content is the backup time, kept as a string.
 */
package com.zalsaro.event;

/**
 * 学习进度已备份，time为备份时间
 */
public class BackupEvent {

    private String time;

    public BackupEvent(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
