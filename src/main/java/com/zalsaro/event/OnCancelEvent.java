package com.zalsaro.event;

/**
 * 词库下载已取消
 */
public class OnCancelEvent {
}
