/*
 * Keeps the caller's video list and changes its entries in place as download events arrive.
 * updateDownload edits progress and state on the VideoEntity objects and then redraws; getView
 * turns that state and progress into the download label and the play button. Progress events write
 * state 0 with the new percentage, while start and finish events overwrite both fields from the
 * download table.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.interfaces.PlayVideoListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * A course's catalog: each video's name, message, a "试听" mark when it has audition time, and its
 * download state. A downloaded video (state 2) gets a button that plays the local copy through
 * the PlayVideoListener; taps on the row itself are handled by CourseCatalogFragment. Download
 * events update the rows: progress events by task id (mapped to a video id in the event's
 * params), start and finish events by reading each video's state back from the download table.
 */
public class VideoListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<VideoEntity> videos;
    private PlayVideoListener playVideoListener;

    public VideoListAdapter(Context context, ArrayList<VideoEntity> videos, PlayVideoListener playVideoListener) {
        this.context = context;
        this.videos = videos;
        this.playVideoListener = playVideoListener;
    }

    /**
     * Returns early for a null event or list; any other tag falls through both branches and
     * changes nothing.
     */
    public void updateDownload(DownloadEvent event) {
        if (event == null || videos == null) {
            return;
        }
        String tag = event.getTag();
        if (TextUtils.equals(tag, "on_progress")) {
            Object data = event.getData();
            Map params = event.getParams();
            if (!(data instanceof OnProgressEvent) || params == null) {
                return;
            }
            OnProgressEvent progressEvent = (OnProgressEvent) data;
            // The params map links task ids to video ids; if the task id has no entry, videoId is
            // null and no row matches.
            Object videoId = params.get(progressEvent.getTaskId());
            for (VideoEntity video : videos) {
                if (videoId != null && videoId.equals(video.getVideoId())) {
                    video.setProgress(progressEvent.getProgress());
                    // A progress event means the download is running, so the state is forced to 0,
                    // which getView shows as "下载中 n%". For example, progress 40 shows "下载中 40%".
                    video.setDownloadState(0);
                    notifyDataSetChanged();
                    // At most one row changes per progress event: the loop stops at the first
                    // video with that id.
                    break;
                }
            }
        } else if (TextUtils.equals(tag, "on_start") || TextUtils.equals(tag, "on_finish")) {
            DBHelperVideoDownload dbHelper = DBHelperVideoDownload.getInstance();
            // Every row is reread, one query per video, rather than a single match, so one start
            // or finish event refreshes all rows.
            for (VideoEntity video : videos) {
                Cursor cursor = dbHelper.queryVideo(video.getVideoId());
                if (cursor != null) {
                    // Only the first row of the cursor is read; a video with no download record
                    // keeps its current state and progress.
                    if (cursor.moveToNext()) {
                        video.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
                        video.setProgress(cursor.getInt(cursor.getColumnIndex("videoProgress")));
                    }
                    // Each cursor is closed inside the loop, so a long catalog never holds one
                    // open cursor per video.
                    cursor.close();
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_catalog_video, parent, false);
        }
        final VideoEntity video = videos.get(position);
        ((TextView) convertView.findViewById(R.id.tv_catalog_video_name)).setText(video.getName());
        ((TextView) convertView.findViewById(R.id.tv_catalog_video_message)).setText(video.getMessage());
        convertView.findViewById(R.id.tv_catalog_video_audition)
                .setVisibility(video.getAuditionTime() > 0 ? View.VISIBLE : View.GONE);

        TextView downloadView = (TextView) convertView.findViewById(R.id.tv_catalog_video_download);
        int state = video.getDownloadState();
        int progress = video.getProgress();
        // States 2 (downloaded), 0 (downloading) and 3 (waiting) are checked first; any other
        // state reads as paused only when some progress exists. For example, state 1 with progress
        // 0 shows an empty label.
        if (state == 2) {
            downloadView.setText("已下载");
        } else if (state == 0) {
            downloadView.setText("下载中 " + progress + "%");
        } else if (state == 3) {
            downloadView.setText("等待下载");
        } else if (progress > 0) {
            downloadView.setText("已暂停 " + progress + "%");
        } else {
            downloadView.setText("");
        }

        View playView = convertView.findViewById(R.id.tv_catalog_video_play);
        // The play button appears only for downloaded videos and only when a listener was given;
        // the click still checks the listener because the listener is set on every bind.
        playView.setVisibility(state == 2 && playVideoListener != null ? View.VISIBLE : View.GONE);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playVideoListener != null) {
                    playVideoListener.onPlayVideo(video);
                }
            }
        });
        return convertView;
    }
}
