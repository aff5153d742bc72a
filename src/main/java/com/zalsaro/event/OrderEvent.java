package com.zalsaro.event;

/**
 * 订单状态改变（如删除订单）
 */
public class OrderEvent {
}
