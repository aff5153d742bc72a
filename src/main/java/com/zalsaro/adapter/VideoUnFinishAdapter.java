package com.zalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.util.Utils;

import java.util.ArrayList;

/**
 * Downloads in progress: name, progress bar, state and size, with a check box while the list is
 * being edited. The state is the stored download state: 0 downloading (with the percentage), 1
 * paused, 3 waiting. In edit mode each row also has a delete button that removes that download
 * through the delete listener after asking; taps (pause / resume) are handled by
 * VideoUnFinishFragment.
 */
public class VideoUnFinishAdapter extends EditableDownloadAdapter<VideoEntity> {

    public VideoUnFinishAdapter(ArrayList<VideoEntity> videos, Context context, OnClickDeleteListener deleteListener) {
        super(videos, context, deleteListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_unfinished_video, parent, false);
        }
        VideoEntity video = items.get(position);
        bindEditViews(convertView, video, video.isEditing(), video.isSelected(),
                R.id.cb_unfinished_video, R.id.tv_unfinished_video_delete, "确定删除该下载？");
        ((TextView) convertView.findViewById(R.id.tv_unfinished_video_name)).setText(video.getName());
        ((ProgressBar) convertView.findViewById(R.id.pb_unfinished_video)).setProgress(video.getProgress());
        TextView stateView = (TextView) convertView.findViewById(R.id.tv_unfinished_video_state);
        switch (video.getDownloadState()) {
            case 0:
                stateView.setText("下载中 " + video.getProgress() + "%");
                break;
            case 3:
                stateView.setText("等待中");
                break;
            default:
                stateView.setText("已暂停");
                break;
        }
        ((TextView) convertView.findViewById(R.id.tv_unfinished_video_size)).setText(Utils.formatFileSize(video.getVideoSize()));
        return convertView;
    }
}
