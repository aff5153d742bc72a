/*
 * Shows the user's score history from "score/list". Each row shows a signed value, its time and a
 * description. Every loaded response can rebuild a list header from its "head" object and a menu
 * text from its "menu" object; tapping the menu text routes through Utils.openRoute. The header
 * view is kept in a field so the previous one is removed before a new one is added. That leaves at
 * most one header from this code on the list.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

public class ScoreListActivity extends CommonListActivity {
    /**
     * Used by loadData for every request; it is a separate object from the one getUrlHelper
     * returns.
     */
    private UrlHelper listUrl;
    //积分页头布局
    private View headerView;

    private void initView(){
        setTitle("");
        setEmptyText("没有积分记录！");
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    //item界面
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, JsonObject json) {
        View row = getInflater().inflate(R.layout.item_score, parent, false);
        TextView value = (TextView) row.findViewById(R.id.value);
        TextView time = (TextView) row.findViewById(R.id.time);
        TextView content = (TextView) row.findViewById(R.id.content);

        int scoreValue = json.getInt("value");
        // Positive values get a leading plus: 5 shows "+5", while 0 and -3 show "0" and "-3",
        // since String.valueOf already supplies the minus.
        value.setText(scoreValue > 0 ? "+" + scoreValue : String.valueOf(scoreValue));
        // Gains are blue at 24sp, while zero or losses are gray at 20sp.
        int scoreColor = scoreValue > 0 ? getResources().getColor(R.color.tab_talk_blue) : getResources().getColor(R.color.gray);
        value.setTextColor(scoreColor);
        int textSize = scoreValue > 0 ? 24 : 20;
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        time.setText(json.getTimeString("edit_time"));
        content.setText(json.getString("content"));
        return row;
    }

    @Override
    public void onItemClick(View view, int position, long id, JsonObject json) {

    }

    //获取响应中相应的参数
    @Override
    public void onDataLoaded(JsonObject json) {
        super.onDataLoaded(json);
        // The old header is dropped on every load, even when the new response has no "head".
        if(headerView!=null){
            getListView().removeHeaderView(headerView);
        }

        //处理积分页头部布局
        JsonObject headerJson = json.getJsonObject("head");
        if(headerJson!=null){
            String title = headerJson.getString("title");
            String score = headerJson.getString("value");
            String tips = headerJson.getString("message");
            //通过getLayoutInflater().inflate()的方法获取布局文件获取View.
            headerView = getLayoutInflater().inflate(R.layout.score_header,null);
            TextView titleTv = (TextView) headerView.findViewById(R.id.tv_title);
            // An empty title keeps whatever text the header layout already has.
            if(!TextUtils.isEmpty(title)){
                titleTv.setText(title);
            }
            TextView scoreTv = (TextView) headerView.findViewById(R.id.tv_user_score);
            // If the server sends no score, the current user's locally held score is shown
            // instead.
            if(!TextUtils.isEmpty(score)){
                scoreTv.setText(score);
            }else{
                int userScore = HSApplication.getCurrentUser().getmScore();
                scoreTv.setText(String.valueOf(userScore));
            }
            TextView tipsTv = (TextView) headerView.findViewById(R.id.tv_tips);
            if(!TextUtils.isEmpty(tips)){
                tipsTv.setText(tips);
            }else{
                // The tips line is hidden entirely when "message" is empty.
                tipsTv.setVisibility(View.GONE);
            }
            getListView().addHeaderView(headerView);
        }

        JsonObject menuJson = json.getJsonObject("menu");
        if(menuJson!=null){
            String actionTitle = menuJson.getString("title");
            // These are final so the anonymous click listener can capture them.
            final String action = menuJson.getString("action");
            final String actionUrl = menuJson.getString("action_url");
            // The menu needs both a title and an action; an empty "action_url" is still passed
            // through to openRoute as is.
            if(!TextUtils.isEmpty(actionTitle)&&!TextUtils.isEmpty(action)) {
                showMenuText(actionTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //执行跳转等相应的操作
                        Utils.openRoute(getContext(),action,actionUrl);
                    }
                });
            }
        }
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        if(refresh){
            listUrl.addParam("",0);
        }
        //加载数据
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(listUrl,this);
    }

    @Override
    public UrlHelper getUrlHelper() {
        // Returns a fresh helper for the same path rather than listUrl itself.
        return new UrlHelper("score/list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // listUrl is created before the first loadData, because the load requests it.
        listUrl = new UrlHelper("score/list");
        loadData(listUrl);
    }

}
