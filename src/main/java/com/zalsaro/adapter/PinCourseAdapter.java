package com.zalsaro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

/**
 * Courses sold as group buys: cover, name, the group offer ("message", e.g. "3人成团"), how long it
 * runs ("time") and a join button. The row and the button open the course through its action.
 */
public class PinCourseAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public PinCourseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final JsonObject item) {
        final Context context = helper.itemView.getContext();
        ImageView imageView = (ImageView) helper.getView(R.id.iv_course_pin_avatar);
        AppImageLoader.load(context, imageView, item.getString("image"));
        helper.setText(R.id.tv_course_pin_name, item.getString("name"))
                .setText(R.id.tv_course_pin_need, item.getString("message"))
                .setText(R.id.tv_course_pin_time, item.getString("time"))
                .setText(R.id.tv_course_pin_join, "去拼团");
        View.OnClickListener openCourse = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRoute(context, item.getString("action"), item.getString("action_url"), item);
            }
        };
        helper.itemView.setOnClickListener(openCourse);
        helper.getView(R.id.tv_course_pin_join).setOnClickListener(openCourse);
    }
}
