/*
 * Creates the view binding for VideoDetailActivity by passing the target, finder and source to
 * VideoDetailActivity_ViewBinding, which does the lookups.
 */
package com.zalsaro.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * VideoDetailActivity绑定类
 *
 */
public final class VideoDetailActivity_ViewBinder
        implements ViewBinder<VideoDetailActivity> {
    @Override
    public Unbinder bind(Finder finder, VideoDetailActivity target, Object source) {
        return new VideoDetailActivity_ViewBinding<>(target, finder, source);
    }
}
