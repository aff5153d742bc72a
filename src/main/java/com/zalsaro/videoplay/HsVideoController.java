/*
 * A FrameLayout that inflates three overlay layers (cover, ad and finished), each shown or hidden
 * on its own through setShowMode. The page supplies every click handler through the listener
 * setters, and the view changes no state on clicks. Share and download visibility come from two
 * flags, which are reapplied after every mode change and every flag change. All three constructors
 * end in the three-argument one, which inflates the layout and looks up each view.
 */
package com.zalsaro.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalsaro.R;

/**
 * 学习任务页播放器上方的控制层：封面（开始学习、课程名、下载、分享）、广告（倒计时、跳过、暂停、全屏）
 * 和播放完成（重播、上一个、下一个）三种显示模式，点击事件交给页面处理。
 */
public class HsVideoController extends FrameLayout {

    public enum ShowMode {
        COVER, AD, COMPLETE
    }

    /**
     * Views of the cover layer.
     */
    private View coverLayout;
    private TextView coverBackView;
    private TextView courseNameView;
    private TextView downloadView;
    private TextView shareView;
    private TextView coverPlayView;
    private TextView leftValueView;
    private TextView rightValueView;

    /**
     * Views of the ad layer. adPlayView shows a pause or play label through setADPlayStatus.
     */
    private View adLayout;
    private TextView adBackView;
    private TextView adTimeView;
    private TextView skipView;
    private TextView adPlayView;
    private TextView adFullscreenView;

    /**
     * Views of the finished layer.
     */
    private View completeLayout;
    private TextView lastView;
    private TextView replayView;
    private TextView nextView;

    /**
     * Both flags start false. The layout's own visibility for share and download holds until the
     * first call to updateActionViews.
     */
    private boolean showShare;
    private boolean showDownload;

    public HsVideoController(Context context) {
        this(context, null);
    }

