/*
 * Plays one video described by intent extras (url, name, video_id, public_keys) in an
 * IjkPlayerView. Playback starts from the cover or replay views and resumes at a position stored
 * in PrefHelper under the video id. onPause saves the position, and the completion listener
 * removes it and shows a completion notice. onPause checks that notice's visibility, so a finished
 * video does not store its end position. isPlaying decides whether volume and back keys go to the
 * player.
 */
package com.zalsaro.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.interfaces.OnDismissReplayListener;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayActivity extends CommonActivity {

    @BindView(R.id.rl_video_cover)
    View mVideoCover;
    @BindView(R.id.ijk_video_view)
    IjkPlayerView mVideoView;
    @BindView(R.id.tv_course_name)
    TextView mCourseName;
    @BindView(R.id.ll_complete_notice)
    View mCompleteNoticeView;

    private boolean isPlaying;
    private String videoId;
    private String videoUrl;
    private String publicKeys;
    private String videoName;

    /**
     * Removes the saved point so the next start does not seek to the end. It then shows the notice
     * that onPause checks before saving.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            PrefHelper.remove(videoId);
            mCompleteNoticeView.setVisibility(View.VISIBLE);
            CustomToast.show("\u64ad\u653e\u5b8c\u6210\uff01");
            isPlaying = false;
        }
    };

    /**
     * Hides the completion notice when the player dismisses its replay state.
     */
    private OnDismissReplayListener dismissReplayListener = new OnDismissReplayListener() {
        @Override
        public void onDismissReplay() {
            if (mCompleteNoticeView.getVisibility() == View.VISIBLE) {
                mCompleteNoticeView.setVisibility(View.GONE);
            }
        }
    };

    @OnClick(R.id.rl_video_cover)
    void playEvent() {
        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback();
        } else {
            CustomToast.show(R.string.video_path_null);
        }
    }

    /**
     * Resets the player before starting again, unlike the cover tap, which starts directly.
     */
    @OnClick(R.id.tv_notice_replay)
    void replayEvent() {
        if (TextUtils.isEmpty(videoUrl)) {
            CustomToast.show(R.string.video_path_null);
        } else {
            mVideoView.reset();
            startPlayback();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mVideoView.configurationChanged(newConfig);
        //更新布局
        updateVideoLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        videoUrl = getIntent().getStringExtra("url");
        videoName = getIntent().getStringExtra("name");
        videoId = getIntent().getStringExtra("video_id");
        publicKeys = getIntent().getStringExtra("public_keys");
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only while playing do volume and back keys go to the player. A key the player does not
        // handle falls through to the default behaviour.
        if (isPlaying) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (mVideoView.handleVolumeKey(keyCode)) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mVideoView.onBackPressed()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();

        int point = mVideoView.getCurPosition();

        // Saves only while playback is unfinished, with a video id and a positive position, so a
        // stop at 0 keeps any earlier saved point.
        if (mCompleteNoticeView.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(videoId) && point > 0) {
            PrefHelper.putInt(videoId, point);
        }

        MobclickAgent.onPageEnd("VideoPlayActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();

        MobclickAgent.onPageStart("VideoPlayActivity");
        MobclickAgent.onResume(this);
    }

    private void initPlayer() {
        mCourseName.setText(videoName);
        mVideoView.setShareBtnVisibility(View.GONE);

        // 初始化配置
        mVideoView.init();
        //设置播放完成监听器
        mVideoView.setOnCompletionListener(completionListener);
        //设置重播监听器
        mVideoView.setDismissReplayListener(dismissReplayListener);

        // 调整布局
        updateVideoLayout();
    }

    private void updateVideoLayout() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            final int screenWidth = Utils.getScreenWidth(this);
            // Height follows a 16:9 ratio of the width and is rounded up. For example, a width of
            // 1080 gives 1080 / 16 * 9 = 607.5, which becomes 608.
            final int realHeight = (int) Math.ceil((screenWidth * 1.0 / 16) * 9); //保证视频上下无黑边
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, realHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(layoutParams);
        } else {
            // In landscape the player fills its parent.
            mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void startPlayback() {
        // 隐藏播放完成提示
        if (mCompleteNoticeView.getVisibility() == View.VISIBLE) {
            mCompleteNoticeView.setVisibility(View.GONE);
        }

        // Set true here and set false only by the completion listener.
        isPlaying = true;

        // 是否可拖动
        mVideoView.setSeekEnable(true);
        // 是否试看
        mVideoView.setAuditionTime(0);
        // 是否是视频广告
        mVideoView.setIsAdVideo(0);
        //是否是直播视频
        mVideoView.setIsLive(0);
        // 是否已经购买
        mVideoView.setHasBuy(true);

        // 设置视频地址和播放点
        Logger.d("The playing video path ==> " + videoUrl + ".", new Object[]{});

        Map options = new HashMap<>();
        // The option carries the decrypted value, not the raw extra. An empty result leaves the
        // option out.
        String publicKeys = Utils.decrypt("1122334455667788", this.publicKeys);
        String referer;

        // The prefix check also matches https. Paths without it get no Referer header.
        if (videoUrl.startsWith("http")) {
            referer = "Referer:" + videoUrl + "\r\n";
            options.put("headers", referer);
        }

        if (!TextUtils.isEmpty(publicKeys)) {
            options.put("public_keys", publicKeys + "\r\n");
        }

        // The URI and options are set before the play click below, so they apply to this start.
        mVideoView.setTitle(videoName).setVideoUri(Uri.parse(videoUrl), options).setMediaQuality(2);

        // 配置水印
        String waterId = PrefHelper.getString("water");
        String waterTime = PrefHelper.getString("water_msg");
        int waterInterval = PrefHelper.getInt("water_show", 0);
        int disappearAfter = PrefHelper.getInt("water_hide", 0);

        // A watermark is set only with a non-empty id and a positive interval. The hide time is
        // passed unchanged and may be 0.
        if (!TextUtils.isEmpty(waterId) && waterInterval > 0) {
            mVideoView.setWatermark(waterId, waterTime, null, waterInterval, disappearAfter);
        }

        // Starting happens through the player's own play-button click handling.
        mVideoView.onClick(mVideoView.playButton);

        mVideoCover.setVisibility(View.GONE);

        //从上一次的位置播放
        int lastPoint = PrefHelper.getInt(videoId);
        // Seeks after starting to the point saved under videoId.
        mVideoView.seekTo(lastPoint);
    }

}
