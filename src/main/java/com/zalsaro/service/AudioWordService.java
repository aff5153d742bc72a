/*
 * Plays one pronunciation at a time from the address in the start intent's "word" extra. Each
 * start releases any existing player and builds a new one, which begins playing as soon as
 * asynchronous preparation finishes. Completion, a player error or a failed setup calls stopSelf
 * with that start's id. Because stopSelf(startId) stops the service only when that id belongs to
 * the latest start, an earlier clip that was interrupted cannot stop the service while a newer one
 * plays.
 */
package com.zalsaro.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalsaro.util.Const;

import java.io.File;
import java.io.IOException;

/**
 * 单词发音：播放 Intent 中 "word" 给出的音频地址，新的发音会打断正在播放的，播放完即停止服务
 */
public class AudioWordService extends Service {

    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String audioUrl = intent == null ? null : intent.getStringExtra("word");
        if (TextUtils.isEmpty(audioUrl)) {
            // This start's id is used, so an empty request ends the service only if no later start
            // has arrived.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // 与单词图片一样，相对地址接在 Const.BASE_URL 后面
        if (!audioUrl.startsWith("http")) {
            // For example, the relative address "a/b.mp3" becomes BASE_URL + "/" + "a/b.mp3",
            // since File.separator is "/" on Android.
            audioUrl = Const.BASE_URL + File.separator + audioUrl;
        }
        // The old player is released first, so the previous word stops and its listeners no longer
        // fire.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopSelf(startId);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopSelf(startId);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