    public HsVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HsVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the inflated views become children of this view, so the
        // lookups below find them. The layout must contain every id, and each one looked up as a
        // TextView must be a TextView, or construction or later calls fail.
        LayoutInflater.from(context).inflate(R.layout.layout_hs_video_controller, this, true);
        coverLayout = findViewById(R.id.hs_rl_cover);
        coverBackView = (TextView) findViewById(R.id.hs_tv_cover_back);
        courseNameView = (TextView) findViewById(R.id.hs_tv_course_name);
        downloadView = (TextView) findViewById(R.id.hs_tv_download);
        shareView = (TextView) findViewById(R.id.hs_tv_share);
        coverPlayView = (TextView) findViewById(R.id.hs_tv_cover_play);
        leftValueView = (TextView) findViewById(R.id.hs_tv_left_value);
        rightValueView = (TextView) findViewById(R.id.hs_tv_right_value);
        adLayout = findViewById(R.id.hs_rl_ad);
        adBackView = (TextView) findViewById(R.id.hs_tv_ad_back);
        adTimeView = (TextView) findViewById(R.id.hs_tv_ad_time);
        skipView = (TextView) findViewById(R.id.hs_tv_ad_skip);
        adPlayView = (TextView) findViewById(R.id.hs_tv_ad_play);
        adFullscreenView = (TextView) findViewById(R.id.hs_tv_ad_fullscreen);
        completeLayout = findViewById(R.id.hs_ll_complete);
        lastView = (TextView) findViewById(R.id.hs_tv_last);
        replayView = (TextView) findViewById(R.id.hs_tv_replay);
        nextView = (TextView) findViewById(R.id.hs_tv_next);
    }

    /**
     * 显示或隐藏某一层
     */
    public void setShowMode(ShowMode mode, boolean show) {
        // GONE rather than INVISIBLE, so a hidden layer takes no space in the layout.
        int visibility = show ? VISIBLE : GONE;
        // The layers are not exclusive. Showing one does not hide the others, so the caller must
        // hide the previous layer itself.
        switch (mode) {
            case COVER:
                coverLayout.setVisibility(visibility);
                break;
            case AD:
                adLayout.setVisibility(visibility);
                // Showing the ad layer resets its button to the playing state, labelled "暂停".
                // Hiding the layer leaves the button unchanged.
                if (show) {
                    setADPlayStatus(false);
                }
                break;
            case COMPLETE:
                completeLayout.setVisibility(visibility);
                break;
        }
        // This reapplies the share and download flags after any layer change.
        updateActionViews();
    }

    public void setCourseName(String name) {
        courseNameView.setText(name);
    }

    public void setLeftValue(String value) {
        leftValueView.setText(value);
    }

    public void setLeftVisiable(boolean visible) {
        // GONE also removes the label from the layout. setRightVisiable does the same for the
        // right label.
        leftValueView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightValue(String value) {
        rightValueView.setText(value);
    }

    public void setRightVisiable(boolean visible) {
        rightValueView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShowShare(boolean show) {
        showShare = show;
        updateActionViews();
    }

    public void setShowDownload(boolean show) {
        showDownload = show;
        updateActionViews();
    }

    /**
     * This only sets visibility from the two flags, so it is safe to call repeatedly.
     */
    private void updateActionViews() {
        shareView.setVisibility(showShare ? VISIBLE : GONE);
        downloadView.setVisibility(showDownload ? VISIBLE : GONE);
    }

    public void setNextAndLastVisiable(boolean visible) {
        // The previous and next buttons are always shown or hidden together.
        lastView.setVisibility(visible ? VISIBLE : GONE);
        nextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSkipVisiable(boolean visible) {
        skipView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 广告剩余时间
     */
    public void setTextAdTime(String time) {
        adTimeView.setText(time);
    }

    /**
     * 广告暂停按钮状态：paused 为 true 时显示“播放”
     */
    public void setADPlayStatus(boolean paused) {
        // The selected state is set along with the label, so a state-list drawable can follow it.
        // paused true shows "播放", false shows "暂停".
        adPlayView.setSelected(paused);
        adPlayView.setText(paused ? "播放" : "暂停");
    }

    public void setFullScreenStatus(boolean fullScreen) {
        // Only the label changes. The page must call this after handling the full-screen click,
        // because the listener does not change it.
        adFullscreenView.setText(fullScreen ? "退出全屏" : "全屏");
    }

    /**
     * The start button on the cover layer.
     */
    public void setCoverClick(OnClickListener listener) {
        coverPlayView.setOnClickListener(listener);
    }

    /**
     * The back button on the cover layer, which is a separate view from the ad layer's back
     * button.
     */
    public void setBackOutsideClickListener(OnClickListener listener) {
        coverBackView.setOnClickListener(listener);
    }

    /**
     * The back button on the ad layer.
     */
    public void setBackClickListener(OnClickListener listener) {
        adBackView.setOnClickListener(listener);
    }

    public void setShareListener(OnClickListener listener) {
        shareView.setOnClickListener(listener);
    }

    public void setDownloadListener(OnClickListener listener) {
        downloadView.setOnClickListener(listener);
    }

    public void setFullScreenListener(OnClickListener listener) {
        adFullscreenView.setOnClickListener(listener);
    }

    /**
     * 点击广告画面
     */
    public void setAdClick(OnClickListener listener) {
        // The listener goes on the ad layer itself, so it gets taps on parts of the overlay that
        // have no clickable child.
        adLayout.setOnClickListener(listener);
    }

    public void setSkipListener(OnClickListener listener) {
        skipView.setOnClickListener(listener);
    }

    public void setADPlayClickListerner(OnClickListener listener) {
        // The click does not change the button label. The page must call setADPlayStatus to show
        // the new state.
        adPlayView.setOnClickListener(listener);
    }

    public void setReplayListener(OnClickListener listener) {
        // The replay button on the finished layer.
        replayView.setOnClickListener(listener);
    }

    public void setLastListener(OnClickListener listener) {
        // Previous and next are shown together through setNextAndLastVisiable.
        lastView.setOnClickListener(listener);
    }

    public void setNextListener(OnClickListener listener) {
        nextView.setOnClickListener(listener);
    }
}
