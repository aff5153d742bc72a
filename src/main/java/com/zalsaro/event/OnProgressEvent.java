/*
 * Immutable snapshot of one task's download progress: task id, percentage and byte counts. Nothing
 * here checks that currentSize stays within totalSize or that progress matches their ratio.
 */
package com.zalsaro.event;

/**
 * 下载进度：progress为百分比，大小以字节计
 */
public class OnProgressEvent {

    private String taskId;
    private int progress;
    private long currentSize;
    private long totalSize;

    public OnProgressEvent(String taskId, int progress, long currentSize, long totalSize) {
        this.taskId = taskId;
        this.progress = progress;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getProgress() {
        return progress;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
