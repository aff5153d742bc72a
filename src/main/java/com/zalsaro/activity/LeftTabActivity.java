/*
 * Shows a two-pane screen with a list of tabs on the left and a grid of items on the right, filled
 * from a JSON response fetched from the "url" intent extra. onCreate sets the title, finds the
 * views and builds the request, and the response reaches onSuccess. For most request codes,
 * onSuccess clears and reparses the tab list and then calls onDataLoaded. onDataLoaded builds both
 * adapters and a grid whose column count follows the selected tab. Tapping a left tab swaps the
 * right adapter's data and resets the column count in place, while responses with codes 7 and
 * 123456 go to a share helper and a toast instead.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsaro.R;
import com.zalsaro.adapter.LeftListAdapter;
import com.zalsaro.adapter.RightListAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.LeftTabeEntity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LeftTabActivity extends CommonActivity implements HttpHelper.HttpListener {

    private UrlHelper urlHelper;
    private ListView leftListView;
    private RecyclerView rightRecyclerView;
    /**
     * One entry per left tab, each holding its own list of right-side items; parseLeftTabs fills
     * it and the click handler indexes it by list position.
     */
    private ArrayList<LeftTabeEntity.LeftListEntity> leftItems;
    private LeftListAdapter leftAdapter = null;
    private RightListAdapter rightAdapter = null;
    private GridLayoutManager rightLayoutManager;
    /**
     * Column count of the grid for the selected tab, kept in step with rightLayoutManager's span
     * count and read by the span size lookup on every layout pass.
     */
    int spanCount = 0;

    private int selectedPosition = 0;
    private View contentView;
    private String pageTag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_left_tab;
    }

    /**
     * Copies each element of the response's top-level list into a tab entity, and that element's
     * "data_list" array into the tab's child items. It only appends to leftItems, so the caller
     * must clear the list first.
     */
    private void parseLeftTabs(JsonObject jsonObject) {
        for (JsonObject db : jsonObject.getList()) {
            LeftTabeEntity.LeftListEntity leftTabInfo = new LeftTabeEntity.LeftListEntity();
            leftTabInfo.setColumns(db.getInt("columns"));
            leftTabInfo.setEditTime(db.getInt("edit_time"));
            leftTabInfo.setHeader(db.getString("header"));
            leftTabInfo.setImgRatio(db.getFloat("img_ratio"));
            leftTabInfo.setUid(db.getString("uid"));
            leftTabInfo.setTabId(db.getString("tab_id"));
            leftTabInfo.setStatus(db.getInt("status"));
            leftTabInfo.setSpaceType(db.getInt("space_type"));
            leftTabInfo.setShowType(db.getString("show_type"));
            leftTabInfo.setRemark(db.getString("remark"));
            leftTabInfo.setPriority(db.getInt("priority"));
            leftTabInfo.setNextPos(db.getInt("next_pos"));
            leftTabInfo.setMoreUrl(db.getString("more_url"));
            leftTabInfo.setMoreAction(db.getString("more_action"));

            ArrayList<LeftTabeEntity.LeftListEntity.RightListEntity> data_list = new ArrayList<>();
            for (JsonObject itemJson : db.getList("data_list")) {
                LeftTabeEntity.LeftListEntity.RightListEntity rightListEntity = new LeftTabeEntity.LeftListEntity.RightListEntity();

                rightListEntity.setAction(itemJson.getString("action"));
                rightListEntity.setValue2(itemJson.getString("value2"));
                rightListEntity.setValue1(itemJson.getString("value1"));
                rightListEntity.setTitle(itemJson.getString("title"));
                rightListEntity.setTimeSpan(itemJson.getInt("time_span"));
                rightListEntity.setMessage(itemJson.getString("message"));
                rightListEntity.setImage(itemJson.getString("image"));
                rightListEntity.setColor(itemJson.getString("color"));
                rightListEntity.setActionUrl(itemJson.getString("action_url"));
                data_list.add(rightListEntity);
            }
            leftTabInfo.setDataList(data_list);
            leftItems.add(leftTabInfo);
        }
    }


    private void initViews() {
        leftListView = (ListView) findViewById(R.id.tab_left);
        rightRecyclerView = (RecyclerView) findViewById(R.id.tab_right);
        leftItems = new ArrayList<>();
    }

    @Override
    public void onDataLoaded(JsonObject jsonObject) {
        parseLeftTabs(jsonObject);
        // With no tabs there is nothing to select, so no adapters or layout manager are built; the
        // get(0) calls below rely on this check.
        if (leftItems.isEmpty()) {
            return;
        }
        // the first tab is selected after every load
        selectedPosition = 0;
        leftAdapter = new LeftListAdapter(leftItems, this);
        leftAdapter.setSelectedPosition(0);

        Log.d("columnssss", leftItems.get(0) + "");

        // A tab with 0 columns falls back to one column, since a GridLayoutManager needs a span
        // count of at least 1; a tab with columns 3 gives three cells per row.
        if (leftItems.get(selectedPosition).getColumns() == 0) {
            spanCount = 1;
        } else {
            spanCount = leftItems.get(selectedPosition).getColumns();
        }
        rightAdapter = new RightListAdapter(leftItems.get(0).getDataList(), this);
        rightRecyclerView.setAdapter(rightAdapter);
        rightAdapter.setOnRecyclerItemClickListener(new RightListAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String action, String url) { //点击事件
                if (!TextUtils.isEmpty(action)) {
                    Utils.openRoute(LeftTabActivity.this, action, url);
                }
            }
        });

        Log.d("columnssss", spanCount + "");
        rightLayoutManager = new GridLayoutManager(this, spanCount);
        // Reads spanCount when each position is measured, not when the lookup is created, so a
        // later tab change takes effect without a new lookup.
        rightLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return rightAdapter.getSpanSize(position, spanCount);
            }
        });
        rightRecyclerView.setLayoutManager(rightLayoutManager);

        leftListView.setAdapter(leftAdapter);
        // Tapping a tab updates the span count first, then the highlight, then the item data, so
        // the new items are laid out with the new column count.
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (leftItems.get(position).getColumns() == 0) {
                    spanCount = 1;
                } else {
                    spanCount = leftItems.get(position).getColumns();
                }
                rightLayoutManager.setSpanCount(spanCount);
                leftAdapter.setSelectedPosition(position);
                selectedPosition = position;
                rightAdapter.setData(leftItems.get(selectedPosition).getDataList());
            }
        });

    }

    @Override
    public void onSuccess(JsonObject jsonObject, int i) {
        // The request code chooses the path: 7 goes to the share helper with the current
        // contentView and pageTag, 123456 shows the "msg" field as a toast, and any other code is
        // treated as tab data.
        if (i == 7) {
            Utils.shareContent(getActivity(), contentView, jsonObject, this, "app", pageTag);
        } else if (i == 123456) {
            CustomToast.show(jsonObject.getString("msg"));
        } else {
            // A reload starts from an empty list because parseLeftTabs only appends. Without
            // this, it would add the tabs again after the old ones. Share responses keep the list.
            leftItems.clear();
            onDataLoaded(jsonObject);
        }
    }


    @Override
    public void loadData(boolean z) {
        super.loadData(z);
        if (z) {
            // Only a true flag adds data_ver with value 0; a false flag sends the URL's parameters
            // as they are.
            urlHelper.addParam("data_ver", 0);
        }
        HttpHelper helper = new HttpHelper(this);
        helper.request(urlHelper, this);
    }

    @Override
    public boolean onFailure(int i) {
        // Hides the loading indicator on failure and returns false, leaving any tabs already shown
        // in place.
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject jsonObject, int i, boolean b) {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String stringExtra = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(stringExtra) ? "" : stringExtra);
        initViews();
        // urlHelper must be built before any loadData(boolean) call, because that method adds
        // parameters to it and requests it.
        urlHelper = new UrlHelper(getIntent().getStringExtra("url"));
        loadData(urlHelper);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page and session opened in onResume, so each visible period is
        // paired.
        MobclickAgent.onPageEnd("LeftTabActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LeftTabActivity");
        MobclickAgent.onResume(this);
    }
}
