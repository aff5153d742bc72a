/*
 * Searches words and shows the hits in a list, either from a server endpoint or, for the "like"
 * type, from marked words in the local database. The launching Intent must supply the url; without
 * it the activity finishes. Its type and repo_id extras become query parameters. Typing is passed
 * through a 400 ms debounce, and each settled non-empty term sets the keyword parameter and calls
 * loadData. An explicit search does the same at once. Network replies come back through onSuccess
 * and onDataLoaded, which fill the adapter, the summary and the hint. Tapping a row opens
 * RememberWordActivity with the row's word data.
 */
package com.zalsaro.activity.word;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.RememberWordActivity;
import com.zalsaro.activity.SuggestionActivity;
import com.zalsaro.adapter.SearchWordAdapter;
import com.zalsaro.bean.SearchWordResultBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.widget.CommonSearchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class SearchWordActivity extends CommonActivity implements HttpHelper.HttpListener {
    private CommonSearchView searchView;
    private TextView summaryText;
    private RecyclerView recyclerView;
    private Button confirmButton;
    private SearchWordAdapter adapter;
    private UrlHelper urlHelper;
    /**
     * Decides the data source: "like" makes loadData query the local table, and any other value,
     * including null, sends a network request.
     */
    private String type;
    private String repoId;
    private TextView suggestText;
    /**
     * Seeded with the starting url; goBack pops entries off it while more than one remains.
     */
    private List<String> urlHistory;
    /**
     * Held so that onDestroy can stop the debounced pipeline and pending keystrokes no longer
     * reach loadData.
     */
    private Subscription searchSubscription;

    @Override
    public boolean onFailure(int resultCode) {
        // Ends the refresh indicator when a request fails, so the list does not stay in a loading
        // state.
        onRefreshDone();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and listeners must exist before loadIntentData, which sets the hint and starts the
        // first loadData.
        initViews();
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // Each path without usable input calls finish and returns, so urlHelper is built only when
        // a url is present.
        if (intent == null) {
            finish();
        } else {
            searchView.setHint(intent.getStringExtra("hint"));
            String url = getIntent().getStringExtra("url");
            type = getIntent().getStringExtra("type");
            repoId = getIntent().getStringExtra("repo_id");
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                urlHelper = new UrlHelper(url);
                // The type and repo_id parameters are added only when present, so an empty extra
                // does not produce an empty query parameter.
                if (!TextUtils.isEmpty(type)) {
                    urlHelper.addParam("type", type);
                }
                if (!TextUtils.isEmpty(repoId)) {
                    urlHelper.addParam("repo_id", repoId);
                }
                urlHistory = new ArrayList<>();
                urlHistory.add(url);
                // Loads with show=true, which requests the visible loading state for the first
                // page.
                loadData(true);
            }
        }
    }

    private void initViews() {
        // findViews has to run first, because setupListeners attaches listeners to the views it
        // finds.
        findViews();
        setupListeners();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new SearchWordAdapter(this);
        recyclerView.setAdapter(adapter);
        // Turns a tapped row into an HS_dict_word that carries the word, its mark and its
        // translation as mean. It passes this with action_url, action and mode 5 to
        // RememberWordActivity.
        adapter.setOnItemClickListener(new SearchWordAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position, String word, String translate, int marked, String actionUrl, String action) {
                Intent intent = new Intent(SearchWordActivity.this, RememberWordActivity.class);
                intent.putExtra("action_url", actionUrl);
                intent.putExtra("action", action);
                HS_dict_word hs_dict_word = new HS_dict_word();
                hs_dict_word.setWord(word);
                hs_dict_word.setMarked(marked);
                hs_dict_word.setMean(translate);
                intent.putExtra("key_word", hs_dict_word);
                intent.putExtra("key_mode", 5);
                startActivity(intent);
            }
        });
    }

    private void setupListeners() {
        // Bridges the text-change callback into Rx, so keystrokes can be debounced before they
        // reach the network or the database.
        final PublishSubject<String> subject = PublishSubject.create();
        searchView.setOnSearchListener(new CommonSearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // An explicit search skips the debounce and reloads at once with the loading state
                // shown.
                urlHelper.addParam("keyword", keyword);
                loadData(true);
            }
        });

        searchView.setOnDeleteListener(new CommonSearchView.OnDeleteListener() {
            @Override
            public void onDelete() {
                adapter.setData(null);
            }
        });
        suggestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SuggestionActivity.class));
            }
        });

        searchView.setOnTextChangeListener(new CommonSearchView.OnTextChangeListener() {
            @Override
            public void onTextChange(String newText) {
                // Clearing the field empties the list at once, because the filter below drops
                // empty text and no reload would otherwise follow.
                if (TextUtils.isEmpty(newText)) {
                    adapter.setData(null);
                }
                subject.onNext(newText);
            }
        });
        // Typing "c", "ca" and "cat" less than 400 ms apart lets only "cat" through, so one load
        // runs with keyword=cat. switchMap sets the keyword and returns an observable that calls
        // loadData(false) when subscribed. That observable emits nothing, so the final action
        // never receives an item.
        searchSubscription = subject
                .debounce(400, TimeUnit.MILLISECONDS)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String str) {
                        return !TextUtils.isEmpty(str);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())  /* UI线程中进行控件更新 */
                .switchMap(new Func1<String, Observable<?>>() {
                    @Override
                    public Observable<?> call(String s) {
                        urlHelper.addParam("keyword", s);
                        return Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                loadData(false);
                            }
                        });
                    }
                }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

            }
        });
    }

    private void findViews() {
        searchView = (CommonSearchView) findViewById(R.id.search_content);
        summaryText = (TextView) findViewById(R.id.summary);
        recyclerView = (RecyclerView) findViewById(R.id.rv_search_content);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        suggestText = (TextView) findViewById(R.id.suggest);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_word;
    }

    @Override
    public boolean onRequestFailed(JsonObject result, int resultCode, boolean hasMore) {
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject result) {
        // A null result or a status of 0 returns before any view is touched, so the list, summary
        // and hint keep their previous contents.
        if (result == null || result.getStatus() == 0) return;
        String summary = result.getString("summary");
        if (TextUtils.isEmpty(summary)) {
            summaryText.setVisibility(View.GONE);
        } else {
            summaryText.setVisibility(View.VISIBLE);
            summaryText.setText(summary);
        }
        searchView.setHint(result.getString("hint"));
        MyLog.debug(simpleName, result.toString());
        // If the "list" field does not parse into a list, the adapter keeps the rows it already
        // shows.
        List<SearchWordResultBean> web_data = GsonUtils.jsonToList(result.getString("list"), SearchWordResultBean.class);
        if (web_data != null) {
            adapter.setData(web_data);
        }
    }

    @Override
    public void onSuccess(JsonObject result, int resultCode) {
        onDataLoaded(result);
    }


    @Override
    public void loadData(boolean show) {
        // Each load shows the suggestion link and hides the confirm button, whichever source is
        // used.
        suggestText.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        super.loadData(show);
        // TextUtils.equals is null-safe, so a missing type falls through to the network branch.
        if (TextUtils.equals("like", type)) {

            List<HS_dict_word> result = null;
            // With an empty keyword, result stays null and the list is cleared. For the keyword
            // "ab", the pattern %ab% matches any marked word in this repo that contains "ab", such
            // as "cab".
            if (!TextUtils.isEmpty(searchView.getKeyword()))
                result = DataSupport.where("repo_id=? AND marked=? AND word LIKE ?", repoId,
                        "1", String.valueOf("%" + searchView.getKeyword() + "%")).find(HS_dict_word.class);
            List<SearchWordResultBean> web_data = new ArrayList<>();
            if (result != null) {
                // Each local row is shaped like a server row: action word_detail, an actionUrl
                // built from the word, the meaning as content, and marked=1.
                for (int i = 0; i < result.size(); i++) {
                    SearchWordResultBean searchResultBean = new SearchWordResultBean();
                    HS_dict_word hs_dict_word = result.get(i);
                    searchResultBean.setAction("word_detail");
                    searchResultBean.setActionUrl(String.valueOf("/dict/wordDetail?word=" + hs_dict_word.getWord()));
                    searchResultBean.setShowType("word");
                    searchResultBean.setContent(hs_dict_word.getMean());
                    searchResultBean.setTitle(hs_dict_word.getWord());
                    searchResultBean.setMarked(1);
                    web_data.add(searchResultBean);
                }
                adapter.setData(web_data);
            } else {
                adapter.setData(null);
            }
            // The local branch has no network callback, so it ends the refresh itself.
            onRefreshDone();
        } else
            new HttpHelper(this).request(urlHelper, this);
    }

    @Override
    public void goBack() {
        // Pops the current url and reloads the previous one while more than one remains; otherwise
        // it leaves through the default back handling.
        if (urlHistory != null && urlHistory.size() > 1) {
            urlHistory.remove(urlHistory.size() - 1);
            urlHelper.setUrl(urlHistory.get(urlHistory.size() - 1));
            loadData(true);
        } else {
            super.goBack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page record under the class's simple name; it is paired with onPageStart in
        // onResume.
        MobclickAgent.onPageEnd(SearchWordActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SearchWordActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before super.onDestroy, so a debounce timer that is still pending cannot
        // call loadData on a destroyed activity.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
