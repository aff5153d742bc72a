/*
 * Hosts the main screen: a pager of fragments under a bottom tab bar. The set and order of tabs
 * come from a tab configuration, taken from a local JSON cache when one is present and otherwise
 * requested from the server. Every HTTP result comes back through the single
 * onSuccess/onRequestFailed/onFailure listener and is sorted by an output tag: 4 for tabs, 1 for
 * the start-ad list, 5 for the word backup, and any other value for the app config. The config
 * response is saved to preferences and can open an upgrade screen, start a silent APK download or
 * pop up an ad. Ads can also arrive as an AdEvent over EventBus; they are counted per day,
 * downloaded and then shown after a delay. The fragments list, which the pager adapter is built
 * on, and currentFragment are the shared state that drives tab highlighting and the first-use
 * guide images.
 */
package com.zalsaro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.event.AdEvent;
import com.zalsaro.fragment.MainFragment;
import com.zalsaro.fragment.MaterialFragment;
import com.zalsaro.fragment.NewsFragment;
import com.zalsaro.fragment.SettingFragment;
import com.zalsaro.fragment.StudyFragment;
import com.zalsaro.fragment.TopicFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.LocationUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.BottomTabImageView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.CustomViewPager;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own HTTP listener, so every request made here with `this` reports back into the same
 * three callbacks, which branch on the output tag.
 */
public class MainActivity extends FragmentActivity implements HttpHelper.HttpListener {
    /**
     * Holds the tab fragments in the order their tabs were added, so a fragment's index here is
     * its pager position. renderTabs clears and refills it in place.
     */
    private List<CommonFragment> fragments = new ArrayList<>();

    private CustomViewPager viewPager;
    private CustomFragmentAdapter pagerAdapter;

    /**
     * The fragment whose tab is highlighted. It is set by tab clicks, by onPageSelected and by the
     * first entry of a rendered tab list. It stays null until some tab has been added.
     */
    private CommonFragment currentFragment;
    /**
     * Set to true near the end of initViews. requestAppConfig sends nothing while this is false.
     */
    private boolean initialized = false;
    /**
     * Red dot on the setting tab. It is looked up only when a "setting" tab is added, so it stays
     * null otherwise, and every use of it checks for null first.
     */
    private ImageView indicator;
    /**
     * Image icons built from remote normal/active image URLs. Each one is assigned only when its
     * tab kind is added, which is why updateTabFocus null-checks each of them.
     */
    private BottomTabImageView mainIcon, studyIcon, materialIcon, forumIcon,
            newsIcon, settingIcon;
    /**
     * Fallback icon-and-text tab views. For each tab, exactly one of this view and the matching
     * image icon is visible, depending on whether a normal image URL was given.
     */
    private ImageTextView mainTab, studyTab, materialTab, forumTab,
            newsTab, settingTab;
    /**
     * Shown when there are no tabs to display. Tapping it re-runs loadTabConfig, but only while
     * canReload is true.
     */
    private View reloadView;
    // 引导图片
    private ImageView guideImage;
    private LinearLayout tabContainer;
    /**
     * True when the tabs came from the cache. In that case onSuccess ignores a later tab response,
     * so the tabs drawn from the cache are not redrawn when a background refresh returns.
     */
    private boolean cacheLoaded;

    private MainFragment mainFragment;
    private StudyFragment studyFragment;
    private MaterialFragment materialFragment;
    private TopicFragment topicFragment;
    private NewsFragment newsFragment;
    private SettingFragment settingFragment;
    private TabOnPageChangeListener pageChangeListener;
    /**
     * Created lazily on the first blocking tab request and reused after that. The only place shown
     * that dismisses it is onFailure for output 4.
     */
    private CustomProgress progressDialog;

    /**
     * The ad panel, its close button and the dimmed backdrop. showAdWithDelay slides the panel in
     * and out along Y and toggles the backdrop with it.
     */
    private View adLayout, adCloseView, dialogBg;
    private ImageView adImage;

