/*
 * Shows a searchable content list: the list itself is a SearchListFragment rebuilt in onNewIntent
 * from the intent's "url" extra plus the current keyword, order and filter parameters. When the
 * "search" extra is true, a panel above the list offers hot words fetched from the server and up
 * to 50 recent searches, kept per list path in the search_history SQLite table. Typing, tapping a
 * hot word and tapping a history row all go through performSearch. When a "move_id" preference is
 * set and the address is a topic/list, a bar lets the user copy or cut that topic into this list.
 * initViews must run after the intent field is set, and loadHistory sets the database and
 * typeClause fields that the history row listeners use.
 */
package com.zalsaro.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.DBHelper;
import com.zalsaro.fragment.SearchListFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.FlowViewGroup;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.PosterHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the responses to both of its own requests, which it tells apart by the request code
 * given to HttpHelper: 2 for hot words and 1 for a topic move.
 */
public class SearchListActivity extends CommonActivity implements HttpHelper.HttpListener {

    private ScrollView hotWordsScroll;
    private CommonSearchView searchView;
    private TextView hotTitle;
    /**
     * Trimmed current search text; searchRunnable also reads it, so a hot-word tap sets it before
     * posting.
     */
    private String keyword;
    private FlowViewGroup hotWordsLayout;
    private RecyclerView historyList;
    private MyAdapter adapter;
    /**
     * Saved search values for searchType, newest first; null until loadHistory runs, and
     * getItemCount treats null as empty.
     */
    private List<String> historyItems;
    /**
     * Selection "type = ? " shared by the history query and both deletes; the trailing space lets
     * the row delete append "AND value =?".
     */
    private String typeClause;
    private Drawable arrowDrawable;
    private String url;
    private UrlHelper urlHelper;
    /**
     * List path without its query, used as the history key and as the url parameter of the
     * hot-words request.
     */
    private String searchType;
    private SQLiteDatabase database;
    private boolean searchEnabled;
    private Intent intent;
    /**
     * Each of these three holds one "name=value" pair that onNewIntent splits on "=" and adds to
     * the list address; only keywordParam is ever assigned in this class.
     */
    private String filterParam = "";
    private String orderParam = "";
    private String keywordParam = "";

