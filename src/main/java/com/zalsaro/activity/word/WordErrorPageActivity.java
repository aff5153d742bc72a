/*
 * Shows the words marked in the local database for the current repository as a swipe-to-delete
 * list, with a word count and up to three download buttons whose titles and routes come from a
 * server reply. onCreate binds the views, reads repo_id from preferences, sets up the title bar
 * and the list, and calls loadWords. loadWords queries the marked rows on an IO thread, fills the
 * adapter on the main thread, and then calls loadLikeList, which sets the menu icon's route and
 * binds the buttons. Each button's URL is built from the adapter's words at bind time, so
 * bindButtons runs again after each swipe. Pull-to-refresh repeats the whole chain, and buttonList
 * is reset to empty at its start.
 */
package com.zalsaro.activity.word;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.ItemDragAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WordErrorPageActivity extends CommonActivity {
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    /**
     * Set in onCreate and used in onDestroy, which nulls every bound view field. Async callbacks
     * therefore check views for null.
     */
    private Unbinder unbinder;
    @BindView(R.id.tv_error_word_count)
    TextView mWordCount;
    @BindView(R.id.tv_word_search)
    TextView mTvWordSearch;
    @BindView(R.id.rv_word_error_list)
    RecyclerView mRvWordErrorList;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read once in onCreate. It scopes both database queries, the like-list request and the search
     * screen to one repository.
     */
    private String repoId;
    private ItemDragAdapter adapter;
    @BindView(R.id.btn_word_en_download)
    Button mBtnWordEnDownload;
    @BindView(R.id.btn_word_zh_download)
    Button mBtnWordZhDownload;
    @BindView(R.id.btn_word_all_download)
    Button mBtnWordAllDownload;
    @BindView(R.id.ll_download_area)
    LinearLayout mllDownloadArea;
    /**
     * Empty from the start of each load until the server reply replaces it. A swipe before the
     * reply therefore rebinds no buttons.
     */
    private List<JsonObject> buttonList;


    /**
     * 根据数据量设置生词下载按钮的样式
     */
    private void updateDownloadButtons(int count){
        // Any count of 1 or more enables all three buttons; 0 disables them. For example, swiping
        // away the last word leaves count 0, so all three turn grey and stop taking clicks.
        if (count > 0) {
            Drawable enabledDrawable = getResources().getDrawable(R.drawable.blue_bg_shape_radius);
            int enabledColor = getResources().getColor(R.color.white);
            styleButton(mBtnWordAllDownload, enabledDrawable, enabledColor, true);
            styleButton(mBtnWordEnDownload, enabledDrawable, enabledColor, true);
            styleButton(mBtnWordZhDownload, enabledDrawable, enabledColor, true);
        } else {
            Drawable disabledDrawable = getResources().getDrawable(R.drawable.bg_download_unabled);
            int disableColor = getResources().getColor(R.color.color_999999);
            styleButton(mBtnWordAllDownload, disabledDrawable, disableColor, false);
            styleButton(mBtnWordEnDownload, disabledDrawable, disableColor, false);
            styleButton(mBtnWordZhDownload, disabledDrawable, disableColor, false);
        }
    }


    /**
     * 对控件 button 的背景，字体颜色，是否可点击进行重新设置
     * @param button 控件
     * @param drawable 控件背景
     * @param enabledColor 控件字体颜色
     * @param isEnabled 控件是否可以点击
     */
    private void styleButton(Button button, Drawable drawable, int enabledColor, boolean isEnabled) {
        button.setBackground(drawable);
        button.setTextColor(enabledColor);
        button.setEnabled(isEnabled);
    }

    /**
     * 设置下载按钮的文字，点击后带上当前单词列表执行对应动作
     */
    private void bindDownloadButton(Button button, String title, final String action, String actionUrl) {
        button.setText(title);
        // The word list is read here, each time the buttons are bound. A swipe rebinds them so
        // removed rows leave this URL.
        List<HS_dict_word> data = adapter.getData();
        // Joins the words with commas and no trailing comma, so "apple" and "pear" give
        // "&word=apple,pear". An empty list gives "&word=" with nothing after it.
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            HS_dict_word word = data.get(i);
            builder.append(word.getWord());
            if (i != (data.size())-1) {
                builder.append(",");
            }
        }
        final String url = actionUrl + "&word=" + builder.toString();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL was captured when the button was bound, so a click sends the word list
                // as it was at the last bind.
                Utils.openRoute(getContext(), action, url);
            }
        });
    }


    /**
     * The database row is changed first; the list row is removed only if that row is found.
     * Otherwise the list stays as it is and the error toast shows.
     */
    private void removeWord(String word, int position) {
        // a: 在数据库中保存
        HS_dict_word hs_dict_word = DataSupport.where("repo_id=? AND word=?", repoId, word)
                .findFirst(HS_dict_word.class);

        if (hs_dict_word != null) {
            // With marked set to 0, the marked=1 query in loadWords no longer returns this word,
            // so it stays gone after a refresh.
            hs_dict_word.setMarked(0);
            hs_dict_word.save();

            // b: 在View上显示提示信息
            adapter.remove(position);
            adapter.notifyItemRemoved(position);
            // Rows after the removed one get refreshed so their stored positions shift down. With
            // 5 rows and position 1 removed, 4 remain and the range is start 1, count 3.
            adapter.notifyItemRangeChanged(position,adapter.getItemCount()-position);   // 更新数据
            if (mWordCount != null) {
                mWordCount.setText(String.valueOf("已收录单词数："+ adapter.getData().size()));
            }
            bindButtons(buttonList);
            // Runs after the rebind, so a list emptied by this swipe ends with all buttons
            // disabled.
            updateDownloadButtons(adapter.getData().size());    // 根据数据量变化调整下载按钮样式
            CustomToast.show("操作成功");
        } else {
            CustomToast.show("保存出错");
        }
    }

    /**
     * 处理生词页返回的JSON中的按钮列表请求参数
     */
    private void bindButtons(List<JsonObject> buttonList) {
        // Only indexes 0, 1 and 2 are used, for the English, Chinese and all buttons in that
        // order. Extra entries are ignored. With fewer entries, the remaining buttons keep
        // whatever text and listener they had.
        for (int i = 0; i < buttonList.size(); i++) {
            JsonObject object = buttonList.get(i);
            String title = object.getString("title");
            final String action = object.getString("action");
            final String actionUrl = object.getString("action_url");
            if (i == 0) {
                bindDownloadButton(mBtnWordEnDownload, title, action, actionUrl);
            } else if (i == 1) {
                bindDownloadButton(mBtnWordZhDownload, title, action, actionUrl);
            } else if (i == 2) {
                bindDownloadButton(mBtnWordAllDownload, title, action, actionUrl);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_word_error_page;
    }

    /**
     *  初始化通用标题
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("错词本");
        // The menu icon is shown here, but its click action is only attached once loadLikeList
        // gets an introduce object.
        mIvMenuCommonTitle.setVisibility(View.VISIBLE);
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvMenuText.setVisibility(View.GONE);
        mIvMenuCommonTitle.setImageResource(R.drawable.ic_coupon_explain);
    }


    /**
     * 加载本地数据表中的单词并显示
     */
    private void loadWords(){
        // The reset gives removeWord's bindButtons call a non-null list before the server reply
        // arrives.
        buttonList = new ArrayList<>();
        // The loading view fills the empty list until the query returns. It is swapped for the
        // empty page after a success and the failed page after an error.
        adapter.setEmptyView(R.layout.view_loading_page);
        showLoading();
        Observable
                .create(new Observable.OnSubscribe<List<HS_dict_word>>() {
                    @Override
                    public void call(Subscriber<? super List<HS_dict_word>> subscriber) {
                        List<HS_dict_word> hs_dict_words = DataSupport.where("repo_id=? AND marked=?", repoId, "1")
                                .find(HS_dict_word.class);
                        // Emits a single list of the rows marked 1 for this repository.
                        subscriber.onNext(hs_dict_words);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<HS_dict_word>>() {
                    @Override
                    public void call(List<HS_dict_word> hs_dict_words) {
                        // Swapping the empty view before setNewData makes an empty result show the
                        // empty page instead of the loading one.
                        adapter.setEmptyView(R.layout.view_empty_page);
                        adapter.setNewData(hs_dict_words);
                        if (mWordCount != null) {
                            mWordCount.setText(String.valueOf("已收录单词数："+hs_dict_words.size()));
                        }
                        // Ends the pull-to-refresh spinner. The error action below does the same,
                        // so a refresh stops spinning either way.
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // The server request starts only after the local list is in the adapter,
                        // so the buttons it binds build their URLs from the freshly loaded words.
                        loadLikeList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        adapter.setEmptyView(R.layout.view_failed_page);
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // On a query error the buttons are disabled and loadLikeList is never
                        // called, so the menu icon and button titles stay unchanged.
                        updateDownloadButtons(0);
                    }
                });
    }



    /**
     * Requests dict/likeList for repoId. The reply's introduce object and buttons list set up the
     * menu icon and the download buttons.
     */
    private void loadLikeList() {
        final UrlHelper helper = new UrlHelper("dict/likeList");
        helper.addParam("repo_id",repoId);
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(helper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int callBackId) {
                // On network failure the error view is shown, and the local list already on screen
                // is left in place.
                showErrorView();
                return false;
            }

            @Override
            public void onSuccess(JsonObject json, int callBackId) {

                // Views are null once onDestroy has run unbind().
                if (mIvMenuCommonTitle == null) {
                    return;
                }
                JsonObject introduceObject = json.getJsonObject("introduce");
                // introduce is optional. Without it, the menu icon stays visible but has no click
                // action.
                if (introduceObject != null) {
                    final String action = introduceObject.getString("action");
                    final String actionUrl = introduceObject.getString("action_url");
                    mIvMenuCommonTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(getContext(), action, actionUrl);
                        }
                    });
                }


                buttonList = json.getList("buttons");
                bindButtons(buttonList);
                // The enabled state follows the local word count, not the number of server
                // buttons.
                updateDownloadButtons(adapter.getData().size());
                if(buttonList.size() < 0){
                    updateDownloadButtons(0);
                }

            }

            @Override
            public boolean onRequestFailed(JsonObject json, int callbackId, boolean isCache) {
                return false;
            }
        });
    }

    private void initRecyclerView(){
        mRvWordErrorList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; loadWords fills it through setNewData.
        adapter = new ItemDragAdapter(null);

        // The swipe callback passes both the word and its row. removeWord uses the word to find
        // the database row and the position to update the list.
        adapter.setOnSwipeListener(new ItemDragAdapter.OnSwipeListener() {
            @Override
            public void onItemDelete(String word, int position) {
                removeWord(word, position);
            }
        });
        adapter.bindToRecyclerView(mRvWordErrorList);
        adapter.disableLoadMoreIfNotFullPage();
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_rv_line));
        mRvWordErrorList.addItemDecoration(dividerItemDecoration);
        mRvWordErrorList.setAdapter(adapter);

        // 下拉刷新
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the database query and then the server request, rebuilding the
                // list and all the buttons.
                loadWords();
            }
        });

        //搜索单词
        mTvWordSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.setClass(getContext(), SearchWordActivity.class);
                intent.putExtra("title", "单词搜索");
                intent.putExtra("hint", "请输入要搜索的单词");
                intent.putExtra("isSingle",true);
                intent.putExtra("type","like");
                // Passing repoId keeps the search on the same repository as this list.
                intent.putExtra("repo_id",repoId);
                intent.putExtra("url","dict/searchWord");
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * ButterKnife绑定，初始化通用标题，初始化RecyclerView, 加载本地数据库单词
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initTitleBar and initRecyclerView, which both use them.
        unbinder = ButterKnife.bind(this);
        // Set before loadWords, whose query and request both read it.
        this.repoId = PrefHelper.getString("repo_id");
        initTitleBar();
        initRecyclerView();
        loadWords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, every bound view field is null. The async callbacks' null checks keep late
        // results from touching them.
        unbinder.unbind();
    }

}
