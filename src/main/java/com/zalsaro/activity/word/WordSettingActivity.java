/*
 * Settings screen for the word feature, offering an auto-play switch, a backup of studied words to
 * the server and a restore that overwrites local word rows. The auto-play switch is read from and
 * written back to the "auto_play" preference. Backup reads flagged rows on an IO thread, turns
 * them into one JSON array string, then posts it on the main thread as request code 1, whose
 * success lands in onSuccess. Restore asks for confirmation, then downloads under a name derived
 * from repoId and updates each matching local row on an IO thread before reporting a count.
 * Restore also starts by itself when the launching intent carries KEY_RESTORE set to true.
 */
package com.zalsaro.activity.word;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.bean.WordData;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.CustomToast;
import com.suke.widget.SwitchButton;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WordSettingActivity extends CommonActivity implements HttpHelper.HttpListener {
    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.menu_text)
    TextView menuText;
    @BindView(R.id.menu_image)
    ImageView menuImage;
    @BindView(R.id.menu_more)
    ImageView menuMore;
    @BindView(R.id.notice_text)
    TextView noticeText;
    @BindView(R.id.notice_del)
    TextView noticeDel;
    @BindView(R.id.notice_layout)
    LinearLayout noticeLayout;
    @BindView(R.id.top_bar)
    LinearLayout topBar;
    @BindView(R.id.switchButton)
    SwitchButton switchButton;
    @BindView(R.id.ll_backup)
    LinearLayout llBackup;
    @BindView(R.id.ll_recovery)
    LinearLayout llRecovery;

    /**
     * Read once in onCreate from the "repo_id" preference; its MD5 names the restore download, so
     * it must be loaded before any restore can run.
     */
    private String repoId;
    /**
     * Created lazily by showProgress and reused for every later show, so only one progress dialog
     * exists per activity.
     */
    private CustomProgress progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_word_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initSwitch, because switchButton is null until ButterKnife
        // fills it in.
        ButterKnife.bind(this);
        repoId = PrefHelper.getString("repo_id");
        initSwitch();
        // Runs last so that repoId and the bound views are ready if the restore dialog opens at
        // once.
        checkRestoreIntent();
    }

    private void checkRestoreIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean needRestore = intent.getBooleanExtra("KEY_RESTORE", false);
            if (needRestore) {
                showRestoreDialog();
            }
        }
    }

    private void initSwitch() {
        setTitle("单词杀设置");
        // Defaults to true, so auto-play is on until the user turns it off.
        boolean isAutoPlay = PrefHelper.getBoolean("auto_play", true);
        switchButton.setChecked(isAutoPlay);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each toggle is saved at once; there is no separate save step.
                PrefHelper.putBoolean("auto_play", isChecked);
            }
        });
    }

    /**
     * Both failure callbacks return false for every request code and do nothing else, so a failed
     * backup shows no message here.
     */
    @Override
    public boolean onFailure(int what) {
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject response, int what, boolean isFromCache) {
        return false;
    }

    @Override
    public void onSuccess(JsonObject response, int what) {
        // Only code 1, the backup request, is handled; the restore download goes through
        // DownloadListener and never reaches this method.
        if (what == 1) {
            CustomToast.show("备份成功！");
            // loadData is not defined in this class.
            loadData(false);
        }
    }

    /**
     * Builds a dialog the user cannot cancel, so it stays up until hideProgress dismisses it.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgress.Builder(this).setCancelable(false).create();
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // The isShowing check means extra calls, such as one after a dialog was already dismissed,
        // do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 恢复对话框
     */
    private void showRestoreDialog() {
        // The helpers are built when the dialog opens, but the request is only made if the user
        // taps 确定; 取消 passes a null listener and just closes the dialog.
        final UrlHelper urlHelper = new UrlHelper("dict/restore");
        final HttpHelper httpHelper = new HttpHelper(2, this);
        new CustomDialog.Builder(WordSettingActivity.this)
                .setMessage("恢复后将覆盖当前进度，是否恢复？")
                .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress();
                // The target file name is MD5Coder.getMD5Code(repoId), the same key passed to
                // httpHelper.download below; the two must stay equal.
                DownloadRequest downloadRequest =
                        NoHttp.createDownloadRequest(urlHelper.getRequestUrl(),
                                RequestMethod.POST, Utils.getDownloadDir(),
                                MD5Coder.getMD5Code(repoId), true, true);
                // The same UrlHelper supplies both the URL and the POST parameters, so the two
                // always match.
                downloadRequest.add(urlHelper.getAllParams());
                httpHelper.download(2, MD5Coder.getMD5Code(repoId), downloadRequest, new DownloadListener() {
                    @Override
                    public void onStart(int i, boolean b, long l, Headers headers, long l1) {
                    }

                    @Override
                    public void onProgress(int i, int i1, long l) {
                    }

                    // The string passed to onFinish goes straight to GsonUtils.fromJson as the
                    // WordData source; parsing and row updates run on an IO thread.
                    @Override
                    public void onFinish(int i, final String s) {
                        Observable.create(new Observable.OnSubscribe<Integer>() {
                            @Override
                            public void call(Subscriber<? super Integer> subscriber) {

                                WordData data = GsonUtils.fromJson(s, WordData.class);
                                if (data != null) {
                                    List<HS_dict_word> dictList = data.data;
                                    if (dictList != null) {
                                        for (HS_dict_word word : dictList) {
                                            // updateAll writes this entry's values into every
                                            // local row with the same repo_id and word, so an
                                            // entry with no matching row changes nothing and adds
                                            // no row.
                                            word.updateAll("repo_id=? AND word=?",
                                                    word.getRepo_id(), word.getWord());
                                        }
                                        // The emitted count is the number of entries received, not
                                        // the number of rows changed; an empty list shows
                                        // "恢复数据0条".
                                        subscriber.onNext(dictList.size());
                                    } else {
                                        // A missing list and a missing WordData both end in the
                                        // same error, whose message is shown as a toast on the
                                        // main thread.
                                        subscriber.onError(new Throwable("获取数据失败"));
                                    }
                                } else {
                                    subscriber.onError(new Throwable("获取数据失败"));
                                }
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer count) {
                                        CustomToast.show("恢复数据" + count + "条");
                                        hideProgress();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // The dialog is hidden before the toast, matching the
                                        // success path, so it never stays on screen after a failed
                                        // parse.
                                        hideProgress();
                                        CustomToast.show(HSApplication.getAppContext(), throwable.getMessage());
                                    }
                                });

                    }

                    @Override
                    public void onCancel(int i) {
                    }

                    @Override
                    public void onDownloadError(int i, Exception e) {
                        hideProgress();
                        // A null exception falls back to the fixed message 恢复失败.
                        CustomToast.show(HSApplication.getAppContext(), e != null ? e.getMessage() : "恢复失败");
                    }
                });
            }
        }).create().show();
    }

    @OnClick({R.id.ll_backup, R.id.ll_recovery})
    public void onViewClicked(View view) {
        // Both rows share this method through the generated binding, so the view id is what tells
        // them apart.
        switch (view.getId()) {
            case R.id.ll_backup:
                new CustomDialog.Builder(this)
                        .setMessage("是否保存学习进度").setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // showLoading is inherited from CommonActivity and is a different
                                // indicator from progressDialog.
                                showLoading();
                                backupData();
                            }
                        }).create().show();
                break;
            case R.id.ll_recovery:
                // Recovery asks for confirmation inside showRestoreDialog itself, so it needs no
                // extra dialog here.
                showRestoreDialog();
                break;
        }
    }

    /**
     * 备份数据
     */
    private void backupData() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Picks every word that has at least one of killed, viewed or marked equal to "1";
                // words with none of these flags are left out of the backup.
                List<HS_dict_word> list =
                        DataSupport.where(" killed = ? OR viewed = ? OR marked = ?", "1", "1", "1")
                                .find(HS_dict_word.class);

                JSONArray array = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    HS_dict_word word = list.get(i);
                    String viewDate = word.getView_Date();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("word", word.getWord());
                        object.put("repo_id", word.getRepo_id());
                        object.put("killed", word.getKilled());
                        object.put("viewed", word.getViewed());
                        object.put("marked", word.getMarked());
                        object.put("mean", word.getMean());
                        object.put("symbol", word.getSymbol());
                        object.put("sort", word.getSort());
                        object.put("id", word.getSort());
                        // A null view date is sent as an empty string, so every object carries the
                        // view_date key.
                        object.put("view_date", viewDate == null ? "" : viewDate);
                        array.put(object);
                    } catch (JSONException e) {
                        // A JSONException drops only the current word; the loop carries on with
                        // the rest.
                        e.printStackTrace();
                    }
                }
                // The whole array goes out as one string in a single onNext, so the upload below
                // runs once per backup.
                subscriber.onNext(array.toString());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String data) {
                        // The request is built on the main thread after serialisation, and code 1
                        // passed here is the one onSuccess checks for.
                        UrlHelper urlHelper = new UrlHelper("dict/backup");
                        HttpHelper httpHelper = new HttpHelper(1, WordSettingActivity.this);
                        urlHelper.addParam("data", data);
                        httpHelper.request(urlHelper, WordSettingActivity.this);
                    }
                });
    }
}
