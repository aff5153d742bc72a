/*
 * Immutable event that holds only the int type code.
 */
package com.zalsaro.event;

/**
 * 登录状态改变：1登录，2退出
 */
public class LoginEvent {

    private int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