    /**
     * Lists the history rows followed by one extra clear-all row; with no history it shows
     * nothing, not even the clear row.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // View type 0 is a history entry; any other type is the trailing clear-all row.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history, parent, false);
                holder = new Holder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_clear, parent, false);
                holder = new DeleteHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof Holder) {
                Holder holder = (Holder) viewHolder;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a row reruns that stored search, and saving it again moves it to
                        // the top of the history.
                        if (historyItems != null && historyItems.size() > 0) {
                            String key = historyItems.get(position);
                            performSearch(key);
                        }
                    }
                });
                final String value = historyItems.get(position);
                holder.titleView.setText(value);
                // Removes the entry from both the list and the table, matching on the type and on
                // the exact value captured at bind time.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (historyItems != null && historyItems.size() > 0) {
                            historyItems.remove(position);
                            adapter.notifyItemRemoved(position);
                        }
                        // Joined with typeClause this reads "type = ? AND value =?", so the
                        // arguments are searchType and then value.
                        String whereClause = typeClause + "AND value =?";
                        database.delete("search_history", whereClause, new String[]{searchType, value});
                        // Full rebind after the removal so every row's listeners capture its new
                        // position; for example, after row 1 of 3 is removed, the old row 2 is
                        // rebound as position 1.
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                DeleteHolder deleteHolder = (DeleteHolder) viewHolder;
                deleteHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation; only the positive button deletes every row of
                        // this searchType and reloads, which empties the list and hides the clear
                        // row.
                        new CustomDialog.Builder(getContext()).setMessage("您确定要删除历史记录吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        database.delete("search_history", typeClause, new String[]{searchType});
                                        loadHistory();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create().show();
                    }
                });
            }
        }

        class Holder extends RecyclerView.ViewHolder {

            TextView titleView;
            View deleteButton;

            public Holder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.title);
                deleteButton = itemView.findViewById(R.id.delete);
            }
        }

        class DeleteHolder extends RecyclerView.ViewHolder {

            TextView clearButton;

            public DeleteHolder(View itemView) {
                super(itemView);
                clearButton = (TextView) itemView.findViewById(R.id.clear);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The slot just past the last entry (for example position 3 with three items) is the
            // clear-all row.
            if (position == historyItems.size()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            // Size plus one for the clear row, so 3 entries give 4 rows; null or empty gives 0.
            return historyItems == null || historyItems.size() == 0 ? 0 : historyItems.size() + 1;
        }
    }

    /**
     * Hides the search box when disabled. When enabled, submitting searches the typed text, and
     * clearing the box runs an empty search, which brings back the hot words and history.
     */
    public void setSearchViewEnabled(boolean enabled) {
        if (searchView != null) {
            if (!enabled) {
                searchView.setVisibility(View.GONE);
            } else {
                searchView.setHint(R.string.search_hint_topic_activity);
                searchView.setVisibility(View.VISIBLE);
                searchView.setOnSearchListener(new CommonSearchView.OnSearchListener() {
                    @Override
                    public void onSearch(String keyword) {
                        performSearch(keyword);
                    }
                });
                searchView.setOnDeleteListener(new CommonSearchView.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        performSearch("");
                    }
                });
            }
        }
    }

    /**
     * Central search entry point: cancels this activity's queued requests, shows the trimmed key
     * in the box, stores it as keywordParam, and rebuilds the list through onNewIntent with the
     * stored launch intent. An empty key re-shows hot words and reloads history, but only in
     * search mode; a non-empty key hides them and is saved.
     */
    private void performSearch(String key) {
        HttpQueueHelper.getInstance().cancelAll(this);
        keyword = key.trim();
        searchView.setKeyword(keyword);
        keywordParam = "keyword=" + keyword;
        if (TextUtils.isEmpty(keyword)) {
            if (searchEnabled) {
                hotWordsScroll.setVisibility(View.VISIBLE);
                loadHistory();
            }
            onNewIntent(intent);
        } else {
            hotWordsScroll.setVisibility(View.GONE);
            saveSearchHistory(keyword);
            onNewIntent(intent);
        }
    }

    /**
     * Deleting any row with the same type and value before inserting gives a repeated search a
     * new, higher _id. It then appears first in the "_id desc" history order, without duplicates.
     */
    private void saveSearchHistory(String keyword) {
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", searchType);
        values.put("value", keyword);
        db.delete("search_history", "type = ? AND value = ?", new String[]{searchType, keyword});
        db.insert("search_history", null, values);
    }

    /**
     * Reads the launch intent, so onCreate must assign the intent field first.
     */
    private void initViews() {
        hotWordsScroll = (ScrollView) findViewById(R.id.hot_words_history);
        hotTitle = (TextView) findViewById(R.id.hot_title);
        hotWordsLayout = (FlowViewGroup) findViewById(R.id.hotwords);
        historyList = (RecyclerView) findViewById(R.id.history);
        adapter = new MyAdapter();
        historyList.setAdapter(adapter);
        historyList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) historyList.getItemAnimator()).setSupportsChangeAnimations(false);
        historyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchView = (CommonSearchView) findViewById(R.id.search);
        arrowDrawable = getResources().getDrawable(R.drawable.arrow_open_blue);
        arrowDrawable.setBounds(0, 0, Utils.dpToPx(this, 15), Utils.dpToPx(this, 15));

        url = intent.getStringExtra("url");

        //添加移动贴操作layout
        //如果有推贴显示操作layout到列表界面
        if (url.contains("topic/list") && !TextUtils.isEmpty(PrefHelper.getString("move_id"))) {
            initMoveLayout();
        }

        // getUrl gives the path, and splitting on '?' strips any query still left in it, so
        // "topic/list?fid=3" becomes "topic/list".
        urlHelper = new UrlHelper(url);
        searchType = urlHelper.getUrl();
        String[] split = searchType.split("[?]");
        if (split.length > 1) {
            searchType = split[0];
        }
        searchEnabled = intent.getBooleanExtra("search", false);
        if (searchEnabled) {
            // Label sizes are computed once here and reused by every hot-word tag that
            // onDataLoaded builds.
            labelPaddingH = Utils.dpToPx(this, 10);
            labelMargin = Utils.dpToPx(this, 5);
            labelPaddingV = Utils.dpToPx(this, 6);
            labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.rightMargin = labelMargin;
            labelParams.bottomMargin = labelMargin;
            hotWordsScroll.setVisibility(View.VISIBLE);
            // The same UrlHelper is repointed at the hot-words endpoint with the list path as its
            // url parameter, so each list gets its own hot words.
            urlHelper.setUrl("config/hotWords");
            urlHelper.addParam("url", searchType);
            loadData(urlHelper);
            loadHistory();
        } else {
            hotWordsScroll.setVisibility(View.GONE);
            // Without search mode the list is shown at once, using the empty keyword parameter.
            onNewIntent(intent);
        }
        setSearchViewEnabled(searchEnabled);
    }

    private int labelPaddingH;
    private int labelMargin;
    private int labelPaddingV;
    private LinearLayout.LayoutParams labelParams;

    /**
     * Loads up to 50 history values for searchType into a fresh list, newest first by _id. Also
     * sets the database and typeClause fields that the history row listeners reuse.
     */
    private void loadHistory() {
        database = DBHelper.getInstance().getReadableDatabase();
        typeClause = "type = ? ";

        Cursor cursor = database.query("search_history", new String[]{"value"}, typeClause, new String[]{searchType}, null, null, "_id desc", "50");
        historyItems = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                historyItems.add(value);
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 推贴操作相关界面初始化
     */
    private View moveLayout;
    /**
     * Shows the copy/cut bar for the topic id stored under "move_id". Copy and cut send the same
     * request and differ only in is_copy; close drops the pending move without sending a request.
     */
    private void initMoveLayout() {
        moveLayout = findViewById(R.id.ll_move_layout);
        moveLayout.setVisibility(View.VISIBLE);
        Button copyButton = (Button) findViewById(R.id.copy_btn_id);
        Button cutButton = (Button) findViewById(R.id.cut_btn_id);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制
                moveTopic(true);
            }
        });
        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //剪贴
                moveTopic(false);
            }
        });
        ImageButton closeButton = (ImageButton) findViewById(R.id.close_tv_id);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消操作
                moveLayout.setVisibility(View.GONE);
                // Clearing the preference stops later onNewIntent rebuilds from showing the bar
                // again.
                PrefHelper.putString("move_id", "");
            }
        });
    }

    /**
     * Asks the server to copy or move the pending topic into the list whose address launched this
     * activity; the reply arrives in onSuccess with request code 1.
     */
    private void moveTopic(boolean bool) {
        UrlHelper urlHelper = new UrlHelper("topic/move");
        urlHelper.addParam("topic_id", PrefHelper.getString("move_id"));
        urlHelper.addParam("is_copy", bool);
        urlHelper.addParam("url", getIntent().getStringExtra("url"));
        HttpHelper httpHelper = new HttpHelper(1, this);
        httpHelper.request(urlHelper, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_list;
    }

    /**
     * Handles the hot-words reply: a non-empty title replaces the panel heading, and the tag area
     * is cleared and refilled with one clickable label per item, all sharing labelParams.
     */
    @Override
    public void onDataLoaded(JsonObject data) {
        onLoadFinished();
        String title = data.getString("title");
        if (!TextUtils.isEmpty(title)) {
            hotTitle.setText(title);
        }
        List<JsonObject> items = data.getList();
        hotWordsLayout.removeAllViews();
        for (JsonObject jsonObject : items) {
            TextView tagView = new TextView(this);
            tagView.setPadding(labelPaddingH, labelPaddingV, labelPaddingH, labelPaddingV);
            final String value = jsonObject.getString("value");
            tagView.setText(value);
            tagView.setTextSize(14);
            tagView.setLayoutParams(labelParams);
            tagView.setBackgroundResource(R.drawable.show_type_labels_selector);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    searchView.setKeyword(value);
                    keyword = value;
                    // Removing any queued searchRunnable before posting means several quick taps
                    // run a single search with the last tapped value.
                    PosterHandler.getInstance().removeCallbacks(searchRunnable);
                    PosterHandler.getInstance().post(searchRunnable);
                }
            });
            hotWordsLayout.addView(tagView);
        }
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            performSearch(keyword);
        }
    };

    @Override
    public void onSuccess(JsonObject responseObject, int what) {
        // Code 2 is the hot-words request. Code 1 is the topic move: the pending move is cleared,
        // the bar hidden, the list rebuilt and the server's msg shown.
        if (what == 2) {
            onDataLoaded(responseObject);
        } else if (what == 1) {
            //推贴返回
            //移除赋值
            PrefHelper.putString("move_id", "");
            moveLayout.setVisibility(View.GONE);
            onNewIntent(intent);
            CustomToast.show(responseObject.getString("msg"));
        }
    }

    @Override
    public void loadData(boolean forceUpdate) {
        // Re-requests hot words on the shared urlHelper under code 2, always with data_ver 0.
        super.loadData(forceUpdate);
        HttpHelper httpHelper = new HttpHelper(2, getContext());
        urlHelper.addParam("data_ver", 0);
        httpHelper.request(urlHelper, this);
    }

    @Override
    public boolean onRequestFailed(JsonObject responseObject, int responseCode, boolean isCache) {
        return false;
    }

    @Override
    public boolean onFailure(int what) {
        // Any failed request, whether hot words or a move, shows the error view.
        showErrorView();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the launch intent in a field before initViews reads it; the title falls back to a
        // default when the extra is empty.
        intent = getIntent();
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? "内容列表" : title);
        initViews();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Builds the list address from this intent's url plus the keyword, order and filter pairs,
        // then replaces the fragment in R.id.container, so every search or move result swaps in a
        // fresh fragment.
        super.onNewIntent(intent);
        setIntent(intent);
        UrlHelper urlHelper = new UrlHelper(intent.getStringExtra("url"));
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Splitting "keyword=abc" gives ["keyword","abc"] and adds keyword=abc. Both "keyword="
        // and "" give one element, so the else branches add that name, possibly empty, with an
        // empty value.
        String[] keywordParamValue = keywordParam.split("=");
        String[] orderParamValue = orderParam.split("=");
        String[] filterParamValue = filterParam.split("=");
        if (keywordParamValue.length > 1) {
            urlHelper.addParam(keywordParamValue[0], keywordParamValue[1]);
        }else {
            urlHelper.addParam(keywordParamValue[0], "");
        }

        if (orderParamValue.length > 1) {
            urlHelper.addParam(orderParamValue[0], orderParamValue[1]);
        }else {
            urlHelper.addParam(orderParamValue[0], "");
        }

        if (filterParamValue.length > 1) {
            urlHelper.addParam(filterParamValue[0], filterParamValue[1]);
        }else {
            urlHelper.addParam(filterParamValue[0], "");
        }


        // The list address keeps its query and the search fields (getUrl is the path alone).
        SearchListFragment fragment = SearchListFragment.newInstance(urlHelper.getUserUrl());
        //推贴
        if (urlHelper.getUrl().contains("topic/list") && !TextUtils.isEmpty(PrefHelper.getString("move_id"))) {
            // Re-shows the move bar on each rebuild while a move is still pending for a topic
            // list.
            initMoveLayout();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment.setFromSearch(true);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Umeng page and session tracking, paired with the start calls in onResume.
        MobclickAgent.onPageEnd("SearchListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("SearchListActivity");
        MobclickAgent.onResume(this);
    }
}
