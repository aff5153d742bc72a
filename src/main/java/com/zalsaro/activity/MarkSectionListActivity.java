/*
 * Shows a list of chapter sections from the "url" extra, with a title from the "title" extra.
 * onCreate builds one UrlHelper from that url and starts the first load. Each row shows the
 * chapter title, the section title and a styled question count. Tapping a row passes the row's
 * action and action_url to Utils.openRoute.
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
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * markSection
 */

public class MarkSectionListActivity extends CommonListActivity {

    /**
     * Created once in onCreate and used by every loadData call, so parameters added to it stay for
     * later requests.
     */
    private UrlHelper urlHelper;

    /**
     * The relative request path from the launching intent. The field helper and getUrlHelper both
     * build from it.
     */
    private String listUrl;

    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 接收从上个界面传送过来的信息
        Intent intent = getIntent();
        listUrl = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");

        setTitle(title);

        // 初始化CommonListActivity中的urlhelper 自定义UrlHelper
        urlHelper = new UrlHelper(listUrl);
        loadData(urlHelper);
    }// end onCreate()

    @Override
    public void loadData(boolean initialRefresh) {
        super.loadData(initialRefresh);
        if (initialRefresh) {
            // Sets data_ver to 0 on the shared helper only for an initial refresh.
            urlHelper.addParam("data_ver",0);
        }
        // Each load uses a new HttpHelper, and its results come back to this activity as the
        // listener.
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(urlHelper, this);
    }// end refreshData()

    @Override
    public UrlHelper getUrlHelper() {
        // 创建urlHelper
        return new UrlHelper(listUrl);
    }// end createUrlHelper()

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, JsonObject data) {
        // A row is inflated only the first time; texts and label style are filled in for every row,
        // a recycled one too.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_line_selection, parent, false);
        }
        TextView chapter = (TextView) convertView.findViewById(R.id.chapter);
        TextView question = (TextView) convertView.findViewById(R.id.question);
        TextView count = (TextView) convertView.findViewById(R.id.count);

        chapter.setText(data.getString("chapter_title"));
        question.setText(data.getString("section_title"));
        // Adds "道题" to the raw count, so a question_count of 12 shows as "12道题".
        count.setText(data.getString("question_count") + "道题");
        applyOutlineStyle(count, R.drawable.stroke_corner_common_bg, getResources().getColor(R.color.material_question_count_color), false);
        return convertView;
    }// end getItemView()

    @Override
    public void onItemClick(View view, int position, long id, JsonObject data) {
        // Both the route and its target come from the row's own data, which is passed along whole.
        Utils.openRoute(this, data.getString("action"), data.getString("action_url"), data);
    }//onItemClick

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MarkSectionListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MarkSectionListActivity");
        MobclickAgent.onPause(this);
    }
}//end class
