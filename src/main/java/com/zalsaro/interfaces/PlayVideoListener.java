/*
 * Single callback carrying the VideoEntity picked from the playlist for playback.
 */
package com.zalsaro.interfaces;

import com.zalsaro.entity.VideoEntity;

/**
 * 选择播放目录中的视频
 */
public interface PlayVideoListener {

    void onPlayVideo(VideoEntity entity);
}
