/*
 * Builds one framed title per version for a GridView. getView reuses or inflates the row, then
 * draws the title and a rounded white frame in one colour. The list given to the constructor is
 * kept as is and has no setter, so the grid counts whatever that list holds when it is asked.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.entity.VersionBean;

import java.util.List;

/**
 * The course's other versions as a grid of framed titles, each in its own colour when the server
 * gives one. CourseDetailFragment opens a version on tap.
 */
public class VarsionGridAdapter extends BaseAdapter {

    private List<VersionBean.ListBean> versions;
    private Context context;

    public VarsionGridAdapter(List<VersionBean.ListBean> versions, Context context) {
        this.versions = versions;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing rather than failing on size().
        return versions == null ? 0 : versions.size();
    }

    @Override
    public Object getItem(int position) {
        return versions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_course_version, parent, false);
        }
        VersionBean.ListBean version = versions.get(position);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_course_version_title);
        // One colour feeds both the text and the frame stroke below, so a version's title and
        // border always match; 0xff333333 is passed to CalendarAdapter.parseColor along with the
        // server value.
        int color = CalendarAdapter.parseColor(version.getColor(), 0xff333333);
        titleView.setText(version.getTitle());
        titleView.setTextColor(color);
        // A new drawable is built on every bind because convertView may come from another position
        // with a different colour.
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(6);
        frame.setStroke(2, color);
        frame.setColor(0xffffffff);
        titleView.setBackgroundDrawable(frame);
        return convertView;
    }
}
