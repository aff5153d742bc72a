package com.zalsaro.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;

/**
 * The task categories at the top of the study center, four to a row: icon (when given) and title.
 * The selected one is drawn blue on white, the others grey; StudyCenterActivity moves the
 * selection.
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
        String icon = item.getString("image");
        helper.setGone(R.id.iv_study_center_category_icon, !TextUtils.isEmpty(icon));
        if (!TextUtils.isEmpty(icon)) {
            ImageView iconView = (ImageView) helper.getView(R.id.iv_study_center_category_icon);
            AppImageLoader.load(helper.itemView.getContext(), iconView, icon);
        }
        TextView titleView = (TextView) helper.getView(R.id.tv_study_center_category_name);
        titleView.setText(item.getString("title"));
        titleView.setSelected(selected);
        titleView.setTextColor(selected ? 0xff05c0fd : 0xff666666);
        titleView.setBackgroundColor(selected ? 0xffffffff : 0xfff2f2f2);
    }
}
