package com.zalsaro.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;

/**
 * The task categories at the top of the study center, four to a row. The selected one is drawn
 * blue on white, the others grey; StudyCenterActivity moves the selection.
 */
public class StudyCenterCategoryAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    private int selectedPosition;

    public StudyCenterCategoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        boolean selected = getData().indexOf(item) == selectedPosition;
        TextView titleView = (TextView) helper.getView(R.id.tv_study_center_category_title);
        titleView.setText(item.getString("title"));
        titleView.setSelected(selected);
        titleView.setTextColor(selected ? 0xff05c0fd : 0xff666666);
        titleView.setBackgroundColor(selected ? 0xffffffff : 0xfff2f2f2);
    }
}
