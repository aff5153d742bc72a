/*
 * Binds payment-method entities into list rows. The selection lives in each entity's selected
 * flag, not in the adapter, so the check mark moves only when the owner changes those flags and
 * asks for a redraw.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.PayMethodEntity;

import java.util.List;

/**
 * The payment methods on the order page, each with its icon, name, note and a check mark for the
 * selected one. PayCourseActivity changes the selection and redraws.
 */
public class PayMethodAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is read at bind time, so changes the owner makes to its entities show on the next
     * redraw.
     */
    private List<PayMethodEntity> methods;

    public PayMethodAdapter(Context context, List<PayMethodEntity> methods) {
        this.context = context;
        this.methods = methods;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return methods == null ? 0 : methods.size();
    }

    @Override
    public Object getItem(int position) {
        return methods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all four views are filled again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_pay_method, parent, false);
        }
        PayMethodEntity method = methods.get(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_pay_method_icon);
        // The icon is loaded on every bind because the row may have shown another method before.
        AppImageLoader.load(context, iconView, method.getImage());
        ((TextView) convertView.findViewById(R.id.tv_pay_method_title)).setText(method.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_pay_method_message)).setText(method.getMessage());
        ((CheckBox) convertView.findViewById(R.id.cb_pay_method_selected)).setChecked(method.isSelected());
        return convertView;
    }
}
