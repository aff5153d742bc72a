/*
 * Binds each week-task JSON object to a row of three texts. A row tap goes through Utils.openRoute
 * with the object's action and action_url, and the whole object is passed along.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

/**
 * This week's study tasks: title, date and state. A tap opens the task through
 * its action.
 */
public class WeekTaskAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public WeekTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final JsonObject item) {
        // The context is read from the row view at bind time and captured by the listener, so the
        // adapter itself holds no context.
        final Context context = helper.itemView.getContext();
        helper.setText(R.id.tv_week_task_title, item.getString("title"))
                .setText(R.id.tv_week_task_date, item.getString("date"))
                .setText(R.id.tv_week_task_state, item.getString("state"));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRoute(context, item.getString("action"), item.getString("action_url"), item);
            }
        });
    }
}
