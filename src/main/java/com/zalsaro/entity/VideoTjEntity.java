/*
 * Read-only record of one video play with getters only. With no setters or constructor, its fields
 * must be filled from outside, for example by parsing the stored JSON.
 */
package com.zalsaro.entity;

/**
 * 一次视频播放的统计（偏好"key_video_play_time"中的JSON）
 */
public class VideoTjEntity {

    private String videoId;
    private int duration;
    private int startPos;
    private int endPos;
    private long startTime;
    private int speed;

    public String getVideoId() {
        return videoId;
    }

    public int getDuration() {
        return duration;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getSpeed() {
        return speed;
    }
}
