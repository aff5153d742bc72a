package com.zalsaro.adapter;

/**
 * The replay videos of a study task: the rows of TodayTaskAdapter (cover, name and message, the
 * playing video's name in blue, a skip button BackPlayFragment handles), under the names
 * BackPlayFragment calls. resetState drops the skip states set here without redrawing.
 */
public class BackPlayAdapter extends TodayTaskAdapter {

    public BackPlayAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setVideoSkipped(String videoId, boolean skipped) {
        setJumpSelected(videoId, skipped);
    }

    public void setPlayingVideo(String videoId) {
        setPlayingVideoId(videoId);
    }

    public void resetState() {
        jumpStates.clear();
    }
}