    /**
     * The order matters here. initViews must run first because it creates the adapter, tab
     * container and reload view that loadTabConfig and renderTabs write to, and it sets
     * initialized.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs_activity_main);
        initViews();
        loadTabConfig();

        Utils.cleanMissingDownloads();
        // 注册EventBus
        EventBus.getDefault().register(this);

        // This runs after loadTabConfig. If tabs came from the cache, currentFragment is already
        // the first tab. If not, it is still null and showGuide takes its material-guide branch.
        showGuide();
    }

    /**
     * Pairs with the register call in onCreate. Without it, the bus would keep delivering AdEvent
     * to an activity that has been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解除注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the tab bar in step with swipes. A swipe only fires onPageSelected, so that is where
     * currentFragment is updated; the other two callbacks are left empty.
     */
    public class TabOnPageChangeListener implements
            ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // 状态图标更新
            if (fragments != null) {
                // Maps the page position back to its fragment through the shared list, which works
                // because pager positions and list indices are the same.
                currentFragment = fragments.get(position);
                showGuide();
            }
            updateTabFocus();
        }
    }

    /**
     * 加载Tab配置
     */
    private void loadTabConfig() {
        // Reads the tab configuration from the cache first, so the bar can appear without a
        // network round trip.
        UrlHelper url = new UrlHelper("config/tabs");
        LocalJsonCache.CacheData cacheData = LocalJsonCache.load(url);
        JsonObject object = new JsonObject(cacheData.getJson());
        // An empty or unparsable cached JSON gives length 0, and that is treated the same as
        // having no cache at all.
        if (object.length() > 0) {
            cacheLoaded = true;
            url.addParam("", object.getString(""));
            renderTabs(object);
            // 是否需要远程更新
            if (cacheData.isExpired()) {
                // 删除本地缓存并重新从远程加载Tab
                LocalJsonCache.remove(url);
                // An expired cache has already been rendered above, so the refresh is requested
                // without a progress dialog, and onSuccess will skip its result because
                // cacheLoaded is true.
                requestTabs(false);
            }
        } else {
            // With nothing to show yet, the remote request blocks the screen with a progress
            // dialog, and onSuccess will render its result because cacheLoaded is false.
            cacheLoaded = false;
            // 缓存数据不存在，加载远程数据
            requestTabs(true);
        }
    }

    /**
     * 请求Tab配置
     */
    private void requestTabs(boolean showProgress) {
        // Tag 4 is the value that onSuccess, onRequestFailed and onFailure test to recognise a
        // tab-configuration response.
        HttpHelper httpHelper = new HttpHelper(4, this);
        UrlHelper url = new UrlHelper("config/tabs");
        httpHelper.request(url, this);
        if (showProgress) {
            // The dialog is built only once, so repeated reload taps reuse the same instance
            // instead of stacking new ones.
            if (progressDialog == null) {
                progressDialog = new CustomProgress.Builder(this)
                        .create();
            }
            progressDialog.show();
        }
    }

    /**
     * 渲染Tab
     *
     * @param tabInfos Tab配置列表
     */
    private void renderTabs(JsonObject tabInfos) {
        // A list with no entries leaves the pager empty, so the reload view is shown in that case.
        List<JsonObject> list = tabInfos.getList();
        int size = list.size();
        // 如果条目为0，则提示需要重新加载
        if (size == 0) {
            reloadView.setVisibility(View.VISIBLE);
        } else {
            reloadView.setVisibility(View.GONE);
        }
        // Clearing both the list and the tab container before the loop keeps tab views and
        // fragments in step. Calling this a second time therefore replaces the tabs instead of
        // appending duplicates.
        fragments.clear();
        tabContainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            JsonObject jsonObject = list.get(i);
            String name = jsonObject.getString("name");
            String title = jsonObject.getString("title");
            String imageNormal = jsonObject.getString("image_normal");
            String imageActive = jsonObject.getString("image_active");
            // Only index 0 is passed isCheck=true. If that entry's name is not one of the six
            // known kinds, addTab returns early and no tab is marked current during this pass.
            if (i == 0) {
                addTab(name, title, imageNormal, imageActive, true);
            } else {
                addTab(name, title, imageNormal, imageActive, false);
            }
        }
        Log.e("mFragmentList", fragments.size() + "");
        // The adapter was constructed with this same list, so it must be told the list changed
        // before the pager will show the new pages. updateTabFocus then highlights the tab that
        // currentFragment points to.
        pagerAdapter.notifyDataSetChanged();
        updateTabFocus();
    }

    /**
     * 请求APP的配置信息
     */
    public void requestAppConfig(boolean autoTriggered) {
        // A call made before initViews has finished is dropped silently.
        if (initialized) {
            NotificationManagerCompat notice = NotificationManagerCompat
                    .from(getApplicationContext());
            // Reports to the server whether the user has allowed notifications for the app.
            boolean notification = notice.areNotificationsEnabled();
            HttpHelper httpHelper = new HttpHelper(this);
            UrlHelper urlHelper = new UrlHelper("config/config");
            urlHelper.addParam("notify", notification);
            String latitude = PrefHelper.getString("get_latitude");
            String longitude = PrefHelper.getString("get_longitude");
            // Coordinates are added only when both values are non-empty. They are the strings that
            // initViews stored from the last known location.
            if (!TextUtils.isEmpty(latitude)
                    && !TextUtils.isEmpty(longitude)) {
                urlHelper.addParam("latitude", latitude);
                urlHelper.addParam("longitude", longitude);
            }
            httpHelper.request(urlHelper, this);
        }
    }

    /**
     * 检测是否需要在线更新
     */
    private void showUpgradePrompt(String version, String url, String summary,
                                   String appMinVersion, String appDownVersion, String hintVersion, String minMessage) {
        // 记录是否有新版本
        PrefHelper.putBoolean("key_version_hint",
                Utils.isNewerThanCurrent(version));
        // There are three outcomes. If the current app is older than the minimum version, a
        // non-cancelable prompt opens. Otherwise, if a download version is newer and Wi-Fi is up,
        // the APK downloads silently. Otherwise, if the hint version is newer, a cancelable prompt
        // opens; if it is not, the method returns.
        boolean cancelable = false;
        String msg = "";
        // For example, if the minimum version is newer, msg becomes minMessage, a blank line, then
        // summary, and cancelable stays false.
        if (Utils.isNewerThanCurrent(appMinVersion)) {
            // 最小版本升级
            cancelable = false;
            msg = minMessage + "\n\n" + summary;
        } else {
            // The silent download returns before the hint date is saved, so the daily hint state
            // does not change on this path.
            if (Utils.isNewerThanCurrent(appDownVersion) && Utils.isWifiConnected()) {
                // 静默下载
                Utils.downloadApk(this, url, appDownVersion, true, true);
                return;
            }
            // If the hint version is not newer than the installed one, nothing is shown, even when
            // a newer app version exists.
            if (!Utils.isNewerThanCurrent(hintVersion)) {
                // 没有需要提示的新版本，不提示升级
                return;
            }
            cancelable = true;
            // The date is compared as a formatted day string. If a prompt already went out today,
            // the upgrade screen still opens, but with an empty message.
            if (!TextUtils.equals(PrefHelper.getString("key_hint_date"),
                    Utils.formatDate(new Date(), ""))) {
                // 今天没有提示过升级，需要提示
                msg = getString(R.string.apk_upgrade_message1, version,
                        summary);
            } else {
                // 今天已经提示过升级，不带提示信息
                msg = "";
            }

        }
        // This date is written on every path that reaches the upgrade screen, including the forced
        // one, so the next hint later the same day goes out without a message.
        PrefHelper.putString("key_hint_date", Utils.formatDate(new Date(), ""));
        // 开启升级提示页面
        Intent intent = new Intent(this, UpgradeActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("cancelable", cancelable);
        intent.putExtra("url", url);
        intent.putExtra("version", version);
        // Request code 2 is the value onActivityResult checks before it finishes this activity.
        startActivityForResult(intent, 2);
    }

    @Override
    public boolean onRequestFailed(JsonObject error, int output,
                                  boolean loadFromCache) {
        // A failed tab request shows the reload view only when no cached copy was loaded. When
        // there was one, the tabs already on screen stay as they are.
        if (output == 4) {
            // 如果当前没有从本地缓存加载
            if (!loadFromCache) {
                reloadView.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    @Override
    public boolean onFailure(int output) {
        // On a tab request failure, reloading is allowed again, the reload view is hidden and any
        // progress dialog is closed. This is the only place shown that sets canReload back to
        // true.
        if (output == 4) {
            // 允许重新加载Tab
            canReload = true;
            reloadView.setVisibility(View.GONE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        return true;
    }

    /**
     * Handles successful responses. Outputs 1, 4 and 5 have branches of their own, and every other
     * output is handled as the app configuration.
     */
    @Override
    public void onSuccess(JsonObject results, int output) {
        if (output == 1) {
            // 开屏广告数据
            PrefHelper.putString("start_ad_image_datas", results.toString());
            // Each image is queued with a running index as its request id and no listener. The
            // file name is the MD5-based name of the full URL, which is the same name
            // showAdWithDelay later uses to find the file.
            int index = 0;
            List<JsonObject> jsons = results.getList();
            for (JsonObject jsonObj : jsons) {
                // 下载开屏广告图片
                String uri = Utils.toFullUrl(jsonObj.getString("image"));
                DownloadRequest downloadRequest = NoHttp.createDownloadRequest(uri, Utils.getImagesPath(), new Md5FileNameGenerator().generate(uri), false, false);
                NoHttp.getDownloadQueueInstance().add(index, downloadRequest, null);
                index++;
            }
        } else if (output == 4) {
            // 加载Tabs
            if (!cacheLoaded) {
                // Tabs are rendered from the network only when nothing came from the cache. This
                // is the path taken on first launch.
                renderTabs(results);
            }
        } else if (output == 5) {
            // 今日学习单词已经备份完毕
            PrefHelper.putString("WORD_BACKUP_DATE", Utils.formatDate(new Date(), ""));
            MyLog.debug("MainActivity", "");
        } else {
            // 设置消息提示是否显示
            if (indicator != null) {
                boolean hasMessage = results.getBoolean("has_message");
                if (hasMessage) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
            }
            // secure_http defaults to true when the response does not include it.
            PrefHelper.putBoolean("secure_http",
                    results.getBoolean("secure_http", true));
            // 检测是否需要在线更新
            String appNewVersion = results.getString("app_new_version");
            String appUrl = results.getString("app_new_url");
            String appSummary = results.getString("app_new_summary");
            String appMinVersion = results.getString("app_min_version");
            String appHintVersion = results.getString("app_hint_version");
            String appMinMessage = results.getString("app_min_message");
            String appDownVersion = results.getString("app_down_version");
            // 用户登录信息
            boolean isTokenValid = results.getBoolean("token_valid");
            if (!isTokenValid == true) {
                HSApplication.clearCurrentUser();
            }
            // 是否需要填写图片验证码
            PrefHelper.putBoolean("key_image_code_login",
                    results.getBoolean("image_code_login"));
            PrefHelper.putBoolean("key_image_code_register",
                    results.getBoolean("image_code_register"));
            // 升级提示
            showUpgradePrompt(appNewVersion, appUrl, appSummary, appMinVersion,
                    appDownVersion, appHintVersion, appMinMessage);
            // 保存最后一次触发配置的时间
            HSApplication.setLastConfigTime(new Date().getTime());

            // 显示分享
            PrefHelper.putBoolean("show_share_about",
                    results.getBoolean("about_share"));
            PrefHelper.putBoolean("show_share_course",
                    results.getBoolean("course_share"));
            PrefHelper.putBoolean("show_share_goods",
                    results.getBoolean("goods_share"));
            PrefHelper.putBoolean("show_share_news",
                    results.getBoolean("news_share"));
            PrefHelper.putBoolean("show_share_question",
                    results.getBoolean("question_share"));
            PrefHelper.putBoolean("show_share_teacher",
                    results.getBoolean("teacher_share"));
            PrefHelper.putBoolean("show_share_topic",
                    results.getBoolean("topic_share"));
            PrefHelper.putBoolean("show_share_video",
                    results.getBoolean("video_share"));
            PrefHelper.putBoolean("show_share_meal",
                    results.getBoolean("meal_share"));
            PrefHelper.putBoolean("show_share_file",
                    results.getBoolean("file_share"));
            PrefHelper.putString("share_visible", results.getString("share_visible"));

            // 水印配置接口
            PrefHelper.putString("water", results.getString("water"));
            PrefHelper.putInt("water_show", results.getInt(
                    "water_show"));
            PrefHelper.putInt("water_hide", results.getInt(
                    "water_hide"));
            PrefHelper.putInt("water_color",
                    results.getColor("water_color"));
            PrefHelper.putString("water_msg", results.getString("water_msg"));

            // 保存总的配置信息
            PrefHelper.putString("config", results
                    .toString());
            //弹出广告
            JsonObject adJsonObject = results.getJsonObject("ad_show");
            // A config response carrying an ad_show object goes through the same per-day counting
            // in showStartAd as ads delivered over EventBus.
            if (adJsonObject != null) {
                showStartAd(adJsonObject);
            }
        }
    }

    /**
     * 添加一个底部Tab
     *
     * @param name        Tab类型
     * @param title       标题
     * @param imageNormal 未选择时显示的图片
     * @param imageActive 选择后显示的图片
     * @param isCheck     是否默认选中
     */
    private void addTab(String name, String title, String imageNormal,
                        String imageActive, boolean isCheck) {
        // Inflates one tab cell. Each case for a known name wires the cell's views to the matching
        // fields, creates that tab's fragment and appends it to fragments. Only after the switch
        // is the cell added to the container.
        View view = getLayoutInflater().inflate(R.layout.item_tab, null);
        BottomTabImageView imageView = (BottomTabImageView) view
                .findViewById(R.id.imageView);
        ImageTextView imgText = (ImageTextView) view
                .findViewById(R.id.imageTextView);
        // Each case keeps the fields for its kind, so if one name appears twice in the config, the
        // later tab replaces the earlier one's fields while both fragments stay in the list.
        switch (name) {
            case "main":
                mainTab = imgText;
                mainTab.setNormalState(R.drawable.tab_icon_home_no, title,
                        R.color.bottom_tab_text_normal, 1);
                mainTab.setFocusedState(R.drawable.tab_icon_home_yes, title,
                        R.color.bottom_tab_text_focused);
                mainIcon = imageView;
                // A non-empty normal image URL switches the tab to the remote image icon, using
                // the built-in drawables as its fallback images. An empty one shows the plain
                // icon-and-text view.
                if (!TextUtils.isEmpty(imageNormal)) {
                    mainIcon.setVisibility(View.VISIBLE);
                    mainTab.setVisibility(View.GONE);
                    mainIcon.setImages(imageNormal, imageActive,
                            R.drawable.tab_icon_home_no,
                            R.drawable.tab_icon_home_yes);
                } else {
                    mainIcon.setVisibility(View.GONE);
                    mainTab.setVisibility(View.VISIBLE);
                }
                // 看当前是哪个选项卡，就将哪个选项卡赋值给currentFragment
                mainFragment = MainFragment.newInstance(title);
                // setCurrentItem is called with smoothScroll=false, so the pager jumps straight to
                // the page, and onPageSelected then refreshes the guide and tab focus.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentFragment = mainFragment;
                        viewPager.setCurrentItem(
                                fragments.indexOf(currentFragment), false);
                    }
                });
                // 将fragment放入列表进行管理
                fragments.add(mainFragment);
                if (isCheck) {
                    currentFragment = mainFragment;
                }
                break;
            case "study":
                studyTab = imgText;
                studyTab.setNormalState(R.drawable.vxuetang_normal, title,
                        R.color.bottom_tab_text_normal, 1);
                studyTab.setFocusedState(R.drawable.vxuetang_focused, title,
                        R.color.bottom_tab_text_focused);
                studyIcon = imageView;
                if (!TextUtils.isEmpty(imageNormal)) {
                    studyIcon.setVisibility(View.VISIBLE);
                    studyTab.setVisibility(View.GONE);
                    studyIcon.setImages(imageNormal, imageActive,
                            R.drawable.vxuetang_normal,
                            R.drawable.vxuetang_focused);
                } else {
                    studyIcon.setVisibility(View.GONE);
                    studyTab.setVisibility(View.VISIBLE);
                }
                // 看当前是哪个选项卡，就将哪个选项卡赋值给currentFragment
                studyFragment = StudyFragment.newInstance(title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentFragment = studyFragment;
                        viewPager.setCurrentItem(
                                fragments.indexOf(currentFragment), false);
                    }
                });
                // 将fragment放入列表进行管理
                fragments.add(studyFragment);
                if (isCheck) {
                    currentFragment = studyFragment;
                }
                break;
            case "material":
                materialTab = imgText;
                materialTab.setNormalState(R.drawable.tab_icon_material_no, title,
                        R.color.bottom_tab_text_normal, 1);
                materialTab.setFocusedState(R.drawable.tab_icon_material_yes, title,
                        R.color.bottom_tab_text_focused);
                materialIcon = imageView;
                if (!TextUtils.isEmpty(imageNormal)) {
                    materialIcon.setVisibility(View.VISIBLE);
                    materialTab.setVisibility(View.GONE);
                    materialIcon.setImages(imageNormal, imageActive,
                            R.drawable.tab_icon_material_no,
                            R.drawable.tab_icon_material_yes);
                } else {
                    materialIcon.setVisibility(View.GONE);
                    materialTab.setVisibility(View.VISIBLE);
                }
                // 看当前是哪个选项卡，就将哪个选项卡赋值给currentFragment
                materialFragment = MaterialFragment.newInstance(title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentFragment = materialFragment;
                        viewPager.setCurrentItem(
                                fragments.indexOf(currentFragment), false);
                    }
                });
                fragments.add(materialFragment);
                if (isCheck) {
                    currentFragment = materialFragment;
                }
                break;
            case "forum":
                forumTab = imgText;
                forumTab.setNormalState(R.drawable.tab_icon_coach_no, title,
                        R.color.bottom_tab_text_normal, 1);
                forumTab.setFocusedState(R.drawable.tab_icon_coach_yes, title,
                        R.color.bottom_tab_text_focused);
                forumIcon = imageView;
                if (!TextUtils.isEmpty(imageNormal)) {
                    forumIcon.setVisibility(View.VISIBLE);
                    forumTab.setVisibility(View.GONE);
                    forumIcon.setImages(imageNormal, imageActive,
                            R.drawable.tab_icon_coach_no,
                            R.drawable.tab_icon_coach_yes);
                } else {
                    forumIcon.setVisibility(View.GONE);
                    forumTab.setVisibility(View.VISIBLE);
                }
                // 看当前是哪个选项卡，就将哪个选项卡赋值给currentFragment
                topicFragment = TopicFragment.newInstance(title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentFragment = topicFragment;
                        viewPager.setCurrentItem(
                                fragments.indexOf(currentFragment), false);
                    }
                });
                fragments.add(topicFragment);
                if (isCheck) {
                    currentFragment = topicFragment;
                }
                break;
            case "news":
                newsTab = imgText;
                newsTab.setNormalState(R.drawable.tab_icon_news_no, title,
                        R.color.bottom_tab_text_normal, 1);
                newsTab.setFocusedState(R.drawable.tab_icon_news_yes, title,
                        R.color.bottom_tab_text_focused);
                newsIcon = imageView;
                if (!TextUtils.isEmpty(imageNormal)) {
                    newsIcon.setVisibility(View.VISIBLE);
                    newsTab.setVisibility(View.GONE);
                    newsIcon.setImages(imageNormal, imageActive,
                            R.drawable.tab_icon_news_no,
                            R.drawable.tab_icon_news_yes);
                } else {
                    newsIcon.setVisibility(View.GONE);
                    newsTab.setVisibility(View.VISIBLE);
                }
                newsFragment = NewsFragment.newInstance(title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentFragment = newsFragment;
                        viewPager.setCurrentItem(
                                fragments.indexOf(currentFragment), false);
                    }
                });

                fragments.add(newsFragment);
                if (isCheck) {
                    currentFragment = newsFragment;
                }
                break;
            case "setting":
                // 查找红点
                indicator = (ImageView) view.findViewById(R.id.indicator);
                // The setting tab always takes its title from a string resource, not from the
                // server's title.
                settingTab = imgText;
                settingTab.setNormalState(R.drawable.tab_icon_setting_no,
                        getString(R.string.fragment_title_setting),
                        R.color.bottom_tab_text_normal, 1);
                settingTab
                        .setFocusedState(R.drawable.tab_icon_setting_yes,
                                getString(R.string.fragment_title_setting),
                                R.color.bottom_tab_text_focused);

                settingIcon = imageView;
                if (!TextUtils.isEmpty(imageNormal)) {
                    settingIcon.setVisibility(View.VISIBLE);
                    settingTab.setVisibility(View.GONE);
                    settingIcon.setImages(imageNormal, imageActive,
                            R.drawable.tab_icon_setting_no,
                            R.drawable.tab_icon_setting_yes);
                } else {
                    settingIcon.setVisibility(View.GONE);
                    settingTab.setVisibility(View.VISIBLE);
                }
                // 看当前是哪个选项卡，就将哪个选项卡赋值给currentFragment
                settingFragment = SettingFragment.newInstance();
                // Lets the settings fragment hide the red dot once it has refreshed.
                settingFragment.setRefreshCallback(new Runnable() {
                    @Override
                    public void run() {
                        indicator.setVisibility(View.GONE);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentFragment = settingFragment;
                        viewPager.setCurrentItem(
                                fragments.indexOf(currentFragment), false);
                    }
                });
                fragments.add(settingFragment);
                if (isCheck) {
                    currentFragment = settingFragment;
                }
                break;
            // An unknown name returns before the view is added, so it gets neither a cell nor a
            // fragment.
            default:
                // 未知的Tab类型不添加
                return;
        }
        // A width of 0 with weight 1 splits the bar evenly. For example, with five tabs each cell
        // gets one fifth of the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        tabContainer.addView(view, params);
    }

    // 平滑退出
    int backPressCount = 0;

    /**
     * Back is handled in two steps. The first press only shows a toast. The second press sends the
     * user to the home screen instead of finishing this activity, and resets the counter. The
     * counter is reset only by that second press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 平滑点击返回退出
            if (backPressCount == 0) {
                CustomToast.show(this, "再次点击退出APP");
                backPressCount++;
            } else {
                // Launching the home intent puts the app in the background rather than destroying
                // it.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                backPressCount = 0;
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void initViews() {
        // The last known location, if any, is saved as strings right away so that requestAppConfig
        // can send it. requestLocation then asks for a fresh fix.
        Location location = LocationUtils.getInstance(this).getLocation();
        if (location != null) {
            Log.d("FLY.LocationUtils",
                    "" + location.getLatitude() + ""
                            + location.getLongitude());
            PrefHelper.putString("get_longitude",
                    location.getLongitude() + "");
            PrefHelper.putString("get_latitude",
                    location.getLatitude() + "");
        }
        LocationUtils.getInstance(this).requestLocation();
        reloadView = findViewById(R.id.reload_view);
        guideImage = (ImageView) this.findViewById(R.id.imagee);
        // canReload stops repeated taps from starting several tab loads at once. Only onFailure
        // for output 4 sets it back to true.
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canReload) {
                    // 禁止重复加载，在onRequestFinished中重新开放加载
                    canReload = false;
                    loadTabConfig();
                }
            }
        });
        reloadView.setVisibility(View.GONE);

        tabContainer = (LinearLayout) findViewById(R.id.ll_container);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);

        // The adapter is given the fragments list here, and renderTabs refills that list later.
        pagerAdapter = new CustomFragmentAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        pageChangeListener = new TabOnPageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        // 设置预加载的数量
        viewPager.setOffscreenPageLimit(4);

        // This is set before the ad views are looked up, but it only affects requestAppConfig,
        // which does not use those views.
        initialized = true;

        // The ad views are looked up once here and null-checked again before use in
        // showAdWithDelay.
        adLayout = findViewById(R.id.rl_ad);
        adCloseView = findViewById(R.id.iv_close);
        dialogBg = findViewById(R.id.dialog_bg);
        adImage = (ImageView) findViewById(R.id.imageView);
    }

    /**
     * 显示引导图
     */
    public void showGuide() {
        // Shows at most one full-screen guide image, each one only until it is tapped, and the tap
        // saves a flag so it never shows again. A current fragment other than a MaterialFragment
        // can only trigger the study guide. A null current fragment or a MaterialFragment falls
        // through to the material guide.
        if (currentFragment != null && !(currentFragment instanceof MaterialFragment)) {
            // 显示学习引导图
            if (currentFragment instanceof StudyFragment
                    && PrefHelper.getBoolean("key_study_fragment_guide", true)) {
                guideImage.setVisibility(View.VISIBLE);
                guideImage.setBackgroundResource(R.drawable.xuexi);
                guideImage.bringToFront();
                guideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideImage.setVisibility(View.GONE);
                        PrefHelper.putBoolean("key_study_fragment_guide", false);
                    }
                });
            }
        } else if (PrefHelper.getBoolean("key_material_fragment_guide", true)) {
            // 显示添加资料引导图
            guideImage.setVisibility(View.VISIBLE);
            guideImage
                    .setBackgroundResource(R.drawable.ziliaotianjia);
            guideImage.bringToFront();
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideImage.setVisibility(View.GONE);
                    PrefHelper.putBoolean(
                            "key_material_fragment_guide", false);
                }
            });
        }
    }

    /**
     * Unfocuses every tab view and icon that exists, then focuses only the pair matching the type
     * of currentFragment. Nothing changes while currentFragment is null.
     */
    private void updateTabFocus() {
        if (currentFragment != null) {
            if (mainTab != null) {
                mainTab.setFocused(false);
            }
            if (mainIcon != null) {
                mainIcon.setSelected(false);
            }
            if (studyTab != null) {
                studyTab.setFocused(false);
            }
            if (studyIcon != null) {
                studyIcon.setSelected(false);
            }
            if (materialTab != null) {
                materialTab.setFocused(false);
            }
            if (materialIcon != null) {
                materialIcon.setSelected(false);
            }
            if (forumTab != null) {
                forumTab.setFocused(false);
            }
            if (forumIcon != null) {
                forumIcon.setSelected(false);
            }
            if (newsTab != null) {
                newsTab.setFocused(false);
            }
            if (newsIcon != null) {
                newsIcon.setSelected(false);
            }
            if (settingTab != null) {
                settingTab.setFocused(false);
            }
            if (settingIcon != null) {
                settingIcon.setSelected(false);
            }
            if (currentFragment instanceof MaterialFragment) {
                if (materialTab != null) {
                    materialTab.setFocused(true);
                }
                if (materialIcon != null) {
                    materialIcon.setSelected(true);
                }
            } else if (currentFragment instanceof TopicFragment) {
                if (forumTab != null) {
                    forumTab.setFocused(true);
                }
                if (forumIcon != null) {
                    forumIcon.setSelected(true);
                }
            } else if (currentFragment instanceof StudyFragment) {
                if (studyTab != null) {
                    studyTab.setFocused(true);
                }
                if (studyIcon != null) {
                    studyIcon.setSelected(true);
                }

            } else if (currentFragment instanceof NewsFragment) {
                if (newsTab != null) {
                    newsTab.setFocused(true);
                }
                if (newsIcon != null) {
                    newsIcon.setSelected(true);
                }
            } else if (currentFragment instanceof SettingFragment) {
                if (settingTab != null) {
                    settingTab.setFocused(true);
                }
                if (settingIcon != null) {
                    settingIcon.setSelected(true);
                }
            } else if (currentFragment instanceof MainFragment) {
                if (mainTab != null) {
                    mainTab.setFocused(true);
                }
                if (mainIcon != null) {
                    mainIcon.setSelected(true);
                }
            }
        }
    }

    /**
     * 设置消息指示器是否显示
     */
    public void setMessageIndicator(boolean show) {
        // Lets fragments toggle the red dot on the setting tab. It does nothing while no setting
        // tab exists.
        if (indicator != null) {
            if (show) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The page-end and pause tracking calls pair with the page-start and resume calls in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainActivity");
        MobclickAgent.onResume(this);
        // last is updated only by a successful config response or set to 0 by onActivityResult, so
        // a failed config request is retried on the next resume.
        long current = new Date().getTime();
        long last = HSApplication.getLastConfigTime();
        // This is the version code saved for a previously downloaded APK. It is expected at the
        // download directory plus the app name, "_", the code and ".apk".
        String   versionCdoe = PrefHelper.getString("apk_version_code");
        if(Utils.isNewerThanCurrent(versionCdoe)){
            String fileName = Utils.getDownloadDir() + getString(R.string.app_name) + "_" + versionCdoe
                    + ".apk";
            File file = new File(fileName);
            // If that APK file exists, a dialog that cannot be cancelled offers to install it.
            // Returning here also skips the config and ad requests and the settings refresh.
            if (file.exists()) {
                new CustomDialog.Builder(this).setMessage("发现新版本，已在WIFI状态下载完毕，请升级！").setCancelable(false)
                        .setPositiveButton(R.string.verification_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Utils.installApk(MainActivity.this, fileName);
                                    }
                                }).create().show();
                return;
            }


        }
        // 两次触发配置的时间间隔最少为4小时
        if (current - last >= 4 * 60 * 60 * 1000) {
            // The gap is 4 × 60 × 60 × 1000 = 14,400,000 ms. For example, a resume 3 hours after
            // the last saved config time sends nothing, while one 5 hours after sends both the
            // config and start-ad requests.
            requestAppConfig(false);
            //拉取开屏广告，以及下载图片
            requestStartAd();
        }
        // The settings fragment reloads its data on every resume, not only when the four-hour
        // throttle allows it.
        if (currentFragment != null
                && currentFragment instanceof SettingFragment) {
            currentFragment.loadData(false);
        }
    }

    /**
     * Gate for the reload view. Its click handler clears it, and onFailure for output 4 sets it
     * again.
     */
    private boolean canReload = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 升级页面返回确定后退出
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Zeroing the last config time makes the next onResume pass the four-hour check at
            // once, and the activity closes after the upgrade screen reports OK.
            HSApplication.setLastConfigTime(0L);
            finish();
        }
    }


    //广告接口
    private void requestStartAd() {
        // Tag 1 sends the reply to the branch of onSuccess that stores the ad list and queues its
        // images.
        HttpHelper httpHelper = new HttpHelper(1, this);
        UrlHelper url = new UrlHelper("config/startAd");
        httpHelper.request(url, this);
    }

    //EventBus处理接收到的广告
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleAdEvent(AdEvent adEvent) {
        // ThreadMode.MAIN delivers the event on the main thread, so showStartAd and its download
        // start from there.
        if (adEvent != null) {
            MyLog.debug("push", "");
            showStartAd(adEvent.data);
        }
    }

    /**
     * Limits each ad, keyed by its uid, to day_times showings per day across show_days separate
     * days, using three preference counters. The image is downloaded and, once the download
     * finishes, shown after its delay.
     */
    private void showStartAd(JsonObject ad) {
        if (ad == null) {
            return;
        }
        String adUid = ad.getString("uid");
        int dayTimes = ad.getInt("day_times");
        int showDays = ad.getInt("show_days");
        // For example, with show_days 3, day_times 2 and a stored count of 2 days last shown
        // yesterday: today's count resets, 2 ≠ 3, times 0 < 2, so the day count becomes 3 and
        // times 1. A second call today gives times 2. A third call today is skipped. Tomorrow 3 ==
        // 3 returns.
        int prefShowDays = PrefHelper.getInt("show_ad_days" + adUid);
        // 未到达显示天数
        if (prefShowDays <= showDays) {
            // A stored date that differs from today's formatted date marks a new day, so the daily
            // count starts again from 0.
            if (!TextUtils.equals(PrefHelper.getString("show_ad_last_time" + adUid, ""),
                    Utils.formatDate(new Date(), ""))) {
                // 一天开始清零
                PrefHelper.putInt("show_ad_today_times" + adUid, 0);
                // Once the number of days shown has reached show_days, the first call on a new day
                // stops here, which ends that ad for good.
                if (prefShowDays == showDays) {
                    // 到达最后一天，不再显示
                    return;
                }
            }
            int times = PrefHelper.getInt("show_ad_today_times" + adUid);
            if (times < dayTimes) {
                // The day counter goes up only on the first showing of a day, so several showings
                // on one day count as a single day.
                if (times == 0) {
                    // 今天第一次显示
                    PrefHelper.putInt("show_ad_days" + adUid, ++prefShowDays);
                }
                // The counters and the date are saved before the download starts, so a failed
                // download still uses up one showing.
                PrefHelper.putInt("show_ad_today_times" + adUid, ++times);
                PrefHelper.putString("show_ad_last_time" + adUid,
                        Utils.formatDate(new Date(), ""));
                // 下载广告图片
                String uri = Utils.toFullUrl(ad.getString("image"));
                if (!TextUtils.isEmpty(uri)) {
                    // Saves under the MD5-based name of the full URL in the images folder, which
                    // is the path showAdWithDelay checks before it displays the ad.
                    DownloadRequest downloadRequest = NoHttp.createDownloadRequest(uri, Utils.getImagesPath(), new Md5FileNameGenerator().generate(uri), false, false);
                    // The ad is shown only from onFinish. Error and cancel only log, and the ad is
                    // not retried.
                    NoHttp.getDownloadQueueInstance().add(0, downloadRequest, new DownloadListener() {
                        @Override
                        public void onDownloadError(int i, Exception e) {
                            MyLog.debug("MainActivity", "下载图片失败");
                        }

                        @Override
                        public void onStart(int i, boolean b, long l, Headers headers, long l1) {
                            MyLog.debug("MainActivity", "开始下载图片");
                        }

                        @Override
                        public void onProgress(int i, int i1, long l) {
                            MyLog.debug("MainActivity", "progress:" + i1);
                        }

                        @Override
                        public void onFinish(int i, String s) {
                            MyLog.debug("MainActivity", "下载图片完毕");
                            showAdWithDelay(ad);
                        }

                        @Override
                        public void onCancel(int i) {
                            MyLog.debug("MainActivity", "取消下载图片");
                        }
                    });
                }
            }
        }
    }

    /**
     * Waits delay seconds off the main thread, then displays the ad on the main thread through
     * observeOn.
     */
    private void showAdWithDelay(final JsonObject ad) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // A separate thread does the sleep. If it is interrupted, nothing is emitted and
                // the ad is never shown.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            int delay = ad.getInt("delay");
                            // delay is in seconds. For example, 3 gives a sleep of 3000 ms.
                            Thread.sleep(delay * 1000);
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        showAd(aVoid);
                    }

                    private void showAd(Void aVoid) {
                        String uri = Utils.toFullUrl(ad.getString("image"));
                        if (!TextUtils.isEmpty(uri)) {
                            float ratio = ad.getFloat("img_ratio");
                            // A missing or non-positive ratio falls back to 1, which makes the
                            // image square.
                            float adImgRatio = ratio > 0 ? ratio : 1;
                            final JsonObject openAction = ad.getJsonObject("");
                            final JsonObject closeAction = ad.getJsonObject("");
                            // If any of the four views is missing, nothing is set up and the ad is
                            // not shown.
                            if (adImage != null && adCloseView != null && adLayout != null && dialogBg != null) {
                                adImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the image slides the panel up by a full screen
                                        // height, hides the backdrop and then runs the open
                                        // action, if there is one.
                                        adLayout.animate()
                                                .translationY(
                                                        -HSApplication.screenHeightPx());
                                        dialogBg.setVisibility(View.GONE);
                                        // 执行广告的点击动作
                                        if (openAction != null) {
                                            Utils.openRoute(MainActivity.this,
                                                    openAction.getString("action"),
                                                    openAction.getString("action_url"),
                                                    openAction);
                                        }
                                    }
                                });
                                adCloseView
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Closing uses a 1000 ms anticipate animation, so
                                                // the panel dips slightly before sliding up off
                                                // screen, and then it runs the close action, if
                                                // there is one.
                                                adLayout.animate().setInterpolator(new AnticipateInterpolator()).setDuration(1000)
                                                        .translationY(
                                                                -HSApplication.screenHeightPx());
                                                dialogBg.setVisibility(View.GONE);
                                                if (closeAction != null) {

                                                    Utils.openRoute(
                                                            MainActivity.this,
                                                            closeAction
                                                                    .getString("action"),
                                                            closeAction
                                                                    .getString("action_url"),
                                                            closeAction);
                                                }
                                            }
                                        });
                                // This must build the same path the download used. If the file is
                                // missing, only a debug line is logged.
                                File file = new File(Utils.getImagesPath(), new Md5FileNameGenerator().generate(uri));
                                if (file.exists()) {
                                    final float finalRatio = adImgRatio;
                                    // Posting waits until the view has been laid out, so getWidth
                                    // returns the real width.
                                    adImage.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The height is width divided by ratio. For example, a
                                            // width of 1080 and a ratio of 2.0 give a height of
                                            // 540.
                                            int height = (int) (adImage.getWidth() * 1.0f / finalRatio);
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
                                            layoutParams.height = height;
                                            adImage.setLayoutParams(layoutParams);
                                            // The panel slides from its current offset to 0 over
                                            // 1000 ms, and the backdrop is shown with it.
                                            adLayout.animate().setDuration(1000).translationY(0);
                                            dialogBg.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    AppImageLoader.load(MainActivity.this, adImage, file);
                                    // A sound-enabled ad also vibrates for 1000 ms and plays the
                                    // default notification tone.
                                    boolean sound = ad.getBoolean("sound");
                                    if (sound) {
                                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                        vibrator.vibrate(1 * 1000);
                                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                        r.play();
                                    }
                                } else {
                                    MyLog.debug("MainActivity", "");
                                }
                            }
                        }
                    }
                });
    }

}
