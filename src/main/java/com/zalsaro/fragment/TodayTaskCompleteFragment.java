/*
 * Shows the screen reached when the day's word task ends. On first visible load in mode 0, it
 * queries the local word table on an io thread for the current repo's killed, viewed or marked
 * words. It serialises them to a JSON array string and posts that to dict/backup with action id 1;
 * success marks the data uploaded and posts a BackupEvent. Mode 1 only swaps the picture. The
 * share button sends today's unkilled word count and the number of distinct study days with action
 * id 7, and that reply goes to Utils.shareContent.
 */
package com.zalsaro.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.BackupEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 单词任务完成情况
 * 包含任务处理
 */
public class TodayTaskCompleteFragment extends CommonLazyLoadFragment implements HttpHelper.HttpListener {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.word)
    TextView word;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.bt_share)
    Button btShare;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.bt_back)
    Button btBack;

    /**
     * 当前单词列表是否已经上传到服务器
     */
    private boolean dataUploaded = false;

    /**
     * 是否正在上传单词列表
     */
    private boolean uploading = false;
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, clearing the
     * bound view fields.
     */
    private Unbinder unbinder;
    /**
     * Repo id read from preferences at the start of loadAndUploadWords and reused by the queries
     * in shareWords.
     */
    private String repoId;

    public TodayTaskCompleteFragment() {
    }

    /**
     * @param mode 0 普通模式，1 已完成过的模式
     * @return 当前Fragment
     */
    public static TodayTaskCompleteFragment newInstance(int mode) {
        TodayTaskCompleteFragment todayTaskCompleteFragment = new TodayTaskCompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_mode", mode);
        todayTaskCompleteFragment.setArguments(bundle);
        return todayTaskCompleteFragment;
    }

    /***
     * 筛选并上传单词记录
     */
    private void loadAndUploadWords() {

        Bundle arguments = getArguments();
        // Read before the mode switch, so mode 1 also sets repoId for a later share.
        repoId = PrefHelper.getString("repo_id");
        if (arguments != null) {
            int mode = arguments.getInt("key_mode", 0);

            switch (mode) {
                case 0:
                    // Skips the upload while one is running or after one has succeeded. uploading
                    // is set before the async work starts, so a second call during the query
                    // returns here.
                    if (!uploading && !dataUploaded) {
                        uploading = true;
                        // The database query and the JSON building run inside this Observable on
                        // Schedulers.io(); only the single string result reaches the main thread.
                        Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {

                                //筛选单词记录
                                List<HS_dict_word> hs_dict_word_list = DataSupport
                                        .where("repo_id=? AND (killed = ? OR viewed = ? OR marked = ?)",
                                                repoId,
                                                "1",
                                                "1",
                                                "1")
                                        .find(HS_dict_word.class);

                                // Each selected row becomes one JSON object with its word fields;
                                // a row whose put throws is left out and the rest are still sent.
                                JSONArray jsonArray = new JSONArray();

                                for (int i = 0; i < hs_dict_word_list.size(); i++) {
                                    HS_dict_word hs_dict_word = hs_dict_word_list.get(i);
                                    String viewday = hs_dict_word.getView_Date();
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("word", hs_dict_word.getWord());
                                        jsonObject.put("repo_id", hs_dict_word.getRepo_id());
                                        jsonObject.put("killed", hs_dict_word.getKilled());
                                        jsonObject.put("viewed", hs_dict_word.getViewed());
                                        jsonObject.put("marked", hs_dict_word.getMarked());
                                        jsonObject.put("mean", hs_dict_word.getMean());
                                        jsonObject.put("symbol", hs_dict_word.getSymbol());
                                        jsonObject.put("sort", hs_dict_word.getSort());
                                        jsonObject.put("id", hs_dict_word.getSort());
                                        jsonObject.put("view_date", viewday == null ? "" : viewday);
                                        jsonArray.put(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Emits the whole array once, even when it is empty, so an empty
                                // selection still sends a backup request with data "[]".
                                subscriber.onNext(jsonArray.toString());
                                subscriber.onCompleted();

                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        // Runs on the thread that calls subscribe, because
                                        // subscribeOn sits above this step, and it runs before the
                                        // io work begins.
                                        showLoading();
                                    }
                                })
                                .doOnTerminate(new Action0() {
                                    @Override
                                    public void call() {
                                        // Called on both completion and error, so the loading view
                                        // is hidden even if the query fails.
                                        hideLoading();
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(String s) {
                                        // Runs on the main thread because of observeOn. The JSON
                                        // string goes out as the data parameter, and action id 1
                                        // routes the reply to the final branch of onSuccess.
                                        UrlHelper urlHelper = new UrlHelper("dict/backup");
                                        HttpHelper httpHelper = new HttpHelper(1, getContext());
                                        urlHelper.addParam("data", s);
                                        httpHelper.request(urlHelper, TodayTaskCompleteFragment.this);
                                    }
                                });
                    }
                    break;

                case 1:
                    // Mode 1 uploads nothing and only shows the finished picture.
                    image.setImageResource(R.drawable.study_over);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onSuccess(JsonObject allObject, int actionId) {
        // Replies are told apart by action id. 7 is the share request, and 123456 only shows the
        // server message. Any other id, such as 1 from the backup, is taken as a finished upload.
        if (actionId == 7) {
            Utils.shareContent(getContext(), parent, allObject, this, "dict", allObject.getString("uid"));
        } else if (actionId == 123456) {
            CustomToast.show(allObject.getString("msg"));
        } else {
            dataUploaded = true;
            // Announces the finished backup with the current time string from Utils.getNowString.
            EventBus.getDefault().post(new BackupEvent(Utils.getNowString()));

        }
    }

    @Override
    public boolean onFailure(int actionId) {
        // Only a failed backup clears uploading, so a later loadAndUploadWords call can try again.
        // Failures of share and 123456 requests leave the flag as it is.
        if (actionId != 7 && actionId != 123456)
            uploading = false;
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject allObject, int actionId, boolean isFail) {
        return false;
    }

    @Override
    protected void lazyLoad() {
        // Runs once: the view must exist (isPrepared, set in onViewCreated), the page must be
        // visible, and needLoad is then cleared.
        if (isPrepared && needLoad) {
            if (isVisibleToUser) {
                loadAndUploadWords();
                needLoad = false;
            }
        }
    }


    //分享剩余的单词量与完成单词本的天数
    public void shareWords() {
        UrlHelper urlHelper = new UrlHelper("share/shareInfo");
        // Counts today's words for this repo that are not killed, matching view_date against
        // today's date written as yyyy-MM-dd.
        List<HS_dict_word> hs_dict_word_list = DataSupport
                .where("repo_id=? AND view_date = ? AND killed = ?",
                        repoId,
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString(),
                        "0")
                .find(HS_dict_word.class);
        urlHelper.addParam("dict_words",
                hs_dict_word_list != null ? hs_dict_word_list.size() : 0);
        // Empty and 'null' view dates are excluded, so rows dated A, A, B and "" give dict_days 2.
        Cursor cursor = DataSupport.findBySQL("SELECT DISTINCT view_Date FROM HS_dict_word WHERE repo_id=? AND view_Date<>'' AND view_Date<>'null'", repoId);
        // getCount gives the number of distinct dates, and the cursor is closed straight after
        // reading it.
        int count = cursor.getCount();
        cursor.close();
        urlHelper.addParam("dict_days", count);
        // Action id 7 makes onSuccess hand the reply to Utils.shareContent along with the parent
        // layout.
        new HttpHelper(7, getContext()).request(urlHelper, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_today_task_complete, container, false);
        // Binds the annotated views to this fragment; they are null until this call and are
        // cleared again in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound views and click listeners so this fragment keeps no reference to the
        // destroyed view.
        unbinder.unbind();
    }

    /**
     * @param view 页面触控事件
     */
    @OnClick({R.id.bt_share, R.id.bt_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Share sends the counts to the server, and back closes the hosting activity.
            case R.id.bt_share:
                shareWords();
                break;
            case R.id.bt_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // lazyLoad is not called here; setting the flag only lets a later call go ahead.
        super.onViewCreated(view, savedInstanceState);
        //用做于懒加载
        isPrepared = true;

    }

}
