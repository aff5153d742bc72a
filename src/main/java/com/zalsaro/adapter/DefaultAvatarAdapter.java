/*
 * A BaseAdapter over the list of avatar file names. Each cell view is inflated once and then
 * reused, and the image for the current position is loaded into it every time getView runs.
 */
package com.zalsaro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;

import java.util.ArrayList;

/**
 * The default avatars to pick from, one cell per server file name. ChangeAvatarActivity handles
 * the taps by position.
 */
public class DefaultAvatarAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> fileNames;

    public DefaultAvatarAdapter(Activity activity, ArrayList<String> fileNames) {
        this.activity = activity;
        this.fileNames = fileNames;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so getItem and getView are never asked for a position.
        return fileNames == null ? 0 : fileNames.size();
    }

    @Override
    public Object getItem(int position) {
        return fileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view is inflated only when there is no recycled one. parent supplies layout params,
        // but attaching is left to the grid.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_item_avatar, parent, false);
        }
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_default_avatar);
        // The file name is passed to the loader unchanged.
        AppImageLoader.load(activity, avatarView, fileNames.get(position));
        return convertView;
    }
}
