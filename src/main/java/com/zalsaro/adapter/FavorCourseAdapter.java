package com.zalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.ArrayList;

/**
 * Recommended courses (course, goods, order, team and video pages): cover, name, teacher line
 * and price. A tap opens the course through its action.
 */
public class FavorCourseAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JsonObject> courses;

    public FavorCourseAdapter(Context context, ArrayList<JsonObject> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_favor_course, parent, false);
        }
        final JsonObject course = courses.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_favor_course_image);
        AppImageLoader.load(context, imageView, course.getString("image"));
        ((TextView) convertView.findViewById(R.id.tv_favor_course_name)).setText(course.getString("name"));
        ((TextView) convertView.findViewById(R.id.tv_favor_course_message)).setText(course.getString("message"));
        ((TextView) convertView.findViewById(R.id.tv_favor_course_price)).setText(course.getHtml("show_price"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRoute(context, course.getString("action"), course.getString("action_url"), course);
            }
        });
        return convertView;
    }
}
