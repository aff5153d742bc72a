package com.zalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.util.Utils;

import java.util.ArrayList;

/**
 * A course's downloaded videos: cover, name and file size, with a check box while the list is
 * being edited. In edit mode each row also has a delete button that removes that video through
 * the delete listener after asking; taps are handled by VideoFinishActivity.
 */
public class VideoFinishAdapter extends EditableDownloadAdapter<VideoEntity> {

    public VideoFinishAdapter(ArrayList<VideoEntity> videos, Context context, OnClickDeleteListener deleteListener) {
        super(videos, context, deleteListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_finished_video, parent, false);
        }
        VideoEntity video = items.get(position);
        bindEditViews(convertView, video, video.isEditing(), video.isSelected(),
                R.id.cb_finished_video, R.id.tv_finished_video_delete, "确定删除该视频？");
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_finished_video_image);
        AppImageLoader.load(context, imageView, video.getVideoImage());
        ((TextView) convertView.findViewById(R.id.tv_finished_video_name)).setText(video.getName());
        ((TextView) convertView.findViewById(R.id.tv_finished_video_size)).setText(Utils.formatFileSize(video.getVideoSize()));
        return convertView;
    }
}
