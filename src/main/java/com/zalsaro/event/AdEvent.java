/*
 * Carries one JsonObject payload in a public, mutable field.
 */
package com.zalsaro.event;

import com.zalsaro.network.JsonObject;

/**
 * 广告数据到达
 */
public class AdEvent {

    public JsonObject data;

    public AdEvent(JsonObject data) {
        this.data = data;
    }
}
