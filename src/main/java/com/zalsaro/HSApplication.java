/*
 * Process-wide application object that wires up the app's SDKs in onCreate and then serves as a
 * static store of shared state that other classes read through static getters. onCreate runs in a
 * fixed order: tooling and network setup first, then appContext is assigned, and only after that
 * come storage, user, push, API host, screen and device setup, because those steps reach
 * appContext through the static helpers. The logged-in user is cached in currentUser and reloaded
 * from default preferences whenever it is saved or cleared, and each reload that goes through
 * initPush registers push under the new user id. Two bound services are reached through cached
 * binders: one takes download bundles and the other takes word-list URLs. The API base URL and the
 * storage directory are computed once at startup and can be recomputed through setApiHost and
 * setStorageLocation.
 */
package com.zalsaro;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.WindowManager;

import com.facebook.stetho.Stetho;
import com.github.moduth.blockcanary.BlockCanary;
import com.zalsaro.common.AppBlockCanaryContext;
import com.zalsaro.entity.User;
import com.zalsaro.event.AllDownLoadEvent;
import com.zalsaro.event.LoginEvent;
import com.zalsaro.network.JsonObject;
import com.zalsaro.service.DownLoadWordService;
import com.zalsaro.service.DownloadService;
import com.zalsaro.service.InitializeService;
import com.zalsaro.util.FontUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.Const;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.SplashWrapper;
import com.zalsaro.util.SystemUtils;
import com.zalsaro.util.Utils;
import com.zalsaro.videoplay.VideoInfoManager;
import com.mcxiaoke.packer.helper.PackerNg;
import com.mob.MobSDK;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.android.otherPush.StubAppUtils;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.URLConnectionNetworkExecutor;
import com.yolanda.nohttp.cache.DBCacheStore;
import com.yolanda.nohttp.cookie.DBCookieStore;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class HSApplication extends MultiDexApplication {

    /**
     * Counter changed only through incrementRefCount and resetRefCount; nothing in this class
     * decrements it.
     */
    protected static int refCount = 0;
    /**
     * Set in onCreate after several initializers have already run; every static helper that
     * touches preferences, services or push dereferences it, so none of them may be called before
     * that assignment.
     */
    private static Context appContext;
    private SplashWrapper splashWrapper;
    private static User currentUser;
    private static Application application;
    /**
     * protocol is "http" until setApiHost reads "secure_http", which defaults to true and so gives
     * "https".
     */
    private static String protocol = "http";
    private static SharedPreferences defaultPrefs;
    private static SharedPreferences.Editor prefsEditor;
    //url scheme
    private static String urlScheme;
    private static Map<String, DownloadRequest> downloadRequests;
    /**
     * Raw value of the "debug" default preference, or "" when the key is absent, read once in
     * onCreate.
     */
    public static String debugSetting;
    private static String channelName;
    /**
     * Held after the first successful bind and never cleared here, because onServiceDisconnected
     * only logs; later startDownloadService calls reuse it.
     */
    private static DownloadService.DownloadBinder downloadBinder;
    private static Intent downloadIntent;
    public static String deviceId;
    private static XGIOperateCallback pushCallback;
    private static long timestamp;
    private static String apiPath;
    private static String baseUrl;
    /**
     * Stays 1 until onCreate reads the display density, so the dp and px converters return the
     * input unchanged if called earlier.
     */
    private static float density = 1f;
    private static int screenWidth;
    private static int screenHeight;
    private static String storageDir;
    private static String cpuAbi;
    private static String networkOperator;
    private static String screenLarge;
    private static String systemInfo;
    private static String versionNameDefault = "";
    public static boolean allDownloadsFlag;
    private static boolean allDownloadsDone = false;
    /**
     * Non-null only between a word-service connection and unbindWordService.
     */
    private static DownLoadWordService.DownloadBinder wordDownloadBinder = null;
    /**
     * URL from the latest startWordDownload call; the shared connection reads it when the service
     * connects.
     */
    private static String pendingDownloadUrl;
    /**
     * 已加入下载服务、尚未结束的视频id
     */
    private static final Set<String> downloadingTasks = new HashSet<>();


    /**
     * Truncates toward zero. Example: 10 dp at density 2.75 gives 27.5, returned as 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * density);
    }

    /**
     * Tags reports with the same market channel used for analytics and delays reporting by 20 000
     * ms. Runs last in onCreate, so it does not cover failures in the earlier steps.
     */
    private void initCrashReporting() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(PackerNg.getMarket(this));
        strategy.setAppPackageName(getPackageName());
        strategy.setAppVersion("2.5.12");
        strategy.setAppReportDelay(20_000L);
        strategy.setEnableANRCrashMonitor(true);

        CrashReport.setIsDevelopmentDevice(this, false);
        CrashReport.initCrashReport(this, this.getResources().getString(R.string.tencent_bugly_app_id),
                false, strategy);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public static int screenWidthPx() {
        return screenWidth;
    }

    public static int screenHeightPx() {
        return screenHeight;
    }

    private void initVideoManager() {
        VideoInfoManager.getInstance().init(this);
    }

    /**
     * The early return only skips install in the leak analyzer's own process; the rest of onCreate
     * still runs there.
     */
    private void initLeakCanary() {
        //初始化LeakCanary用于检测内存泄漏
        if (LeakCanary.isInAnalyzerProcess((Context) this)) {
            return;
        }
        LeakCanary.install(this);
    }

    /**
     * Starts analytics with the app key from AnalyticsConfig and the channel read by PackerNg, the
     * same channel the crash reporter uses.
     */
    private void initUmengAnalytics() {
        String channel = PackerNg.getMarket(this);
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this,
                AnalyticsConfig.getAppkey(this), channel, MobclickAgent.EScenarioType.E_UM_NORMAL, true);
        MobclickAgent.startWithConfigure(config);
    }

    /**
     * Primary storage wins when the saved choice is primary (default true) or only one volume is
     * mounted; secondary is used only when primary was declined and more than one volume exists.
     * The last branch handles a declined primary with no volumes listed and falls back to primary.
     */
    private void initStorageDir() {
        boolean isPrimary = PrefHelper.getBoolean("is_primary_storage", true);
        SparseArray<String> storageDirs = Utils.getMountedVolumePaths();
        if (isPrimary || storageDirs.size() == 1) {//选择了内置存储或只有一个存储
            setStorageLocation(true);
        } else if (storageDirs.size() > 1) {//强制外部存储
            setStorageLocation(false);
        } else {//容错
            setStorageLocation(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // creates the app-specific directories on every storage volume
            getExternalFilesDirs(null);
        }
    }

    /**
     * Primary builds "<volume at position 0>/<package>"; secondary builds "<value under key
     * 1>/Android/data/<package>/files". SparseArray.get(1) looks up key 1, not position 1. The
     * choice is saved so the next initStorageDir follows it. Needs appContext already set.
     */
    public static void setStorageLocation(boolean isPrimary) {
        StringBuilder builder = new StringBuilder();
        if (isPrimary) {//内置
            builder.append(Utils.getMountedVolumePaths().valueAt(0)).append("/").append(appContext.getPackageName());
        } else {
            builder.append(Utils.getMountedVolumePaths().get(1)).append("/Android/data/").append(appContext.getPackageName())
                    .append("/files");
        }
        storageDir = builder.toString();
        //保存选择
        PrefHelper.putBoolean("is_primary_storage", isPrimary);
    }

    /**
     * Truncating inverse of dpToPx. Example: 100 px at density 3 gives 33, and dpToPx(33) then
     * gives 99, so a round trip can lose pixels.
     */
    public static int pxToDp(int px) {
        return (int) (px / density);
    }

    /**
     * Both timeouts are 60 000 ms; the database-backed cache and cookie stores are created
     * disabled, and requests go through HttpURLConnection.
     */
    private void initNoHttp() {
        //noinspection deprecation
        NoHttp.initialize(getApplicationContext(), new NoHttp.Config()
                .setConnectTimeout(60000)//60s
                .setReadTimeout(60000)//60s
                .setCacheStore(new DBCacheStore(this).setEnable(false))
                .setCookieStore(new DBCookieStore(this).setEnable(false))
                .setNetworkExecutor(new URLConnectionNetworkExecutor())
        );
        Logger.setDebug(false);
    }

    private void loadDebugSetting() {
        debugSetting = getDefaultPrefs().getString("debug", "");
    }

    /**
     * Returns null until the end of onCreate, where application is assigned.
     */
    public static Application getAppInstance() {
        return application;
    }

    /**
     * Needs appContext and pushCallback already set, and reads the current user, so it runs after
     * those in onCreate. The current user id is passed as the push account and may be empty for a
     * logged-out user. Notifications use builder id 999 and alert only once per notification
     * update.
     */
    private static void initPush() {
        XGPushConfig.enableDebug(appContext, false);
        // 开启厂商通道
        XGPushConfig.enableOtherPush(appContext, true);
        // 配置小米的appId和appKey
        XGPushConfig.setMiPushAppId(appContext, appContext.getString(R.string.xin_ge_mipush_appId));
        XGPushConfig.setMiPushAppKey(appContext, appContext.getString(R.string.xin_ge_mipush_appKey));
        XGBasicPushNotificationBuilder builder = new XGBasicPushNotificationBuilder();
        builder.setIcon(R.drawable.logo_icon);
        builder.setFlags(Notification.FLAG_ONLY_ALERT_ONCE);
        XGPushManager.setPushNotificationBuilder(appContext, 999, builder);
        String newAccount = HSApplication.getCurrentUser().getUserId();
        XGPushManager.registerPush(appContext, newAccount, pushCallback);
    }

    /**
     * Example ABI string on API 21 and up: two ABIs give "a,b," with a trailing comma; older
     * devices give the single Build.CPU_ABI with no comma. Screen size large or xlarge gives "1",
     * anything smaller gives "0".
     */
    private void collectDeviceInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abis = Build.SUPPORTED_ABIS;
            StringBuilder builder = new StringBuilder();
            for (String abi : abis) {
                builder.append(abi).append(",");
            }
            cpuAbi = builder.toString();
        } else {
            cpuAbi = Build.CPU_ABI;
        }

        final TelephonyManager tm = (TelephonyManager) appContext.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Lower-cased so later comparisons ignore case; the name comes from the telephony service.
        String operator = tm.getNetworkOperatorName();
        networkOperator = operator.toLowerCase();
        //手机屏幕尺寸
        final int layoutSize = appContext.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isLarge = (layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        screenLarge = isLarge ? "1" : "0";
        systemInfo = SystemUtils.getCpuSerial();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Passes the base context to the push helper right after the framework attaches it, before
        // onCreate runs.
        StubAppUtils.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Steps before the appContext assignment must not call the static helpers below, because
        // appContext is still null until then.
        super.onCreate();

        //内存泄漏检测
        initLeakCanary();

        com.blankj.utilcode.util.Utils.init(this);

        Stetho.initializeWithDefaults(this);

        //初始化mob平台SDK
        MobSDK.init(this);

        initUmengAnalytics();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectFileUriExposure();
        StrictMode.setVmPolicy(builder.build());
        //初始化nohttp网络框架
        initNoHttp();

        //初始化blockCanary用于检测卡顿
        BlockCanary.install((Context) this, new AppBlockCanaryContext()).start();
        //启动初始化服务
        InitializeService.start(this);

        //初始化LitePal框架
        LitePal.initialize(getApplicationContext());


        // 基础内容数据
        HSApplication.appContext = getApplicationContext();

        //推送
        pushCallback = new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Log.d("TPush_token", "注册成功，设备token为：" + o);
            }

            @Override
            public void onFail(Object o, int errCode, String msg) {
                Log.d("TPush_token", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        };
        //存储路径
        initStorageDir();
        // 在Application集中初始化字体
        FontUtils.getInstance().init(this, "fonts/DIN-Medium.otf");
        // 初始化用户信息
        loadUserFromSP();

        //获取debug设置
        loadDebugSetting();
        // Read here, after loadUserFromSP and initStorageDir, so any dp conversion during those
        // steps still uses 1.
        density = appContext.getResources().getDisplayMetrics().density;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            // If the lookup fails, the version name stays "".
            versionNameDefault = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // setApiHost reads "secure_http" and "api_host"; a later change takes effect on the next
        // setApiHost call.
        boolean apiIsDev = PrefHelper.getBoolean("key_api_host_is_dev", true);
        // Sets baseUrl and Const URLs; anything that builds request URLs before this point sees
        // null or stale values.
        setApiHost(apiIsDev);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Uses the default display's current size, so the values follow the orientation at startup
        // and are not refreshed afterwards.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        //收集设备信息
        collectDeviceInfo();
        //初始化视频管理类
        initVideoManager();
        application = this;
        initCrashReporting();
    }

    @Override
    public void onTerminate() {
        // The wrapper is released only if one was set; otherwise termination goes straight to
        // super.
        if (splashWrapper != null) {
            splashWrapper.release(this);
        }
        super.onTerminate();
    }

    /**
     * Unlike loadUserFromCache, this also registers push for the loaded user.
     */
    public void loadUserFromSP() {
        currentUser = User.getUserFromCache(getDefaultPrefs());
        initPush();
    }

    private static void loadUserFromCache() {
        currentUser = User.getUserFromCache(getDefaultPrefs());
    }

    public static void setTimestamp(long timestamp) {
        HSApplication.timestamp = timestamp;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    /**
     * The download starts asynchronously, only once the service connects. Once a binder is held,
     * later calls pass the bundle to it directly instead of binding again.
     */
    public static void startDownloadService(final Bundle bundle) {
        if (downloadBinder != null) {
            downloadBinder.startDownload(bundle);
            return;
        }
        //绑定服务
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadBinder = (DownloadService.DownloadBinder) service;
                MyLog.info("mBinder", "onServiceConnected ");
                downloadBinder.startDownload(bundle);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MyLog.info("new", "onServiceDisconnected");
            }
        };

        // The intent is built once and reused for every later bind.
        if (downloadIntent == null) {
            //开启服务
            downloadIntent = new Intent(appContext, DownloadService.class);
        }
        appContext.bindService(downloadIntent, connection, BIND_AUTO_CREATE);
    }

    /**
     * Lazily loads from default preferences, so callers get a user object even before onCreate's
     * own load.
     */
    public static User getCurrentUser() {
        if (currentUser == null) {
            currentUser = User.getUserFromCache(getDefaultPrefs());
        }
        return currentUser;
    }

    /**
     * Needs currentUser loaded, since its id is read directly. An empty id deletes the "*"
     * account; otherwise only that user's account is deleted. The reload, LoginEvent(2) and
     * broadcast happen only when the stored info was actually cleared.
     */
    public static void clearCurrentUser() {
        //清除推送Token
        if (TextUtils.isEmpty(currentUser.getUserId())) {
            XGPushManager.delAccount(appContext, "*", pushCallback);
        } else {
            XGPushManager.delAccount(appContext, currentUser.getUserId(), pushCallback);
        }
        if (User.clearUserInfo(getPrefsEditor())) {
            loadUserFromCache();
            EventBus.getDefault().post(new LoginEvent(2));
            getAppContext().sendBroadcast(new Intent("com.zalsaro.user_info_change"));
        }
    }

    /**
     * Cached on first use; requires appContext.
     */
    public static SharedPreferences getDefaultPrefs() {
        if (defaultPrefs == null) {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        }
        return defaultPrefs;
    }

    /**
     * One editor shared by all callers, so edits from different callers land in the same batch
     * until someone commits or applies.
     */
    public static SharedPreferences.Editor getPrefsEditor() {
        if (prefsEditor == null) {
            prefsEditor = getDefaultPrefs().edit();
        }
        return prefsEditor;
    }


    /**
     * Compares the stored last id with the incoming one. Example: last "" and new "42" only stores
     * "42"; last "17" and new "42" also sets is_swipe_user to 1 and word_table_is_delete to 0
     * before storing "42". A matching id leaves these flags untouched.
     */
    public static void updateUserInfo(JsonObject userJson) {
        final String lastId = PrefHelper.getString("last_user_id");
        if (!TextUtils.equals(lastId, userJson.getString("user_id"))) {
            //标记为切换用户登录
            if (!TextUtils.isEmpty(lastId)) {
                //说明不是第一次登录，切换了用户
                PrefHelper.putInt("is_swipe_user", 1);
                PrefHelper.putInt("word_table_is_delete", 0);
            }
            PrefHelper.putString("last_user_id", userJson.getString("user_id"));
        }

        // Only a successful save reloads the user, re-registers push under the new id, and
        // broadcasts the change; a failed save leaves everything as it was.
        if (currentUser.saveUserInfo(userJson, getPrefsEditor())) {

            loadUserFromCache();
            initPush();
            getAppContext().sendBroadcast(new Intent("com.zalsaro.user_info_change"));
        }
    }

    /**
     * An empty market value is not cached, so the next call reads it again.
     */
    public static String getChannelName() {
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        channelName = PackerNg.getMarket(getAppContext());
        return channelName;
    }

    /**
     * The scheme comes from the manifest meta-data key "SCHEME" with "://" appended. Any failure
     * is swallowed and null is returned, and the lookup is retried on the next call.
     */
    public static String getUrlScheme() {
        if (TextUtils.isEmpty(urlScheme)) {
            PackageManager pm = getAppContext().getPackageManager();
            if (pm != null) {
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (ai != null && ai.metaData != null) {
                        urlScheme = ai.metaData.getString("SCHEME") + "://";
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return urlScheme;
    }

    public static void incrementRefCount() {
        refCount++;
    }

    public static void resetRefCount() {
        refCount = 0;
    }

    public static int getRefCount() {
        return refCount;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getVersionName() {
        return versionNameDefault;
    }

    /**
     * Returns the shared set itself; callers add and remove ids in place.
     */
    public static Set<String> getDownloadingTasks() {
        return downloadingTasks;
    }

    /**
     * 0 means no config time has been stored.
     */
    public static long getLastConfigTime() {
        return getDefaultPrefs().getLong("last_config_time", 0L);
    }

    public static void setLastConfigTime(long time) {
        // Uses apply, so the write goes to disk asynchronously.
        getPrefsEditor().putLong("last_config_time", time).apply();
    }

    /**
     * Logged in means the current user has a non-empty id.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(HSApplication.getCurrentUser().getUserId());
    }

    public static DownloadService.DownloadBinder getDownloadBinder() {
        return downloadBinder;
    }

    /**
     * Lazily created map shared by all callers.
     */
    public static Map<String, DownloadRequest> getDownloadRequests() {
        if (downloadRequests == null) {
            downloadRequests = new HashMap<>(10);
        }
        return downloadRequests;
    }

    public static boolean isAllDownloadsDone() {
        return allDownloadsDone;
    }

    // Not named getDeviceId: Context.getDeviceId() (API 34) would clash with a static method.
    public static String getAppDeviceId() {
        // Computed once and kept for the life of the process; only an empty result is recomputed.
        if (TextUtils.isEmpty(deviceId)) {
            String info = SystemUtils.getDeviceUniqueId(getAppContext());
            deviceId = Utils.md5Head(info, 16);
        }
        return deviceId;
    }

    /**
     * Posts an AllDownLoadEvent on every call, even when the value does not change.
     */
    public static void setAllDownloadsDone(boolean allDownloadsDone) {
        HSApplication.allDownloadsDone = allDownloadsDone;
        //发送EventBus通知
        EventBus.getDefault().post(new AllDownLoadEvent(allDownloadsDone));
    }

    /**
     * Defaults to true when the preference has never been set.
     */
    public static boolean isOnlyWifiImage() {
        return PrefHelper.getBoolean("key_only_wifi_image", true);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setApiHost(boolean isDev) {
        protocol = PrefHelper.getBoolean("secure_http", true) ? "https" : "http";
        // The host comes from the "api_host" preference; runs and tests point it at a local server.
        String host = PrefHelper.getString("api_host", "app.example");
        apiPath = "://" + host + "/v4/";
        baseUrl = protocol + apiPath;
        Const.BASE_URL = protocol + "://" + host;
        Const.IMAGE_BASE_URL = Const.BASE_URL + "/upload";
    }

    public static String getCpuAbi() {
        return cpuAbi;
    }

    public static String getNetworkOperator() {
        return networkOperator;
    }

    public static String getScreenLarge() {
        return screenLarge;
    }

    public static String getSystemInfo() {
        return systemInfo;
    }

    /**
     * Returns "" until initStorageDir has run; afterwards it returns the path with a trailing
     * separator.
     */
    public static String getStorageDirWithSeparator() {
        return storageDir == null ? "" : storageDir + File.separator;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Binds on every call. When a binder is already held, the URL also starts directly, and the
     * connection callback starts pendingDownloadUrl again if it fires.
     */
    public static void startWordDownload(String url) {
        pendingDownloadUrl = url;
        Intent intent = new Intent(appContext, DownLoadWordService.class);
        intent.putExtra("down_url", url);
        appContext.bindService(intent, wordServiceConnection, BIND_AUTO_CREATE); // 绑定服务
        if (wordDownloadBinder != null) {
            wordDownloadBinder.startDownload(url);
        }

    }

    /**
     * A single static connection shared by every word download, so binding and unbinding always
     * refer to the same object.
     */
    private static ServiceConnection wordServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            wordDownloadBinder = (DownLoadWordService.DownloadBinder) service;
            // Starts the URL from the most recent startWordDownload call, not necessarily the one
            // that triggered this bind.
            wordDownloadBinder.startDownload(pendingDownloadUrl);// 调用下载方法
        }
    };

    /**
     * Clearing the binder makes the next startWordDownload wait for a new connection before
     * downloading.
     */
    public static void unbindWordService() {
        appContext.unbindService(wordServiceConnection);
        wordDownloadBinder = null;
    }

}
