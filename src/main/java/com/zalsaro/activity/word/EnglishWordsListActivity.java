/*
 * Lists downloadable word repositories and stores a chosen repository's words in the local LitePal
 * database. The list comes from the "dict/repos" request and is parsed from its "list" field into
 * WordListBean rows for a WordTypeListAdapter. A row's download button disables itself and calls
 * downloadRepo, which downloads into the cache directory, then parses and saves the words on an io
 * thread and reports back to the adapter with a state string. Clicking a row in the
 * "to_db_complete" state opens RememberActivity for that repo, and save work is tracked in a
 * CompositeSubscription that onDestroy unsubscribes.
 */
package com.zalsaro.activity.word;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.zalsaro.R;
import com.zalsaro.adapter.WordTypeListAdapter;
import com.zalsaro.bean.WordListDataBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.WordListBean;
import com.zalsaro.entity.WordProgressBean;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.CustomToast;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EnglishWordsListActivity extends CommonActivity {
    public static final String TAG = EnglishWordsListActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private WordTypeListAdapter adapter;
    /**
     * Assigned in loadRepos, and loadData(boolean) dereferences it, so loadData must not run
     * before loadRepos.
     */
    private UrlHelper listUrl = null;
    /**
     * Created in onCreate and unsubscribed in onDestroy, so database-save results that arrive
     * after the activity is destroyed do not reach the adapter or the toast.
     */
    private CompositeSubscription subscriptions;
    /**
     * Built lazily by showProgress and reused for every later download.
     */
    private CustomProgress progressDialog;

    /**
     * 设置标题
     */
    private void setupTitle() {
        setTitle("词库");
    }

    /**
     * 下载repo
     */
    private void downloadRepo(String url, final int position, String repoId) {

        // The dialog is not cancelable. It is hidden when the downloaded data has been saved or
        // rejected in onFinish, or when the download fails or is cancelled.
        showProgress();

        HttpHelper httpHelper = new HttpHelper(this);
        final UrlHelper urlHelper = new UrlHelper(url);
        // The file goes into the cache directory. Its name is MD5Coder.getMD5Code(repoId), the same value
        // that is passed as the download key below, so both match for a given repo.
        DownloadRequest request = NoHttp.createDownloadRequest(urlHelper.getRequestUrl(),
                RequestMethod.POST, getCacheDir() + File.separator, MD5Coder.getMD5Code(repoId), true, true);
        // Carries the UrlHelper's parameters into the POST request.
        request.add(urlHelper.getAllParams());


        // The request id is derived from the row; for example, position 3 gives 300. The listener
        // methods below use the captured position, not this id.
        httpHelper.download(position * 100, MD5Coder.getMD5Code(repoId), request, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                hideProgress();
                // Each failure path reports progress 100 with the "to_db_default" state, which
                // onItemClick ignores; only a successful save sets "to_db_complete".
                adapter.updateProgress(100, "", position, "to_db_default");
                CustomToast.show(EnglishWordsListActivity.this, exception != null ? exception.getMessage() : "下载失败");
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {

            }

            @Override
            public void onFinish(int what, final String jsonData) {
                Subscription subscription = Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        // Parsing and DataSupport.saveAll run on the io scheduler, and the result
                        // callbacks below run on the main thread so they can touch the dialog and
                        // the adapter.
                        WordListDataBean jsonObject = GsonUtils.fromJson(jsonData, WordListDataBean.class);
                        // A null parse result or a null list goes to the error callback with the
                        // same "下载失败" message that a download error without an exception shows.
                        if (jsonObject != null) {
                            List words = jsonObject.list;
                            if (words != null) {
                                //更新到数据库
                                DataSupport.saveAll(words);
                                subscriber.onNext("success");
                            } else {
                                subscriber.onError(new Throwable("下载失败"));
                            }
                        } else {
                            subscriber.onError(new Throwable("下载失败"));
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        hideProgress();
                        adapter.updateProgress(100, "", position, "to_db_complete");
                        CustomToast.show(EnglishWordsListActivity.this, "下载词库成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgress();
                        adapter.updateProgress(100, "", position, "to_db_default");
                        CustomToast.show(EnglishWordsListActivity.this, throwable.getMessage());
                    }
                });

                // Added so that onDestroy can cancel a save that has not delivered its result yet.
                subscriptions.add(subscription);
            }

            @Override
            public void onCancel(int what) {
                // Cancellation resets the row in the same way as an error, but shows no toast.
                hideProgress();
                adapter.updateProgress(100, "", position, "to_db_default");
            }
        });

    }

    /**
     * 加载repos数据
     */
    private void loadRepos() {
        // Stored before loading because loadData(boolean) reads listUrl.
        listUrl = new UrlHelper("dict/repos");
        loadData(listUrl);
    }

    /**
     * 配置RecyclerView
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_word_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new WordTypeListAdapter(getContext());
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        //设置分割线
        recyclerView.addItemDecoration(decoration);
        // With no item animator, updateProgress changes apply to rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        adapter.setWordDownLoadListener(new WordTypeListAdapter.WordDownLoadListener() {

            @Override
            public void onDownload(WordTypeListAdapter.WordItemViewHolder holder, String downLoadUrl, int
                    position) {

                //禁用下载按钮
                Drawable draw = getResources().getDrawable(R.drawable.bg_download_unabled);
                // The button is disabled before the download starts, so the same row cannot start
                // a second download while one is running.
                holder.tvDownload.setEnabled(false);
                holder.tvDownload.setBackground(draw);
                holder.tvDownload.setTextColor(getResources().getColor(R.color.gray));

                //开始下载repo
                downloadRepo(downLoadUrl, position, holder.getRepoId());

            }

            @Override
            public void onItemClick(WordProgressBean wordProgressBean, int position, String key) {
                // Only rows in the "to_db_complete" state respond to a click, and key becomes the
                // "repo_id" extra that RememberActivity reads.
                if ("to_db_complete".equals(wordProgressBean.getState())) {
                    //表明已经下载完了，直接跳转到详情页
                    Intent intent = new Intent();
                    intent.putExtra("repo_id", key);
                    intent.setClass(EnglishWordsListActivity.this, RememberActivity.class);
                    startActivity(intent);
                }
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_english_words_list;
    }

    @Override
    public void onDataLoaded(JsonObject jsonObject) {
        super.onDataLoaded(jsonObject);
        MyLog.debug(TAG, jsonObject.toString());
        // Parses the same "list" field as onSuccess in loadData(boolean), so both paths fill the
        // adapter in the same way.
        List<WordListBean> list = GsonUtils.jsonToList(jsonObject.getString("list"), WordListBean.class);
        adapter.setData(list);
    }

    @Override
    public void loadData(boolean isProgress) {
        super.loadData(isProgress);
        showLoading();
        listUrl.addParam("data_ver", 0);
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(listUrl, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int what) {
                MyLog.debug(TAG, what + "");
                // Each of the three callbacks hides the loading view that was shown before the
                // request.
                hideLoading();
                return false;
            }

            @Override
            public void onSuccess(JsonObject jsonObject, int what) {
                MyLog.debug(TAG, jsonObject.toString());
                hideLoading();
                List<WordListBean> list = GsonUtils.jsonToList(jsonObject.getString("list"), WordListBean.class);
                adapter.setData(list);
            }

            @Override
            public boolean onRequestFailed(JsonObject jsonObject, int what, boolean isNetError) {
                MyLog.debug(TAG, jsonObject.toString());
                hideLoading();
                return false;
            }
        });
    }

    /**
     * 显示过度动画
     */
    public void showProgress() {
        // The dialog is built once as non-cancelable and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new CustomProgress.Builder(this)
                    .setCancelable(false).create();
        }
        progressDialog.show();
    }

    /**
     * 关闭过度动画
     */
    public void hideProgress() {
        // Does nothing when no dialog has been built or it is already hidden, so each success and
        // failure path can call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = new CompositeSubscription();
        setupTitle();
        setupRecyclerView();
        loadRepos();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops pending save callbacks from updating the
        // views of this activity.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
