package com.zalsaro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;

import java.util.ArrayList;

/**
 * A course's downloaded videos: cover, name and file size, with a check box while the list is
 * being edited. In edit mode each row also has a delete button that removes that video through
 * the delete listener after asking; taps are handled by VideoFinishActivity.
 */
public class VideoFinishAdapter extends BaseAdapter {

    private ArrayList<VideoEntity> videos;
    private Context context;
    private OnClickDeleteListener deleteListener;

    public VideoFinishAdapter(ArrayList<VideoEntity> videos, Context context, OnClickDeleteListener deleteListener) {
        this.videos = videos;
        this.context = context;
        this.deleteListener = deleteListener;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_finished_video, parent, false);
        }
        final VideoEntity video = videos.get(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_finished_video);
        checkBox.setVisibility(video.isEditing() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(video.isSelected());
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_finished_video_image);
        AppImageLoader.load(context, imageView, video.getVideoImage());
        ((TextView) convertView.findViewById(R.id.tv_finished_video_name)).setText(video.getName());
        ((TextView) convertView.findViewById(R.id.tv_finished_video_size)).setText(Utils.formatFileSize(video.getVideoSize()));
        View deleteView = convertView.findViewById(R.id.tv_finished_video_delete);
        deleteView.setVisibility(video.isEditing() ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(context)
                        .setMessage("确定删除该视频？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ArrayList<VideoEntity> deleteList = new ArrayList<>();
                                deleteList.add(video);
                                deleteListener.onDelete(deleteList);
                            }
                        })
                        .setNegativeButton("否", null)
                        .create().show();
            }
        });
        return convertView;
    }
}
