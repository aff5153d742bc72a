/*
 * Immutable pair of a list position and the JsonObject result, both set only by the constructor
 * and read through getters.
 */
package com.zalsaro.event;

import com.zalsaro.network.JsonObject;

/**
 * 操作成功的通知，data为服务器返回的结果，position为相关的列表位置
 */
public class EmptyEventWithResult {

    private int position;
    private JsonObject data;

    public EmptyEventWithResult(int position, JsonObject data) {
        this.position = position;
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public JsonObject getData() {
        return data;
    }
}
