/*
 * Splash page that reads the cached ad list from preferences and keeps only ads whose image file
 * is already on disk. adCycleTask then shows those ads one after another on the PosterHandler,
 * each for its own time span, and finally posts launchMainTask. When no ad is usable, the default
 * startup image shows for 2000 ms instead. The skip button, an ad click and onDestroy each remove
 * pending tasks, so MainActivity is not started twice or after the page is gone. onCreate also
 * drops the cached tab config once per install and closes duplicate launcher starts.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.entity.Image;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.PosterHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends CommonActivity {

    /**
     * Ads whose image file exists, in server order. It stays null when no ad data is stored or
     * parsing fails before the list is created.
     */
    private List<Image> adImages;
    private Button skipButton;
    private ImageView adImageView;
    /**
     * adCycleTask reads this and then advances it, so the run after the last ad posts
     * launchMainTask.
     */
    private int adIndex;//为控制展示哪个ad

    private void initViews() {
        adImageView = (ImageView) findViewById(R.id.start_ad_imageView);
        skipButton = (Button) findViewById(R.id.start_ad_bt_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tasks are removed before launchMainTask is posted once. A pending ad change
                // or delayed launch therefore cannot start MainActivity a second time.
                PosterHandler.getInstance().removeCallbacks(adCycleTask);
                PosterHandler.getInstance().removeCallbacks(launchMainTask);
                PosterHandler.getInstance().post(launchMainTask);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    /**
     * Each run shows one ad and reposts itself after that ad's time span, which postDelayed uses
     * directly as milliseconds. For example, three ads with spans 2000, 3000 and 1000 give 6000 ms
     * of ads, then the run that finds adIndex 3 posts launchMainTask.
     */
    Runnable adCycleTask = new Runnable() {
        public void run() {
            if (adIndex < adImages.size()) {
                final Image image = adImages.get(adIndex++);
                // The name is derived from the same image URL that onCreate used for its existence
                // check, so this loads the file found there.
                String fileName = new Md5FileNameGenerator().generate(image.getImageUrl());
                final File file = new File(Utils.getImagesPath(), fileName);
                AppImageLoader.load(getContext(), adImageView, file);
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String action = image.getAction();
                        String actionUrl = image.getActionUrl();
                        String title = image.getTitle();
                        // A click on an ad without both action and action_url does nothing, and
                        // the cycle keeps running.
                        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionUrl)) {
                            // MainActivity is started first, then the ad's route with the title
                            // extra. Removing adCycleTask stops the next ad from running after
                            // finish.
                            Intent intent = new Intent(StartActivity.this, MainActivity.class);
                            startActivity(intent);
                            Bundle extras = new Bundle();
                            extras.putString("title", title);
                            Utils.openRoute(getContext(), action, actionUrl, extras, null);
                            PosterHandler.getInstance().removeCallbacks(adCycleTask);
                            finish();
                        }
                    }
                });
                PosterHandler.getInstance().postDelayed(adCycleTask, image.getTimeSpan());
            } else {
                PosterHandler.getInstance().post(launchMainTask);
            }
        }
    };

    Runnable launchMainTask = new Runnable() {
        public void run() {
            // launch_type 为 splash_ad_from_back 时只关闭本页，否则进入主界面
            Intent fromIntent = getIntent();
            // With no intent, nothing happens and the page stays open.
            if (fromIntent != null) {
                String launchType = fromIntent.getStringExtra("launch_type");
                if (!TextUtils.isEmpty(launchType) && TextUtils.equals(launchType, "splash_ad_from_back")) {
                    finish();
                } else {
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    /**
     * Between Honeycomb and KitKat, both exclusive, only the status bar is hidden. From KitKat on,
     * immersive sticky also hides the navigation bar. Honeycomb and older get no flags.
     */
    protected void setFullScreen() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFullScreen();
        // Runs once per install: the cached config/tabs response is dropped and the flag is set,
        // so later starts skip this step.
        if (!PrefHelper.getBoolean("support_tab_image", false)) {
            MyLog.debug("StartActivity", "不支持，清除缓存");
            UrlHelper helper = new UrlHelper("config/tabs");
            LocalJsonCache.remove(helper);
            PrefHelper.putBoolean("support_tab_image", true);
        }

        // 不是任务根且由桌面图标启动时，直接结束此实例
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        initViews();

        //加载广告数据
        String imageDatas = PrefHelper.getString("start_ad_image_datas");
        // An ad is kept only if its image file already exists under Utils.getImagesPath(). Nothing
        // is downloaded here, so an ad without its file is skipped on this start.
        if (!TextUtils.isEmpty(imageDatas)) {
            try {
                JSONObject jObj = new JSONObject(imageDatas);
                JsonObject jsonObject = new JsonObject(jObj);
                List<JsonObject> items = jsonObject.getList();
                adImages = new ArrayList<>();
                for (JsonObject item : items) {
                    String imageUrl = item.getString("image");
                    int timeSpan = item.getInt("time_span");
                    Image image = new Image(item.getString("action_url"),
                            item.getString("action"), Utils.toFullUrl(imageUrl),
                            timeSpan, item.getString("color"));
                    if (!TextUtils.isEmpty(imageUrl)) {
                        File targetFile = new File(Utils.getImagesPath(), (new Md5FileNameGenerator()).generate(image.getImageUrl()));
                        if (targetFile.exists()) {
                            adImages.add(image);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (adImages != null && adImages.size() > 0) {
            PosterHandler.getInstance().post(adCycleTask);
        } else {
            // With no usable ad, the skip button is hidden, since only the fixed 2000 ms delay
            // remains.
            adImageView.setImageResource(R.drawable.startup);
            skipButton.setVisibility(View.GONE);
            PosterHandler.getInstance().postDelayed(launchMainTask, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PosterHandler.getInstance() outlives this activity. Without these removals, a pending
        // task could still run and start MainActivity after the page is gone.
        PosterHandler.getInstance().removeCallbacks(adCycleTask);
        PosterHandler.getInstance().removeCallbacks(launchMainTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, and the page name must match in both places.
        MobclickAgent.onPageEnd("StartActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("StartActivity");
        MobclickAgent.onResume(this);
    }
}
