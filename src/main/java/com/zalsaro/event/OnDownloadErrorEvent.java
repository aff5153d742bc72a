package com.zalsaro.event;

/**
 * 词库下载出错
 */
public class OnDownloadErrorEvent {
}
