/*
 * Finds the player view and share button on VideoDetailActivity by id, stores them in its fields,
 * and hooks debouncing click listeners: share runs shareEvent, the back view runs exitEvent and
 * the replay notice runs replayEvent. The back and replay views get no field on the activity; only
 * this binding keeps them, so unbind can drop their listeners. unbind clears both fields, removes
 * all three listeners, and throws if run a second time.
 */
package com.zalsaro.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.ijkplayer.media.IjkPlayerView;

/**
 * VideoDetailActivity绑定类
 *
 */
public class VideoDetailActivity_ViewBinding<T extends VideoDetailActivity>
        implements Unbinder {
    protected T target;

    /**
     * Held so unbind can detach listeners, including those on the two views the activity has no
     * field for.
     */
    private View shareOutsideView;
    private View backOutsideView;
    private View replayNoticeView;

    public VideoDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.mVideoView = finder.findRequiredViewAsType(source,
                R.id.ijk_video_view, "field 'mVideoView'", IjkPlayerView.class);
        View shareOutside = finder.findRequiredView(source,
                R.id.iv_share_outside, "field 'mShareButton' and method 'shareEvent'");
        // Stored as a plain View with no cast, unlike the player view.
        target.mShareButton = shareOutside;
        shareOutsideView = shareOutside;
        shareOutside.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.shareEvent();
            }
        });
        View innerHide = finder.findRequiredView(source,
                R.id.iv_back_outside,
                "method 'exitEvent'");
        backOutsideView = innerHide;
        // The click ignores the view and calls exitEvent with no arguments, as the other two
        // handlers do.
        innerHide.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.exitEvent();
            }
        });
        View replayNotice = finder.findRequiredView(source,
                R.id.tv_notice_replay, "method 'replayEvent'");
        replayNoticeView = replayNotice;
        replayNotice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.replayEvent();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mVideoView = null;
        target.mShareButton = null;

        shareOutsideView.setOnClickListener(null);
        shareOutsideView = null;
        backOutsideView.setOnClickListener(null);
        backOutsideView = null;
        replayNoticeView.setOnClickListener(null);
        replayNoticeView = null;

        this.target = null;
    }
}
