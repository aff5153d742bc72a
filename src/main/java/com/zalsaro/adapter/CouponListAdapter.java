/*
 * Each row is drawn in convert from the coupon JSON plus the one type field that all rows share.
 * setType replaces that field and redraws every row. Only type "0" gives a row a working button;
 * any other value, including null before setType is first called, draws the greyed state.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.List;

/**
 * One tab of the user's coupons: amount ("value" in fen), title and validity ("time"). The type set
 * by CouponFragment decides the button: "0" (unused) offers "去使用" and opens the coupon's action,
 * "1" (used) and "-2" (expired) show the state greyed out.
 */
public class CouponListAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    private String type;

    public CouponListAdapter(int layoutResId, List<JsonObject> data) {
        super(layoutResId, data);
    }

    public void setType(String type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final JsonObject item) {
        final Context context = helper.itemView.getContext();
        boolean usable = "0".equals(type);
        // The amount is divided by 100.0f and joined as a float, e.g. 1050 gives "¥10.5" and 1000
        // gives "¥10.0".
        helper.setText(R.id.tv_coupon_item_value, "¥" + item.getInt("value") / 100.0f)
                .setText(R.id.tv_coupon_item_name, item.getString("title"))
                .setText(R.id.tv_coupon_item_time, item.getString("time"));
        ((TextView) helper.getView(R.id.tv_coupon_item_value)).setTextColor(usable ? 0xfff23030 : 0xff999999);

        TextView useView = (TextView) helper.getView(R.id.tv_coupon_item_use);
        if (usable) {
            useView.setText("去使用");
            useView.setTextColor(0xff05c0fd);
            // A new listener is set on every bind because holders are recycled, so the button
            // always opens the coupon now in the row.
            useView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRoute(context, item.getString("action"), item.getString("action_url"), item);
                }
            });
        } else {
            useView.setText("1".equals(type) ? "已使用" : "已过期");
            useView.setTextColor(0xff999999);
            // Clearing the listener matters when this holder last showed a usable coupon; without
            // it a greyed row would still open that old coupon's route.
            useView.setOnClickListener(null);
        }
    }
}
