package com.zalsaro.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;

/**
 * The coupons usable on an order: amount ("value" in fen), the short "word" shown once chosen and
 * the validity ("time"). The coupon whose uid was set through setSelectedUid starts checked;
 * PayCourseActivity handles the taps.
 */
public class AvailableCouponListAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    private String selectedUid;

    public AvailableCouponListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectedUid(String selectedUid) {
        this.selectedUid = selectedUid;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        helper.setText(R.id.tv_available_coupon_value, "¥" + item.getInt("value") / 100.0f)
                .setText(R.id.tv_available_coupon_word, item.getString("word"))
                .setText(R.id.tv_available_coupon_time, item.getString("time"));
        CheckBox checkBox = (CheckBox) helper.getView(R.id.cb_available_check);
        checkBox.setClickable(false);
        checkBox.setChecked(!TextUtils.isEmpty(selectedUid) && selectedUid.equals(item.getString("uid")));
    }
}
