/*
 * Binds VideoPlayActivity's annotated views and click handlers. The constructor looks up each
 * required view, assigns it to the target's field, and wraps the cover and replay clicks in
 * debouncing listeners that call playEvent and replayEvent. unbind nulls those fields and
 * listeners and then drops the target, so a second unbind throws.
 */
package com.zalsaro.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.ijkplayer.media.IjkPlayerView;


public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder
{
	protected T target;

	/**
	 * The click views are kept so unbind can detach their listeners.
	 */
	private View coverView;

	private View replayView;

	public VideoPlayActivity_ViewBinding(final T target, Finder finder, Object source)
	{
		this.target = target;

		View coverView = finder.findRequiredView(source, R.id.rl_video_cover, "field 'mVideoCover' and method 'playEvent'");
		target.mVideoCover = coverView;
		this.coverView = coverView;
		coverView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View view)
			{
				target.playEvent();
			}
		});

		target.mVideoView = finder.findRequiredViewAsType(source, R.id.ijk_video_view, "field 'mVideoView'", IjkPlayerView.class);

		target.mCourseName = finder.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mCourseName'", TextView.class);

		target.mCompleteNoticeView = finder.findRequiredView(source, R.id.ll_complete_notice, "field 'mCompleteNoticeView'");

		View replayView = finder.findRequiredView(source, R.id.tv_notice_replay, "method 'replayEvent'");
		this.replayView = replayView;
		replayView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View view)
			{
				target.replayEvent();
			}
		});
	}

	@Override
	public void unbind()
	{
		T target = this.target;
		// A null target means unbind already ran.
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.mVideoCover = null;
		target.mVideoView = null;
		target.mCourseName = null;
		target.mCompleteNoticeView = null;

		coverView.setOnClickListener(null);
		coverView = null;

		replayView.setOnClickListener(null);
		replayView = null;

		this.target = null;
	}
}
