/*
 * Search and selection screen driven by a URL from the intent. Each load requests searchUrl, and
 * onDataLoaded turns the response list into SelectResult items that SearchAdapter shows. A row
 * with an "action_url" either drills down, loading that URL and pushing it onto urlHistory so
 * goBack can pop it, or opens a route and closes. A row without one is selectable: single mode
 * returns it at once, while multi mode toggles it in selectedResults until the confirm button
 * submits. The results, resultItems and selectedResults lists are replaced on every load and are
 * read by position in the adapter.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.EmptyDataAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CommonSearchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends CommonActivity implements HttpHelper.HttpListener {

    //搜索
    private CommonSearchView searchView;
    //搜索结果摘要
    private TextView summaryView;
    //搜索结果列表
    private ListView resultList;
    //搜索类型
    private int searchType;
    //选中结果列表
    private ArrayList<SelectResult> selectedResults;
    //结果列表项
    private List<SelectResult> resultItems;
    //Url的链表
    private List<String> urlHistory;
    /**
     * Comes from the "isSingle" extra and defaults to false.
     */
    private boolean isSingle;
    //建议
    private TextView suggestView;
    //确定按钮
    private Button confirmButton;
    //返回的数据
    private List<JsonObject> results = new ArrayList<>();
    //非刷新方式重新加载数据
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            loadData(false);
        }
    };
    //搜索的Url
    private UrlHelper searchUrl;

    /**
     * 获得内容视图布局id
     * @return 布局文件
     */
    @Override
    public int getLayoutId() {
        return R.layout.search_view;
    }

    /**
     * 解析服务器json数据生成item视图
     * @param response 服务器返回的json数据
     */
    @Override
    public void onDataLoaded(JsonObject response) {
        // A null or empty response leaves the previous list, summary and hint on screen.
        if (response == null || response.length() == 0) return;
        String summary = response.getString("summary");
        //搜索结果为空则不显示
        if (TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }
        searchView.setHint(response.getString("hint"));

        //先初始化具体item的数据
        selectedResults = new ArrayList<>();
        //解析服务器返回的json数据
        results = response.getList();
        resultItems = new ArrayList<>();
        // resultItems is filled in the same order as results, because getView reads both lists by
        // the same position.
        for (JsonObject result: results) {
            String value = result.getString("uid");
            String title = result.getString("name");
            String subTitle = result.getString("value1");
            String flags = result.getString("value2");
            SelectResult item = new SelectResult(value, title, subTitle);
            item.setValue2(flags);
            resultItems.add(item);
        }
        //搜索结果为空时：使用空视图布局，不为空则使用相应的布局adapter
        if (results.size() == 0) {
            // An empty list gets a placeholder adapter; otherwise a new SearchAdapter reads the
            // freshly assigned lists.
            resultList.setAdapter(new EmptyDataAdapter(this, R.string.empty_search_message));
        } else {
            //adapter的子类定义
            SearchAdapter adapter = new SearchAdapter();
            //通过继承adapter实现相应的数据填充
            resultList.setAdapter(adapter);
        }
    }


    /**
     * 获取到HTTP服务器的响应后实现的操作，对数据进行更新
     * @param response json格式的服务器响应
     */
    @Override
    public void onSuccess(JsonObject response, int returnCode) {
        onDataLoaded(response);
    }

    @Override
    public void loadData(boolean refresh) {
        //开始加载数据时显示推荐入口，隐藏确定按钮
        suggestView.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        super.loadData(refresh);
        //加载服务器数据
        new HttpHelper(this).request(searchUrl, this);
    }

    /**
     * 服务器错误时
     * @param what 错误码
     * @return 是否处理了
     */
    @Override
    public boolean onFailure(int what) {
        // Shows the error view but still reports the failure as not handled.
        showErrorView();
        return false;
    }

    /**
     * 用于处理服务器返回的数据
     * @return 是否处理了，否
     */
    @Override
    public boolean onRequestFailed(JsonObject response, int what, boolean flag) {
        return false;
    }

    /**
     * 返回上一级
     */
    @Override
    public void goBack() {
        //最新的url在最后，首页在最前，返回时重新加载上一界面的数据
        if (urlHistory != null && urlHistory.size() > 1) {
            urlHistory.remove(urlHistory.size() - 1);
            searchUrl.setUrl(urlHistory.get(urlHistory.size() - 1));
            loadData(true);
        } else {
            super.goBack();
        }
    }

    /**
     * Returns selectedResults as the parcelable list "selectResult" with RESULT_OK, then closes.
     * In single mode this list holds just the tapped item.
     */
    public void submitSelection() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectResult", selectedResults);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 处理列表项视图的适配器
     */
    public class SearchAdapter extends BaseAdapter {

        //根据位置获取json数据
        public JsonObject getJsonObject(int position) {
            // Reads the live results field; each load installs a new adapter, so positions match
            // the list it was built for.
            return results.get(position);
        }

        /**
         * @return 服务器返回json项个数
         */
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return getJsonObject(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * adapter的核心方法
         * @param position 选中结果列表索引
         * @param view 具体项默认视图
         * @param parent 默认视图父视图
         * @return 具体项视图
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A fresh row is inflated each time, so listeners and visibilities are set from
            // scratch on every bind.
            view = getInflater().inflate(R.layout.list_line_search, parent, false);
            //名称
            TextView name = (TextView) view.findViewById(R.id.name);
            //选中结果值布局
            LinearLayout valueLayout = (LinearLayout) view.findViewById(R.id.ll_values);
            //选中结果值1
            TextView value1 = (TextView) view.findViewById(R.id.value1);
            //选中结果值2
            TextView value2 = (TextView) view.findViewById(R.id.value2);
            //选中结果标记-对
            final ImageView checkBox = (ImageView) view.findViewById(R.id.checkbox);
            //获取具体item值
            final SelectResult result = resultItems.get(position);
            //根据索引获取具体的json数据
            final JsonObject json = results.get(position);

            final String id;
            final String title = result.getName();
            id = result.getId();
            //数据是否被选中
            final boolean checked = Utils.toBoolean(result.getSelected());
            //拟合到视图
            name.setText(title);
            final String val1 = result.getValue1();
            String val2 = result.getValue2();
            if (!TextUtils.isEmpty(val1)) {
                value1.setVisibility(View.VISIBLE);
                value1.setText(val1);
            }
            if (!TextUtils.isEmpty(val2)) {
                value2.setVisibility(View.VISIBLE);
                value2.setText(val2);
            }
            // The values layout is hidden only when both value texts are empty.
            if (TextUtils.isEmpty(val1) && TextUtils.isEmpty(val2)) {
                valueLayout.setVisibility(View.GONE);
            }
            // An empty action_url makes the row selectable; otherwise tapping it navigates.
            final String url = json.getString("action_url");
            //没有跳转链接时作为可选项
            if (TextUtils.isEmpty(url)) {
                //SearchActivity设置成单选，则选中后直接退出界面
                if (isSingle) {
                    // The tap replaces selectedResults with one item built from id, title and
                    // value1, then submits immediately; value2 is not carried.
                    checkBox.setVisibility(View.GONE);
                    //搜索结果条目的点击事件
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedResults = new ArrayList<>();
                            selectedResults.add(new SelectResult(id, title, val1));
                            submitSelection();
                        }
                    });
                } else {
                    if (checked) checkBox.setVisibility(View.VISIBLE);
                    else checkBox.setVisibility(View.GONE);

                    //多选
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap toggles the stored flag. Deselecting removes the first entry
                            // with the same id, and the break stops the for-each loop right after
                            // the removal.
                            if (Utils.toBoolean(result.getSelected())) {
                                result.setSelected(0); // 取消选中
                                checkBox.setVisibility(View.GONE);
                                // 删除返回的结果
                                for (SelectResult selectResult: selectedResults) {
                                    if (selectResult.getId().equals(id)) {
                                        selectedResults.remove(selectResult);
                                        break;
                                    }
                                }
                                // 重置查询页面
                                if (selectedResults.size() <= 0) {
                                    confirmButton.setVisibility(View.GONE);
                                    suggestView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                //选中
                                result.setSelected(1);
                                checkBox.setVisibility(View.VISIBLE);
                                selectedResults.add(new SelectResult(id, title, val1));
                                //选择页重置
                                if (selectedResults.size() == 1) {
                                    suggestView.setVisibility(View.GONE);
                                    confirmButton.setVisibility(View.VISIBLE);
                                    confirmButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            submitSelection();
                                        }
                                    });
                                }
                            }
                        }
                    });

                }
            } else {
                checkBox.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without an action, the row drills down: searchUrl is cleared and pointed
                        // at the row's URL, the URL is pushed onto the history, and the list
                        // reloads. With an action, the route opens and this screen closes.
                        String action = json.getString("action");
                        if (TextUtils.isEmpty(action)) {
                            searchUrl.clear();
                            searchUrl.setUrl(url);
                            urlHistory.add(url);
                            loadData(true);
                        } else {
                            Utils.openRoute(SearchActivity.this, action, url);
                            finish();
                        }
                    }
                });
            }

            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchView = (CommonSearchView) findViewById(R.id.search);
        summaryView = (TextView) findViewById(R.id.summary);
        resultList = (ListView) findViewById(R.id.result);
        //搜索类型
        searchType = getIntent().getIntExtra("type", 0);
        //是否单选
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        //搜索栏点击搜索事件
        searchView.setOnSearchListener(new CommonSearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                //设置搜索内容
                searchUrl.addParam("keyword", keyword);
                loadData(true);
            }
        });
        //设置搜索栏提示文字
        searchView.setHint(getIntent().getStringExtra("hint"));

        //搜索url
        String url = getIntent().getStringExtra("url");
        // With no "url" extra, the screen closes before searchUrl, urlHistory and the buttons are
        // set up, and no load starts.
        if (TextUtils.isEmpty(url)) finish();
        else {
            confirmButton = (Button) findViewById(R.id.bt_confirm);
            suggestView = (TextView) findViewById(R.id.suggest);
            //点击推荐跳转到推荐
            suggestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), SuggestionActivity.class));
                }
            });
            //初始化搜索url
            searchUrl = new UrlHelper(url);
            //搜索类型
            searchUrl.addParam("type", searchType);
            urlHistory = new ArrayList<>();
            // Seeding the history with the start URL is what makes goBack stop at the first level.
            urlHistory.add(url);
            loadData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page and session tracking begun in onResume.
        MobclickAgent.onPageEnd("SearchActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchActivity");
        MobclickAgent.onResume(this);
    }
}
