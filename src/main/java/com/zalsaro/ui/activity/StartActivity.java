/*
 * Splash screen that decides where the app goes after launch. onCreate may stop early, then loads
 * the cached ad list from preferences, keeping only entries whose image file is already on disk,
 * and asks for storage, phone and location permissions. Once they are granted, adRunnable shows
 * the cached images one after another, each reposting itself after its own delay, and after the
 * last one posts jumpRunnable; with no images, jumpRunnable is posted after two seconds.
 * jumpRunnable opens the main or login screen, or just closes when the launch came back from the
 * background. Both runnables run on the shared PosterHandler, so the skip button, ad clicks and
 * onDestroy remove them to stop pending steps.
 */
package com.zalsaro.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.entity.Image;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.router.HsRouter;
import com.zalsaro.ui.activity.general.LoginActivity;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PermissionUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.SignCheck;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.PosterHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 程序启动界面
 */
public class StartActivity extends CommonActivity {


    /*ad需要显示的图片*/
    private List<Image> images;    //已缓存的广告图片数据集合
    private ImageView adImageView; //广告图片展示
    private Button skipButton;     //跳过按钮
    /**
     * Starts at 0 and is only increased by adRunnable; it is never reset, so the rotation runs
     * once per activity.
     */
    private int imageIndex;        //下一张要展示的图片下标
    private RxPermissions permissions; //权限请求


