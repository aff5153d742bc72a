/*
 * Immutable splash-screen ad: the image to show, the action and actionUrl used when it is tapped,
 * a title, and how long it stays on screen. All five values are fixed by the constructor.
 */
package com.zalsaro.entity;

/**
 * 开屏广告图片
 */
public class Image {

    private String actionUrl;
    private String action;
    private String imageUrl;
    /**
     * Milliseconds, as the getter's comment says; for example 3000 means three seconds.
     */
    private int timeSpan;
    private String title;

    public Image(String actionUrl, String action, String imageUrl, int timeSpan, String title) {
        this.actionUrl = actionUrl;
        this.action = action;
        this.imageUrl = imageUrl;
        this.timeSpan = timeSpan;
        this.title = title;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getAction() {
        return action;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 显示时长（毫秒）
     */
    public int getTimeSpan() {
        return timeSpan;
    }

    public String getTitle() {
        return title;
    }
}
