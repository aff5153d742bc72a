package com.zalsaro.event;

/**
 * 不带数据的刷新通知
 */
public class DefaultNullEvent {
}
