package com.zalsaro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;

import java.util.ArrayList;

/**
 * Downloads in progress: name, progress bar, state and size, with a check box while the list is
 * being edited. The state is the stored download state: 0 downloading (with the percentage), 1
 * paused, 3 waiting. In edit mode each row also has a delete button that removes that download
 * through the delete listener after asking; taps (pause / resume) are handled by
 * VideoUnFinishFragment.
 */
public class VideoUnFinishAdapter extends BaseAdapter {

    private ArrayList<VideoEntity> videos;
    private Context context;
    private OnClickDeleteListener deleteListener;

    public VideoUnFinishAdapter(ArrayList<VideoEntity> videos, Context context, OnClickDeleteListener deleteListener) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_unfinished_video, parent, false);
        }
        final VideoEntity video = videos.get(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_unfinished_video);
        checkBox.setVisibility(video.isEditing() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(video.isSelected());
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
        View deleteView = convertView.findViewById(R.id.tv_unfinished_video_delete);
        deleteView.setVisibility(video.isEditing() ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(context)
                        .setMessage("确定删除该下载？")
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
