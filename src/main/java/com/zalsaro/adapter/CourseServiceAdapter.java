/*
 * convert binds one service JSON per row. The icon is shown only when "image" is non-empty. The
 * title and message are set as text. A row tap hands "action", "action_url" and the whole item to
 * Utils.openRoute.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

/**
 * The services that come with a course (renewal, materials, ...): icon, title and message. A tap
 * opens the service through its action.
 */
public class CourseServiceAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public CourseServiceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final JsonObject item) {
        final Context context = helper.itemView.getContext();
        ImageView iconView = (ImageView) helper.getView(R.id.iv_course_service_icon);
        String image = item.getString("image");
        // Visibility is set on every bind, in both directions, because a recycled holder may have
        // shown an icon for an earlier item. The loader is called only when there is an image to
        // load.
        helper.setVisible(R.id.iv_course_service_icon, !TextUtils.isEmpty(image));
        if (!TextUtils.isEmpty(image)) {
            AppImageLoader.load(context, iconView, image);
        }
        helper.setText(R.id.tv_course_service_title, item.getString("title"))
                .setText(R.id.tv_course_service_content, item.getString("message"));
        // The listener is replaced on each bind so a recycled row opens the service it now shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRoute(context, item.getString("action"), item.getString("action_url"), item);
            }
        });
    }
}
