/*
 * Shows cache-management settings rows and clears three groups of cached files when asked.
 * onCreate builds the rows with a loading placeholder. UpdateAsyncTask then fills the directory
 * lists and size strings off the main thread and calls loadData, which empties the container and
 * rebuilds the rows with the measured sizes. Each clear action reads those same directory lists,
 * deletes the files, sets its size string to zero and rebuilds again through loadData. A separate
 * CheckThread measures a legacy download folder and posts the total to checkHandler, which offers
 * to delete the folder when it is not empty.
 */
package com.zalsaro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.DBHelper;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.SettingItem;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CacheManageActivity extends CommonActivity {

    /**
     * These formatted sizes are written by UpdateAsyncTask on a background thread and by the clear
     * actions. While one is null or empty, its row shows the loading text instead.
     */
    private String videoCacheSize;
    private String imageCacheSize;
    private String dataCacheSize;

    //video cache
    private SparseArray<String> videoCacheDirs = new SparseArray<>();
    //image cache
    private SparseArray<String> imageCacheDirs = new SparseArray<>();
    /**
     * Like the video and image lists, keys are appended in order 0, 1, 2…, so get(i) for i below
     * size() visits every path. The lists stay empty until UpdateAsyncTask has run, so a clear
     * tapped earlier deletes nothing from disk.
     */
    private SparseArray<String> dataCacheDirs = new SparseArray<>();

    /**
     * container is assigned inside initSettingItems, so loadData relies on onCreate having built
     * the rows once before it runs.
     */
    private ViewGroup container;
    private String downloadDir;
    {
        // This legacy folder sits at the external storage root. CheckThread measures it, and
        // checkHandler's dialog removes it whole.
        downloadDir = Environment.getExternalStorageDirectory() + "/vyanke_DownFile2/";
    }

    /**
     * Receives what == 1 from CheckThread with the folder size boxed as a Long in obj. It runs on
     * the thread that created the Handler, so the dialog is built on the main thread.
     */
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A size of 0, meaning an empty or absent folder, skips the prompt entirely.
                if ((long) msg.obj > 0) {
                    new CustomDialog.Builder(getActivity()).setCancelable(false)
                            .setMessage("检测到您的手机上残留本APP旧版本的无用缓存数据，建议删除！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Storage is checked again when the user confirms, since its
                                    // state can change while the dialog is open.
                                    if (Utils.isExternalStorageMounted()) {
                                        File file = new File(downloadDir);
                                        boolean result = deleteFile(file);
                                        // Only a complete deletion shows the toast; a partial one
                                        // stays silent.
                                        if (result) {
                                            CustomToast.show("残留数据删除完成！");
                                        }
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
            }
        }
    };

    /**
     * Deletes depth-first: each child of a directory is removed before the directory itself, since
     * File.delete fails on a non-empty directory. The first entry that cannot be deleted stops the
     * walk and returns false, leaving the rest in place. For example, a folder holding a.mp4 and
     * sub/b.jpg is emptied as a.mp4, b.jpg, sub, then the folder, and the result is that of the
     * last delete.
     */
    private boolean deleteFile(File fileOrDirectory) {
        boolean result = false;
        if (fileOrDirectory.isDirectory()) {
            String[]fileList = fileOrDirectory.list();
            for (int i = 0; i < fileList.length; i++) {
                File f = new File(fileOrDirectory, fileList[i]);
                result = deleteFile(f);
                if (!result) {
                    return result;
                }
            }
        }
        // For a plain file, or for a directory whose children are all gone, this single delete
        // decides the result.
        result = fileOrDirectory.delete();
        return result;
    }

    /**
     * Rebuilds every row from the current size fields. loadData empties the container first;
     * calling this without that step would stack duplicate rows.
     */
    private void initSettingItems() {

        container = (ViewGroup) findViewById(R.id.container);
        setTitle(R.string.more_cache_manager);

        // The switch shows the negation of isOnlyWifiImage(), and the stored preference is
        // likewise the negation of the switch state.
        boolean onlyWifiLoadImage = !HSApplication.isOnlyWifiImage();

        SettingItem onlyWifiSettingItem = new SettingItem(
                0, R.string.only_wifi_load_image_mode, null,
                false, true, onlyWifiLoadImage, new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                PrefHelper.putBoolean("key_only_wifi_image", !isChecked);
            }
        });
        onlyWifiSettingItem.addTo(container);

        // The video row's subtitle falls back to the loading text until UpdateAsyncTask has set
        // videoCacheSize.
        SettingItem videoItem = new SettingItem(
                0, R.string.more_cache_clear_video,
                TextUtils.isEmpty(videoCacheSize)?getString(R.string.text_size_loading) : videoCacheSize, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(getActivity()).setCancelable(false)
                        .setMessage("是否确定删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears all download records first, then every video directory
                                // collected by UpdateAsyncTask, all on the main thread;
                                // deleteFile's result is ignored here.
                                DBHelperVideoDownload.getInstance().deleteAll();
                                for (int i = 0, size = videoCacheDirs.size(); i < size; i++) {
                                    File videoDir = new File(videoCacheDirs.get(i));
                                    deleteFile(videoDir);
                                }
                                // The size is set to zero directly rather than re-measured, and
                                // loadData(false) rebuilds the rows so the new value shows.
                                videoCacheSize = Utils.formatFileSize(0L);
                                loadData(false);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }
        });
        videoItem.addTo(container);
        SettingItem imageItem = new SettingItem(
                0, R.string.more_cache_clear_image_text, TextUtils.isEmpty(imageCacheSize) ? getString(R.string.text_size_loading) : imageCacheSize,
                true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image row hands off to showClearImageDialog, which does its deletion on a
                // background thread.
                showClearImageDialog();
            }
        });
        imageItem.addTo(container);

        SettingItem dataItem = new SettingItem(
                0, "清除资料缓存", TextUtils.isEmpty(dataCacheSize) ? getString(R.string.text_size_loading) : dataCacheSize,
                false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(getActivity()).setCancelable(false)
                        .setMessage("是否确定删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Follows the same pattern as the video row: delete each collected
                                // data directory, then show zero by rebuilding the rows.
                                for (int i = 0, size = dataCacheDirs.size(); i < size; i++) {
                                    File videoDir = new File(dataCacheDirs.get(i));
                                    deleteFile(videoDir);
                                }
                                dataCacheSize = Utils.formatFileSize(0L);
                                loadData(false);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();


            }
        });
        dataItem.addTo(container);

        SettingItem saveToPosition = new SettingItem(0, "设置缓存目录", "", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is read back from StorageSelectActivity, and nothing here re-scans
                // when it returns.
                startActivity(new Intent(getActivity(), StorageSelectActivity.class));
            }
        });
        saveToPosition.addTo(container);
    }

    /**
     * Clears Glide's disk cache, every image-group directory and the json_cache table inside an
     * Observable subscribed on the io scheduler. It then rebuilds the rows on the main thread once
     * a value is emitted. The image group also holds the database directory at key 0, plus the
     * upgrade apk and log folders.
     */
    private void showClearImageDialog() {
        new CustomDialog.Builder(getActivity())
                .setMessage(getString(R.string.clear_cache_message))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                subscriber.onStart();
                                //清楚图片显示缓存
                                Glide.get(getActivity()).clearDiskCache();
                                //清除sd卡上的缓存文件
                                for (int i = 0, size = imageCacheDirs.size(); i < size; i++) {
                                    File imageDir = new File(imageCacheDirs.get(i));
                                    Utils.deleteFiles(imageDir);
                                }
                                //清除网络缓存
                                DBHelper dbHelper = DBHelper.getInstance();
                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                // Passing null as the where clause removes every row of
                                // json_cache.
                                db.delete("json_cache", null, null);
                                //计算缓存大小
                                imageCacheSize = Utils.formatFileSize(0L);
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Boolean value) {
                                loadData(false);
                            }
                        });

                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cache_manage;
    }

    @Override
    public void loadData(boolean isNetWork) {
        // Each call discards every row and rebuilds from the size fields; both the size scan and
        // the clear actions refresh the screen this way.
        super.loadData(isNetWork);
        container.removeAllViews();
        initSettingItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows are built before the scan starts. The screen therefore shows loading
        // placeholders at once, and container is assigned before onPostExecute calls loadData.
        initSettingItems();
        new UpdateAsyncTask().execute();
        // Runs alongside the size scan; its only output is the message it sends to checkHandler.
        new CheckThread().start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session that onResume starts.
        MobclickAgent.onPageEnd("CacheManageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CacheManageActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Builds the three directory lists and measures them. Paths on the first mounted volume are
     * always added. When Utils.getMountedVolumePaths returns more than one volume, the matching
     * folders under Android/data on the second volume are appended and their sizes added to the
     * same totals.
     */
    private class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {
            long videoTotalSize = 0;
            long imageTotalSize = 0;
            SparseArray<String> list = Utils.getMountedVolumePaths();

            //Glide image
            long glideLocalSize = Utils.getFolderSize(new File(getCacheDir() + File.separator + "image_manager_disk_cache"));

            //video cache
            String path = list.valueAt(0) + "/" + HSApplication.getAppInstance().getPackageName() + "/.temp" + File.separator;
            // Video key 0 is a hidden .temp folder under the package name on the first volume.
            videoCacheDirs.append(0, path);

            //image cache
            //database directory
            String dbDir = getDatabasePath("zalsaro.db").getParentFile().getAbsolutePath();
            imageCacheDirs.append(0, dbDir);
            //default upgrade apk directory
            String upgrade = list.get(0) +  "/" + HSApplication.getAppInstance().getPackageName() + "/apk"  + File.separator;
            imageCacheDirs.append(1, upgrade);
            //log directory
            String logDirectory = list.get(0) + "/" + HSApplication.getAppInstance().getPackageName() + "/logs" + File.separator;
            imageCacheDirs.append(2, logDirectory);

            //data cache dir
            String tempPath = list.get(0) + "/" + HSApplication.getAppInstance().getPackageName() + "/latexs" + File.separator;
            dataCacheDirs.append(0, tempPath);

            String tempImages = list.get(0) + "/" + HSApplication.getAppInstance().getPackageName() + "/images" + File.separator;
            dataCacheDirs.append(1, tempImages);

            // Each folder on the first volume is measured once here; sizes from the second volume
            // are added below only when that volume exists.
            videoTotalSize = Utils.getFolderSize(new File(videoCacheDirs.get(0)));
            long databaseSize = Utils.getFolderSize(new File(imageCacheDirs.get(0)));
            long upgradeSize = Utils.getFolderSize(new File(imageCacheDirs.get(1)));
            long logSize = Utils.getFolderSize(new File(imageCacheDirs.get(2)));
            long dataLatexSize = Utils.getFolderSize(new File(dataCacheDirs.get(0)));
            long dataImageSize = Utils.getFolderSize(new File(dataCacheDirs.get(1)));
            // Keys for the second volume continue each sequence (video 1, image 3 and 4, data 2
            // and 3), so every list's keys stay contiguous for the get(i) loops.
            if (list.size() > 1) {

                String oldPath = list.get(1)
                        + "/Android/data/"
                        + HSApplication.getAppInstance().getPackageName()
                        + "/files/"
                        + ".temp"
                        + File.separator;
                videoCacheDirs.append(1, oldPath);

                String oldImagePath = list.get(1)
                        + "/Android/data/"
                        + HSApplication.getAppInstance().getPackageName()
                        + "/files/"
                        + "apk"
                        + File.separator;

                imageCacheDirs.append(3, oldImagePath);
                String oldLog = list.get(1)
                        + "/Android/data/"
                        + HSApplication.getAppInstance().getPackageName()
                        + "/files/"
                        + "logs"
                        + File.separator;
                imageCacheDirs.append(4, oldLog);

                String oldLatex = list.get(1)
                        + "/Android/data/"
                        + HSApplication.getAppInstance().getPackageName()
                        + "/files/"
                        + "latexs"
                        + File.separator;
                dataCacheDirs.append(2, oldLatex);

                String oldImage = list.get(1)
                        + "/Android/data/"
                        + HSApplication.getAppInstance().getPackageName()
                        + "/files/"
                        + "images"
                        + File.separator;
                dataCacheDirs.append(3, oldImage);

                videoTotalSize += Utils.getFolderSize(new File(videoCacheDirs.get(1)));

                upgradeSize += Utils.getFolderSize(new File(imageCacheDirs.get(3)));
                logSize += Utils.getFolderSize(new File(imageCacheDirs.get(4)));

                dataLatexSize += Utils.getFolderSize(new File(dataCacheDirs.get(2)));
                dataImageSize += Utils.getFolderSize(new File(dataCacheDirs.get(3)));
            }
            // Example: Glide 2 MB, database 1 MB, apk 0 and logs 512 KB give 3.5 MB for the image
            // row.
            imageTotalSize = glideLocalSize + databaseSize + upgradeSize + logSize;
            imageCacheSize = String.valueOf(Utils.formatFileSize(imageTotalSize));
            // The data row sums the latex and images folders across both volumes.
            dataCacheSize = String.valueOf(Utils.formatFileSize(dataLatexSize + dataImageSize));
            videoCacheSize = String.valueOf(Utils.formatFileSize(videoTotalSize));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so this rebuild is where the measured sizes
            // first appear.
            loadData(false);
        }
    }

    /**
     * Measures the legacy download folder off the main thread and hands the size to checkHandler
     * as a message with what 1.
     */
    private class CheckThread extends Thread {
        @Override
        public void run() {
            long size = Utils.getFolderSize(new File(downloadDir));
            checkHandler.obtainMessage(1, size).sendToTarget();
        }
    }
}
