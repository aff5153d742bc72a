/*
 * Generic event made of an int type code, an optional payload of type T and a settable position.
 * The one-argument constructor leaves data null, and position stays 0 until setPosition is called.
 */
package com.zalsaro.event;

/**
 * 通用事件：type区分事件，data为附带的数据，position为相关的列表位置
 */
public class CommenEvent<T> {

    private int type;
    private T data;
    private int position;

    public CommenEvent(int type) {
        this.type = type;
    }

    public CommenEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
