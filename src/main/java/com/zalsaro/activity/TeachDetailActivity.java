/*
 * Lists the lesson bookings for one learn id and lets the user cancel, rate or add bookings.
 * start() passes the id under KEY_UID. loadDetail reads it and requests "learn/detail". The list
 * superclass then binds each returned record through getItemView. onCreate runs initViews before
 * loadDetail.
 */
package com.zalsaro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import java.util.Locale;

public class TeachDetailActivity extends CommonListActivity {

    /**
     * This is the entry point that stores the learn id under KEY_UID, the key loadDetail reads.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, TeachDetailActivity.class);
        intent.putExtra("KEY_UID", uid);
        context.startActivity(intent);
    }

    private String learnId;
    private UrlHelper dataUrl;

    private void loadDetail() {
        learnId = getIntent().getStringExtra("KEY_UID");
        dataUrl = new UrlHelper("learn/detail");
        // learn_id is sent only when the extra is non-empty. Otherwise the request goes out
        // without it.
        if (!TextUtils.isEmpty(learnId)) {
            dataUrl.put("learn_id", learnId);
        }
        loadData(dataUrl);
    }

    private void initViews() {
        setTitle("约课详情");
        setEmptyText("暂无约课记录");
        showMenuText("约课", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // learnId is read when the menu is clicked. It is set by loadDetail, which
                // onCreate calls right after initViews.
                ReserveActivity.start(getContext(), learnId);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent, final JsonObject obj) {
        // A new row is inflated on every call, and convertView is not reused, so no listener or
        // visibility state carries over between records.
        View view = LayoutInflater.from(this).inflate(R.layout.item_teach_detail, parent, false);
              TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
              TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        final  TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
        final  TextView classCountTv = (TextView) view.findViewById(R.id.tv_classes_count);
        final  TextView addressTv = (TextView) view.findViewById(R.id.tv_address);
        final  TextView statusTv = (TextView) view.findViewById(R.id.tv_status);
        final  TextView taskTv = (TextView) view.findViewById(R.id.tv_task);
        final  LinearLayout remarkLl = (LinearLayout) view.findViewById(R.id.ll_remark);
        final  TextView remarkTv = (TextView) view.findViewById(R.id.tv_remark);
        final  LinearLayout judgeLl = (LinearLayout) view.findViewById(R.id.ll_judge);
        final  TextView judgeTv = (TextView) view.findViewById(R.id.tv_judge);

        // The heading counts from 1: position 0 shows "第1次".
        titleTv.setText(String.format(Locale.CHINA, "第%d次", position + 1));

        int status = obj.getInt("status");
        // Only status 0 can be cancelled. Any other status gets a grey, disabled label with a
        // no-op listener.
        if (status == 0) {
            cancelTv.setTextColor(getResources().getColor(R.color.tab_talk_blue));
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress(true);
                    UrlHelper dataUrl = new UrlHelper("learn/cancel");
                    dataUrl.put("uid", obj.getString("uid"));
                    // The cancel reply is handled inline instead of through this activity, so it
                    // does not reach the list's own load handling.
                    new HttpHelper(getContext()).request(dataUrl, new HttpHelper.HttpListener() {
                        @Override
                        public void onSuccess(JsonObject result, int flag) {
                            CustomToast.show(result.getString("msg"));
                            // The position captured at bind time is removed from the shared data
                            // list, and notifyDataSetChanged redraws the rows.
                            getDataList().remove(position);
                            getAdapter().notifyDataSetChanged();
                        }

                        @Override
                        public boolean onRequestFailed(JsonObject result, int flag, boolean isOK) {
                            return false;
                        }

                        @Override
                        public boolean onFailure(int flag) {
                            // The progress shown before the request is dismissed here when the
                            // request fails.
                            dismissProgress();
                            return false;
                        }
                    });
                }
            });
        } else {
            cancelTv.setEnabled(false);
            cancelTv.setTextColor(getResources().getColor(R.color.gray));
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

                     String status_text = obj.getString("status_text");
        final String address = obj.getString("address");
                     int hours = obj.getInt("hours");
                     String learn_date = obj.getString("learn_date");
                     String learn_begin = obj.getString("learn_begin");
                     String learn_end = obj.getString("learn_end");
                     String task = obj.getString("task");
                     String remark = obj.getString("remark");
        final String judge_text = obj.getString("judge_text");

        // Status, address and remark rows are hidden when their text is empty, and shown
        // otherwise.
        if (!TextUtils.isEmpty(status_text)) {
            statusTv.setText(status_text);
            statusTv.setVisibility(View.VISIBLE);
        } else {
            statusTv.setVisibility(View.GONE);
        }
        classCountTv.setText(String.valueOf(hours));
        if (!TextUtils.isEmpty(address)) {
            addressTv.setVisibility(View.VISIBLE);
            addressTv.setText(address);
        } else {
            addressTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(remark)) {
            remarkTv.setText(remark);
            remarkLl.setVisibility(View.VISIBLE);
        } else {
            remarkLl.setVisibility(View.GONE);
        }

        // Builds "date begin - end", for example "2020-01-01 09:00 - 10:00".
        timeTv.setText(String.format(Locale.CHINA, "%s %s - %s", learn_date, learn_begin, learn_end));
        judgeTv.setText(judge_text);
        judgeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating screen receives the booking's own uid, not the learn id.
                JudgeActivity.start(getContext(), obj.getString("uid"));
            }
        });
        taskTv.setText(task);

        return view;
    }

    @Override
    public void onItemClick(View view, int position, long id, JsonObject obj) {

    }

    @Override
    public void loadData(boolean forceRefresh) {
        super.loadData(forceRefresh);
        // A forced refresh resets data_ver to 0 on the shared URL before requesting again. The
        // activity itself is passed as listener.
        if (forceRefresh)
            dataUrl.putInt("data_ver", 0);
        new HttpHelper(this).request(dataUrl, this);
    }

    @Override
    public UrlHelper getUrlHelper() {
        // Returns the same URL object that loadDetail built and loadData reuses.
        return dataUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadDetail();
    }
}
