package com.zalsaro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

/**
 * The tasks of the selected study-center category: title, message and state ("state"). A tap
 * opens the task through its action for a result, so StudyCenterActivity reloads when the task
 * reports RESULT_OK.
 */
public class TodayStudayCenterAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public TodayStudayCenterAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final JsonObject item) {
        final Context context = helper.itemView.getContext();
        helper.setText(R.id.tv_study_center_today_title, item.getString("title"))
                .setText(R.id.tv_study_center_today_content, item.getString("message"))
                .setText(R.id.tv_study_center_today_state, item.getString("state"));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRoute(context, item.getString("action"), item.getString("action_url"), null, item,
                        context instanceof Activity, 0);
            }
        });
    }
}
