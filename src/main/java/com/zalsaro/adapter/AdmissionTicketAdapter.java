package com.zalsaro.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;

/**
 * The user's admission tickets: name, ticket number and exam year as entered in
 * AdmissionTicketInfoActivity. The delete button is a child click; AdmissionTicketActivity asks
 * before deleting.
 */
public class AdmissionTicketAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public AdmissionTicketAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        helper.setText(R.id.tv_admission_ticket_name, "姓名：" + item.getString("name"))
                .setText(R.id.tv_admission_ticket_number, "准考证号：" + item.getString("number"))
                .setText(R.id.tv_admission_ticket_year, "考试年份：" + item.getString("year"));
        helper.addOnClickListener(R.id.tv_admission_ticket_delete);
    }
}
