package com.zalsaro.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;

/**
 * The user's own group buys: course cover, title and the group's state ("message"). The detail
 * link is a child click MineGroupBookingActivity handles.
 */
public class MineCourseGroupAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public MineCourseGroupAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_group_course_image);
        AppImageLoader.load(helper.itemView.getContext(), imageView, item.getString("image"));
        helper.setText(R.id.tv_group_course_title, item.getString("title"))
                .setText(R.id.tv_group_course_state, item.getString("message"));
        helper.addOnClickListener(R.id.tv_group_course_detail);
    }
}