    /*  轮流展示广告图片  */
    Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            // Only posted when images holds at least one entry, so images is non-null here. With
            // two cached images, runs one and two show images 0 and 1, and the third run posts
            // jumpRunnable.
            if (imageIndex < images.size()) {
                //给配置的图片设置监听
                final Image image = images.get(imageIndex++);
                File adFile = new File(Utils.getAdPath(), Md5FileNameGenerator.a().a(image.c()));
                AppImageLoader.a(getContext(), adImageView, adFile);
                // The listener is replaced for each image, so a tap acts on the image currently
                // shown; it does nothing unless both the action URL and the action are non-empty.
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String actionUrl = image.b();
                        String action = image.a();
                        String title = image.e();
                        if (!TextUtils.isEmpty(actionUrl) && !TextUtils.isEmpty(action)) {

                            // A logged-in user gets MainActivity started before the ad's route is
                            // opened.
                            if (HSApplication.isLoggedIn()) {
                                startActivity(new Intent(StartActivity.this, MainActivity.class));
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            Utils.openRoute(getContext(), actionUrl, action, bundle, null);

                            // Cancels the pending switch to the next image so it cannot run after
                            // finish.
                            PosterHandler.getInstance().removeCallbacks(adRunnable);
                            finish();
                        }
                    }
                });
                // The next run shows the following image or, past the end, moves on to
                // jumpRunnable.
                PosterHandler.getInstance().postDelayed(adRunnable, image.d());
            } else {
                PosterHandler.getInstance().post(jumpRunnable);
            }
        }
    };


    /*  跳转到相应的界面  */
    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            // With no intent nothing happens and the activity stays open.
            Intent intent = getIntent();
            if (intent != null) {
                String strLaunch = intent.getStringExtra("launch_type");
                // A launch marked splash_ad_from_back only closes the splash, returning to
                // whatever screen is beneath it.
                if (!TextUtils.isEmpty(strLaunch) && TextUtils.equals(strLaunch, "splash_ad_from_back")) {
                    finish();
                } else {

                    // The target is picked from the login state at the moment this runs, not when
                    // the activity was created.
                    HsRouter.a(StartActivity.this).a(HSApplication.isLoggedIn() ? MainActivity.class : LoginActivity.class).b();

                    finish();
                }
            }
        }
    };


    /**
     * 请求图片加载相关权限
     */
    private void requestPermissions() {
        // The first request's result decides the path: true starts the ad or jump flow, false
        // leads to a second request through getHostActivity and a dialog.
        permissions.c(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .b(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            if (images != null && images.size() > 0) {
                                //有缓存的广告则展示广告
                                PosterHandler.getInstance().post(adRunnable);
                            } else {
                                // No usable ads, so the static startup image stays up for 2000 ms
                                // before moving on.
                                PosterHandler.getInstance().postDelayed(jumpRunnable, 2 * 1000);
                            }
                        } else {
                            permissions.a(getHostActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                    .b(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            // The two dialogs differ only in the positive button:
                                            // this one finishes and passes the activity to
                                            // PermissionUtils.a, while the one below calls
                                            // requestPermissions again, starting the chain over.
                                            // Both negative buttons just finish.
                                            if (!aBoolean) {
                                                //用户选择永不再问
                                                new CustomDialog.Builder(getActivity()).b(false)
                                                        .a("请您开启对应权限，否则程序无法满足您正常需求。下述权限会在题库资料、答疑、订单地址等基本环节使用到。")
                                                        .b("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                finish();
                                                            }
                                                        })
                                                        .a("开启", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                finish();
                                                                PermissionUtils.a(getActivity());
                                                            }
                                                        }).a().show();

                                            } else {
                                                //拒绝权限
                                                new CustomDialog.Builder(getActivity()).b(false)
                                                        .a("请您开启对应权限，否则程序无法满足您正常需求。下述权限会在题库资料、答疑、订单地址等基本环节使用到。")
                                                        .b("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                finish();
                                                            }
                                                        })
                                                        .a("开启", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                requestPermissions();
                                                            }
                                                        })
                                                        .a().show();


                                            }
                                        }
                                    });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }


    /*  初始化图片显示相关控件  */
    private void initViews() {
        // Must run before any runnable is posted, because adRunnable uses adImageView; onCreate
        // calls it before requestPermissions.
        adImageView = (ImageView) findViewById(R.id.start_ad_imageView);
        skipButton = (Button) findViewById(R.id.start_ad_bt_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pending runnables are removed before one jump is posted, so a skip cannot
                // lead to a second jump or a later image switch.
                PosterHandler.getInstance().removeCallbacks(adRunnable);
                PosterHandler.getInstance().removeCallbacks(jumpRunnable);
                PosterHandler.getInstance().post(jumpRunnable);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    protected void setFullScreenFlags() {
        // At Honeycomb or below no flags are set; from API 12 to 18 only the status bar is hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            final View decorView = getWindow().getDecorView();
            // On KitKat and later the navigation bar is hidden too, and IMMERSIVE_STICKY hides
            // both bars again after a swipe briefly shows them.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns false, onCreate stops here: no views are set up and no permission
        // request or runnable is posted.
        if(!SignCheck.a(this)) { // 应用签名不一致
            return;
        }
        //让Activity显示全屏
        setFullScreenFlags();
        permissions = new RxPermissions(this);

        // Runs once: the flag is set to true right after, so later launches skip this block.
        if (!PrefHelper.a("support_tab_image", false)) {
            MyLog.a("StartActivity", "不支持，清除缓存");
            LocalJsonCache.b(new UrlHelper("config/tabs"));
            PrefHelper.b("support_tab_image", true);
        }

        //不是任务栈根且由启动器启动时，直接关闭此页面
        if (!isTaskRoot()) {
            // Finishing here leaves the task's existing screens in place instead of showing the
            // splash on top of them when the launcher icon is tapped again.
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        initViews();

        //取本地存储的广告数据
        String strAdImages = PrefHelper.a("start_ad_image_datas");
        // If the stored text cannot be parsed as a JSON object, the exception leaves images null
        // and the static image is used.
        if (!TextUtils.isEmpty(strAdImages)) {
            try {
                JsonObject config = new JsonObject(new JSONObject(strAdImages));
                List<JsonObject> adImages = config.getList();

                images = new ArrayList<>();
                for (JsonObject obj : adImages) {
                    String image = obj.get("image");
                    int timeSpan = obj.getInt("time_span");
                    //设置显示图片的相关属性
                    Image adImage = new Image(obj.get("action_url"), obj.get("action"), Utils.j(image), timeSpan, obj.get("color"));
                    // Entries with no image URL, or whose file is not yet in the ad folder, are
                    // dropped; nothing is fetched here.
                    if (!TextUtils.isEmpty(image)) {
                        // 本地已缓存的图片才展示
                        File adFile = new File(Utils.getAdPath(), Md5FileNameGenerator.a().a(image));
                        if (adFile.exists()) {
                            images.add(adImage);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // With no usable ads the startup drawable is shown and skip is hidden; requestPermissions
        // then posts jumpRunnable after two seconds.
        if (images == null || images.size() <= 0) {
            adImageView.setImageResource(R.drawable.startup);
            skipButton.setVisibility(View.GONE);
        }
        //请求权限
        requestPermissions();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PosterHandler is a shared instance, so runnables still queued there would otherwise run
        // after this activity is gone.
        PosterHandler.getInstance().removeCallbacks(adRunnable);
        PosterHandler.getInstance().removeCallbacks(jumpRunnable);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("StartActivity");
        MobclickAgent.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so each resume and pause pair up for this screen.
        MobclickAgent.a("StartActivity");
        MobclickAgent.b(this);
    }
}
