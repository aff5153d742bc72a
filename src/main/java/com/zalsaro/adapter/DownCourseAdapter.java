/*
 * State is kept in two maps keyed by video id: localVideos for the device's downloaded or queued
 * videos, and selectedVideos for the picked ones. setLocalVideos replaces the local set and drops
 * any picked video that is now local, so right after that call the two sets do not overlap.
 * isAllSelected and selectAll work over selectableVideos, which is getData minus the local ids.
 * convert draws either the local state or a check box whose tap toggles the video in
 * selectedVideos and posts the event.
 */
package com.zalsaro.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.util.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A course's videos to pick for download. Videos that are already on the device (state 2) or in
 * the download queue (any other stored state) are shown with that state, their size and, while
 * downloading, their progress, and cannot be picked; the others toggle on a tap. Every change of
 * the picked set posts a DefaultNullEvent so DownLoadCourseManagerActivity can update its counter.
 */
public class DownCourseAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {

    /**
     * A LinkedHashMap keeps the order in which videos were picked when the map is iterated.
     */
    private final Map<String, VideoEntity> selectedVideos = new LinkedHashMap<>();
    private final Map<String, VideoEntity> localVideos = new HashMap<>();

    public DownCourseAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * The device's downloaded and downloading videos of this course, by video id.
     */
    public void setLocalVideos(List<VideoEntity> videos) {
        localVideos.clear();
        if (videos != null) {
            for (VideoEntity video : videos) {
                localVideos.put(video.getVideoId(), video);
                // A video that has become local is unpicked, since its row can no longer be
                // toggled off.
                selectedVideos.remove(video.getVideoId());
            }
        }
        notifyDataSetChanged();
    }

    public Map<String, VideoEntity> getSelectedVideos() {
        // This returns the adapter's own map, so callers see, and can change, the live selection.
        return selectedVideos;
    }

    public boolean isAllSelected() {
        List<VideoEntity> selectable = selectableVideos();
        // The size check keeps a list with nothing pickable from counting as all selected. For
        // example, 3 selectable and 3 picked gives true, while 0 and 0 gives false.
        return selectable.size() > 0 && selectedVideos.size() == selectable.size();
    }

    public void selectAll() {
        // Videos are keyed by id, so re-selecting one that is already picked adds no duplicate.
        for (VideoEntity video : selectableVideos()) {
            selectedVideos.put(video.getVideoId(), video);
        }
        notifyDataSetChanged();
    }

    public void unselectAll() {
        selectedVideos.clear();
        notifyDataSetChanged();
    }

    private List<VideoEntity> selectableVideos() {
        List<VideoEntity> selectable = new ArrayList<>();
        for (VideoEntity video : getData()) {
            if (!localVideos.containsKey(video.getVideoId())) {
                selectable.add(video);
            }
        }
        return selectable;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoEntity item) {
        helper.setText(R.id.tv_download_course_title, item.getName());
        final CheckBox checkBox = (CheckBox) helper.getView(R.id.cb_download_course_check);
        // The check box itself ignores taps. Only the row listener changes the selection, and the
        // box just mirrors the map.
        checkBox.setClickable(false);
        VideoEntity local = localVideos.get(item.getVideoId());
        if (local != null) {
            // Stored state 2 means downloaded. Any other state counts as downloading, and only
            // then is the progress bar shown.
            boolean downloaded = local.getDownloadState() == 2;
            helper.setText(R.id.tv_download_course_state, downloaded ? "已下载" : "下载中")
                    .setText(R.id.tv_download_course_size, Utils.formatFileSize(local.getVideoSize()));
            helper.setGone(R.id.tv_download_course_state, true)
                    .setGone(R.id.tv_download_course_size, true)
                    .setGone(R.id.pb_download_course_progress, !downloaded);
            ((ProgressBar) helper.getView(R.id.pb_download_course_progress)).setProgress(local.getProgress());
            // INVISIBLE keeps the box's space so rows line up. Clearing the listener stops a
            // recycled row from toggling a local video.
            checkBox.setVisibility(View.INVISIBLE);
            helper.itemView.setOnClickListener(null);
            return;
        }
        // The state, size and progress views are hidden again because this holder may last have
        // shown a local video.
        helper.setGone(R.id.tv_download_course_state, false)
                .setGone(R.id.tv_download_course_size, false)
                .setGone(R.id.pb_download_course_progress, false);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(selectedVideos.containsKey(item.getVideoId()));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedVideos.containsKey(item.getVideoId())) {
                    selectedVideos.remove(item.getVideoId());
                } else {
                    selectedVideos.put(item.getVideoId(), item);
                }
                // The box is set from the map after the toggle, so it always matches the
                // selection.
                checkBox.setChecked(selectedVideos.containsKey(item.getVideoId()));
                // The event carries no data; the receiver is left to read getSelectedVideos.
                EventBus.getDefault().post(new DefaultNullEvent());
            }
        });
    }
}
