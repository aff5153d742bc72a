/*
 * Immutable event carrying a single flag that is set once by the constructor and read through
 * isAllDownloading.
 */
package com.zalsaro.event;

/**
 * 全部下载的开关状态改变
 */
public class AllDownLoadEvent {

    private boolean allDownloading;

    public AllDownLoadEvent(boolean allDownloading) {
        this.allDownloading = allDownloading;
    }

    public boolean isAllDownloading() {
        return allDownloading;
    }
}
