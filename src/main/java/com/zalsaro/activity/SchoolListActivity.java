/*
 * Lists schools from "school/search", filtered by the caller's "board_id". Each row shows the
 * "school" field. Tapping a row hands that row's "uid" back to the caller as "school_id" and
 * closes the screen. Analytics page tracking starts in onResume and ends in onPause.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

public class SchoolListActivity extends CommonListActivity {

    /**
     * Stays 0 when the caller passes no "board_id" extra.
     */
    private int boardId = 0;
    //列表Url
    private UrlHelper listUrl;

    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, JsonObject json) {
        // A new row is inflated on every call; convertView is not reused.
        View row = getInflater().inflate(R.layout.list_line_school, parent, false);
        TextView schoolName = (TextView) row.findViewById(R.id.name);
        schoolName.setText(json.getString("school"));
        return row;
    }

    @Override
    public void onItemClick(View view, int position, long id, JsonObject json) {
        Intent intent = new Intent();
        intent.putExtra("school_id", json.getInt("uid"));
        // Result code 0 is the same value as RESULT_CANCELED, so the chosen school is carried only
        // by the "school_id" extra.
        setResult(0, intent);
        finish();
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        if(refresh){
            listUrl.addParam("",0);
        }
        // The base loadData runs first, then listUrl is requested with this activity receiving the
        // response.
        new HttpHelper(this).request(listUrl,this);
    }

    @Override
    public UrlHelper getUrlHelper() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_school);
        Intent intent = getIntent();
        boardId = intent.getIntExtra("board_id", 0);
        setEmptyText(R.string.empty_section_message);

        // listUrl must be built before the first load, because loadData(boolean) requests it.
        listUrl = new UrlHelper("school/search", 300);
        listUrl.addParam("board_id", boardId);
        loadData(listUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page and session tracking begun in onResume.
        MobclickAgent.onPageEnd("SchoolListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SchoolListActivity");
        MobclickAgent.onResume(this);
    }
}
