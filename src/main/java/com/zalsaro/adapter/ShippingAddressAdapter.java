package com.zalsaro.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.bean.DefaultAddressStatusBean;
import com.zalsaro.network.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's shipping addresses: receiver, phone, address, and the default / edit / delete
 * buttons (child clicks ShippingAddressActivity handles). Which address is the default is kept in
 * a status list parallel to the data: filled from each address's "is_default" when a new list
 * arrives, then changed by the activity through getStatusList and clearDefaultStatus.
 */
public class ShippingAddressAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    private final List<DefaultAddressStatusBean> statusList = new ArrayList<>();

    public ShippingAddressAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void setNewData(List<JsonObject> data) {
        statusList.clear();
        if (data != null) {
            for (JsonObject address : data) {
                DefaultAddressStatusBean status = new DefaultAddressStatusBean();
                status.setDefaultStatus(address.getBoolean("is_default"));
                status.setPayload(address);
                statusList.add(status);
            }
        }
        super.setNewData(data);
    }

    public List<DefaultAddressStatusBean> getStatusList() {
        return statusList;
    }

    public void clearDefaultStatus() {
        for (DefaultAddressStatusBean status : statusList) {
            status.setDefaultStatus(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        helper.setText(R.id.tv_address_name, item.getString("true_name"))
                .setText(R.id.tv_address_phone, item.getString("user_tel"))
                .setText(R.id.tv_address_detail, item.getString("address"));
        int index = getData().indexOf(item);
        boolean isDefault = index >= 0 && index < statusList.size() && statusList.get(index).getDefaultStatus();
        TextView defaultView = (TextView) helper.getView(R.id.tv_address_is_default);
        defaultView.setSelected(isDefault);
        defaultView.setText(isDefault ? "默认地址" : "设为默认");
        defaultView.setTextColor(isDefault ? 0xff05c0fd : 0xff999999);
        helper.addOnClickListener(R.id.tv_address_is_default);
        helper.addOnClickListener(R.id.tv_address_edit);
        helper.addOnClickListener(R.id.tv_address_delete);
    }
}
