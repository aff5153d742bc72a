/*
 * Downloads a dictionary archive, unpacks it and copies its words into the app's LitePal store,
 * driving the screen from download events. onCreate checks the network, possibly after a confirm
 * dialog, asks HSApplication to start the download from the down_url extra, and then registers for
 * sticky EventBus events. Start and progress events update the size text. The finish event hands
 * the file to unzipDictionary, which extracts it on an IO thread and then calls importWords to
 * read every h_dict_word row and save them in one saveAll. running drives the start/pause button,
 * and importing blocks going back.
 */
package com.zalsaro.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.H_Dict_Word;
import com.zalsaro.event.OnCancelEvent;
import com.zalsaro.event.OnDownloadErrorEvent;
import com.zalsaro.event.OnFinishEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.event.OnStartEvent;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadWordsActivity extends CommonActivity {
    /**
     * True between a start or progress event and a cancel, error or finish event; the cancel
     * button reads it to choose between restarting and pausing.
     */
    private boolean running = false;
    /**
     * Set when unzipping begins and cleared when unzipping fails or the import ends either way, so
     * goBack refuses to leave for that whole span.
     */
    private boolean importing = false;

    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.menu_text)
    TextView menuText;
    @BindView(R.id.menu_image)
    ImageView menuImage;
    @BindView(R.id.menu_more)
    ImageView menuMore;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.top_bar)
    LinearLayout topBar;
    @BindView(R.id.notice_text)
    TextView noticeText;
    @BindView(R.id.notice_del)
    TextView noticeDel;
    @BindView(R.id.notice_layout)
    LinearLayout noticeLayout;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    private void unzipDictionary(final String zipPath) {
        importing = true;
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
            // Runs on the IO scheduler; an empty path from unzipTo counts as failure and goes to
            // onError, which clears importing and shows a toast.
            String unZipPath = Utils.unzipTo(zipPath, HSApplication.getStorageDirWithSeparator()
                    + File.separator + "dict");
            if (TextUtils.isEmpty(unZipPath)) {
                subscriber.onError(new Throwable("解压失败"));
            } else {
                // Only true is ever emitted here, so onNext always starts the import.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        importing = false;
                        dismissProgress();
                        CustomToast.show("词库解压失败");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // The import reads h_dict.db from the dict folder the archive was
                            // extracted into.
                            importWords(HSApplication.getStorageDirWithSeparator()
                                    + "dict" + File.separator + "h_dict.db");
                        }
                    }
                });
    }

    private void importWords(final String dbPath) {
        // Set on the main thread before the work moves to the IO scheduler.
        tvProgress.setText("正在导入词库，请稍后...");
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                List<H_Dict_Word> words = null;
                Cursor cursor = null;
                SQLiteDatabase dbDict = null;
                try {
                    words = new ArrayList<>();
                    // Opened read-only because rows are only copied out; the query takes every
                    // column of every row in h_dict_word.
                    dbDict = SQLiteDatabase.openDatabase(dbPath, null,
                            SQLiteDatabase.OPEN_READONLY);
                    cursor = dbDict.query("h_dict_word", null, null, null, null, null, null);
                    // An empty table makes moveToFirst return false, so nothing is added, saveAll
                    // gets an empty list and the stream completes normally.
                    boolean hasNext = cursor.moveToFirst();
                    while (hasNext) {

                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
                        String mean = cursor.getString(cursor.getColumnIndex("mean"));
                        String source = cursor.getString(cursor.getColumnIndex("source"));
                        String story = cursor.getString(cursor.getColumnIndex("story"));
                        String dict = cursor.getString(cursor.getColumnIndex("dictionary"));
                        String remember = cursor.getString(cursor.getColumnIndex("remember"));

                        H_Dict_Word word = new H_Dict_Word();
                        word.setName(name);
                        word.setSymbol(symbol);
                        word.setMean(mean);
                        word.setSource(source);
                        word.setStory(story);
                        word.setDictionary(dict);
                        word.setRemember(remember);
                        // New entries start with killed and marked false and an empty schedual
                        // string, whatever the source row holds.
                        word.setKilled(false);
                        word.setMarked(false);
                        word.setSchedual("");

                        words.add(word);

                        hasNext = cursor.moveToNext();
                    }
                    cursor.close();
                    // All rows are gathered in memory first and saved in a single saveAll call
                    // after the loop.
                    DataSupport.saveAll(words);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in opening, reading or saving goes to onError; the finally block
                    // closes the cursor and the database on both paths.
                    subscriber.onError(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (dbDict != null) {
                        dbDict.close();
                    }
                }
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        importing = false;
                        dismissProgress();
                        // Only this success path gives the caller RESULT_OK; the error path
                        // finishes without setting a result.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        importing = false;
                        dismissProgress();
                        CustomToast.show("数据库导入失败");
                        finish();
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    private void checkNetwork() {
        if (getIntent() != null) {
            int type = Utils.getNetworkType(this);
            // Any network type other than 0 shows a confirm dialog warning about data use off
            // WiFi; Cancel finishes the activity and Confirm starts the download.
            if (type != 0) {
                CustomDialog dialog = new CustomDialog.Builder(this)
                        .setMessage("当前处于非wifi环境下，下载词库需要耗费流量，是否继续？")
                        .setCancelable(false)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload();
                            }
                        })
                        .create();
                dialog.show();
            } else {
                startDownload();
            }
        }

    }

    private void startDownload() {
        // HSApplication owns the download itself and reports back through the events handled
        // below.
        HSApplication.startWordDownload(getIntent().getStringExtra("down_url"));
        CustomToast.show("正在下载词库...");
    }

    private void setupTitle() {
        setTitle("下载词库");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_words;
    }

    @Override
    public void goBack() {
        // Back is blocked only while importing; leaving during the download itself is allowed.
        if (!importing) {
            super.goBack();
        } else {
            CustomToast.show("正在导入数据，请耐心等待");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setupTitle();
        checkNetwork();
        // Registered after checkNetwork; since the handlers are sticky, the latest event of each
        // type already posted is delivered on registration, so a reopened screen picks up the
        // current download state.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching this destroyed activity's views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHandleEvent(OnCancelEvent event) {
        running = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHandleEvent(OnDownloadErrorEvent event) {
        running = false;
        tvProgress.setText("下载失败，请检查网络或存储空间");
        // The word service is unbound through HSApplication on both error and finish.
        HSApplication.unbindWordService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHandleEvent(OnFinishEvent event) {
        running = false;
        tvProgress.setText("正在解压文件，请稍候...");
        // The bar and the cancel button are hidden because the download is over; from here only
        // the dialog shown by showLoading tracks the work.
        progressBar.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        // Built with setCancelable(false) and assigned before showLoading, for the unzip and
        // import that follow.
        progress = new CustomProgress.Builder(this)
                .setCancelable(false)
                .create();
        showLoading();
        unzipDictionary(event.getFilePath());
        HSApplication.unbindWordService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHandleEvent(OnProgressEvent event) {
        running = true;
        // The event's progress value goes straight into the bar, so it has to fall within the
        // bar's range.
        progressBar.setProgress(event.getProgress());
        tvProgress.setText(Utils.formatFileSize(event.getCurrentSize())
                + "/" + Utils.formatFileSize(event.getTotalSize()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHandleEvent(OnStartEvent event) {
        running = true;
        tvProgress.setText(Utils.formatFileSize(event.getCurrentSize())
                + "/" + Utils.formatFileSize(event.getTotalSize()));
    }

    @OnClick(R.id.tv_cancel)
    public void onViewClicked() {
        // Toggles on running: when stopped it restarts the download from down_url, and when
        // running it unbinds the word service; the label then shows the next action.
        if (!running) {
            HSApplication.startWordDownload(getIntent().getStringExtra("down_url"));
            tvCancel.setText("暂停");
        } else {
            HSApplication.unbindWordService();
            tvCancel.setText("开始");
        }
    }
}
