/*
 * Immutable start notice with two long byte counts; unlike the progress event, it carries no task
 * id or percentage.
 */
package com.zalsaro.event;

/**
 * 下载开始：已下载的大小（断点续传时）和总大小，以字节计
 */
public class OnStartEvent {

    private long currentSize;
    private long totalSize;

    public OnStartEvent(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
