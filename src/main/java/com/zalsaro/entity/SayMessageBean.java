/*
 * Public-field holder for one live chat message, filled and read directly without accessors.
 */
package com.zalsaro.entity;

/**
 * 直播聊天消息
 */
public class SayMessageBean {

    public int type;
    public String content;
    public String clientId;
    public String clientName;
    public String time;
}
