/*
 * Runs a course study page: a video player sits above a four-page tab pager, with a bar below for
 * buying, adding to the cart and contacting. onCreate binds views, registers for EventBus events
 * and calls initPage, which requests the course JSON (tag 3); onSuccess hands that JSON to
 * showCourseInfo, which fills the buy bar and builds currentVideo. A video chosen from the
 * playlist (clickPlay, onSelectVideo, next/last) goes through playIndex and playVideo, and a cover
 * tap goes through playSelected. Each path fills videoSources and then starts either the pre-roll
 * ad (startAdMode) or the main video (playMainVideo). The completion listener then plays the
 * remaining entries in order, while the shared fields videoUrl, fileKey and adMode feed
 * startPlayback. Playback positions are saved in PrefHelper, keyed by the normal URL, so a video
 * can resume where it stopped.
 */
package com.zalsaro.activity.studycenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.SuggestionActivity;
import com.zalsaro.activity.course.ShopCartActivity;
import com.zalsaro.adapter.CommonFragmentPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.fragment.BackPlayFragment;
import com.zalsaro.fragment.CourseDetailFragment;
import com.zalsaro.fragment.CourseServiceFragment;
import com.zalsaro.fragment.TodayTaskFragment;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.ijkplayer.utils.NetWorkUtils;
import com.zalsaro.interfaces.OnAuditionListener;
import com.zalsaro.interfaces.OnDismissReplayListener;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.service.SyncVideoInfoService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.videoplay.HsVideoController;
import com.zalsaro.videoplay.HsVideoManager;
import com.zalsaro.videoplay.VideoInfoManager;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.PriceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class StudyTaskActivity extends CommonActivity implements IjkPlayerView.CallBackValue, HttpHelper.HttpListener {

    /**
     * Four titles, one per pager page, in the order setupFragments builds them; the array length
     * sets both the tab count and the fragment count, and the same array is passed to the pager
     * adapter.
     */
    public static final String[] tabTitles = {"今日任务", "课程列表", "课程服务", "课程详情"};

    /**
     * Player callback for choosing a playlist entry; playIndex reads videoList by this position,
     * so clickPlay must have stored a list first.
     */
    @Override
    public void onSelectVideo(int position) {
        playIndex(position);
    }

    /**
     * The dialogShowing flag stops a second dialog from stacking on an open one; because
     * setCancelable(false) is set, only one of the two buttons clears it. isAudition picks the
     * message for "audition ended" rather than "buy to study", and the buy button opens the route
     * held in buyAction and buyActionUrl from the course response.
     */
    public void showBuyDialog(boolean isAudition) {
        if (!dialogShowing) {
            dialogShowing = true;
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            if (isAudition) {
                builder.setMessage("试听结束，请购买课程后继续学习");
            } else {
                builder.setMessage("请购买课程后学习");
            }
            builder.setCancelable(false);  //点击空白区域dialog是否消失
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogShowing = false;
                    builder.create().dismiss();
                }
            });
            builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogShowing = false;
                    Utils.openRoute(getContext(), buyAction, buyActionUrl);
                }
            });
            builder.create().show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_task;
    }

    @Override
    public void loadData(boolean showErrorTips) {
        super.loadData(showErrorTips);
        showLoading();
        UrlHelper urlHelper = new UrlHelper(activityUrl);
        urlHelper.addParam("data_ver", 0);
        new HttpHelper(3, this).request(urlHelper, this);
    }

    /**
     * The order matters: HsVideoManager gets the controller and view before listeners are
     * attached, and requestCourseData parses courseId and taskId from the intent URL before
     * initContent hands them to the fragments; with the order swapped, the fragments would get
     * null ids.
     */
    public void initPage() {
        HsVideoManager.getInstance().init(mControllerStudyTask, mIjkVideoViewStudyTask);
        setListeners();
        initPlayer();
        requestCourseData();
        initContent();
    }

    @BindView(R.id.tb_content_study_task)
    TabLayout mTbContentStudyTask;
    @BindView(R.id.vp_content_study_task)
    ViewPager mVpContentStudyTask;
    @BindView(R.id.tv_course_price)
    TextView mTvCoursePrice;
    @BindView(R.id.ll_teacher_qq)
    LinearLayout mLlTeacherQq;
    @BindView(R.id.btn_go_buy)
    Button mBtnGoBuy;
    /**
     * Purchase route and route URL from the course response, used by the buy button, the buy
     * dialog and buyCourse.
     */
    private String buyAction;
    private String buyActionUrl;
    /**
     * Contact route and URL, opened by the contact row's click listener; both stay null when the
     * response has no "contact" object.
     */
    private String contactAction;
    private String contactUrl;
    /**
     * Copied from "can_buy"; the buy bar shows only when this is true and the course is not yet
     * bought.
     */
    private boolean canBuy;
    @BindView(R.id.tv_add_cart)
    TextView mTvAddCart;
    @BindView(R.id.ll_shop_cart)
    LinearLayout mLlShopCart;
    @BindView(R.id.pv_origin_price)
    PriceView mPvOriginPrice;
    @BindView(R.id.iv_chat_img)
    ImageView mIvChatImg;
    @BindView(R.id.tv_chat_text)
    TextView mTvChatText;
    @BindView(R.id.rl_price_view)
    RelativeLayout mRlPriceView;
    @BindView(R.id.ll_for_buy)
    View mLlForBuy;
    @BindView(R.id.rl_shopcart_view)
    RelativeLayout mRlShopCartView;
    @BindView(R.id.rl_QQ_layout)
    RelativeLayout mRlQqLayout;
    @BindView(R.id.ic_video_play)
    IjkPlayerView mIjkVideoViewStudyTask;
    @BindView(R.id.controller_study_task)
    HsVideoController mControllerStudyTask;
    @BindView(R.id.rl_video_container)
    RelativeLayout mRlVideoContainer;
    /**
     * Both ids come from the intent URL's query parameters; showCourseInfo later overwrites
     * courseId with the response's "uid".
     */
    private String taskId;
    private String courseId;
    private VideoEntity currentVideo;
    private String videoUrl;

    /**
     * 1 while a pre-roll or suffix ad plays and 0 for the main video; it decides seek enabling,
     * whether positions are saved or cleared, and how completion is handled.
     */
    private int adMode = 0;
    /**
     * Queue of sources still to play for the current video: "url" holds the main source and
     * "url_suffix" the trailing ad. Each entry is removed when it starts, so the completion
     * listener can tell what comes next from the keys that remain.
     */
    private Map<String, JsonObject> videoSources;
    private int currentIndex;        //当前播放的下标
    /**
     * One-second countdown timer for the pre-roll ad; startPlayback cancels it, and it is also
     * added to subscriptions so onDestroy cancels it.
     */
    private Subscription adSubscription;
    private CompositeSubscription subscriptions;
    /**
     * True from startPlayback until a completion leaves nothing to play; while false, onKeyDown
     * passes every key to the default handling.
     */
    private boolean playerActive = false;
    /**
     * Title shown by the player; it is set from the video name.
     */
    private String videoKey;
    private String activityUrl;
    /**
     * Copied from water_show and water_hide; startPlayback applies the watermark only when
     * waterMarkX is above 0.
     */
    private int waterMarkX = 0;
    private int waterMarkY = 0;
    private List<VideoEntity> videoList;
    /**
     * Set once a video has been picked from a playlist and never cleared; on completion it allows
     * the next and last buttons to show.
     */
    private boolean fromPlaylist = false;
    private String fileKey;
    private String sourceUrl;        // 当前的链接
    /**
     * sourceUrl and sourceFileKey keep the main video's source, so the replay button can restore
     * videoUrl and fileKey after an ad has overwritten them.
     */
    private String sourceFileKey;
    /**
     * playVideo compares against this to tell a repeat tap on the same video apart from a new one;
     * playMainVideo clears it when no URL is found, so the same video can be tried again.
     */
    private String previousVideoId;
    private Subscription textAdSubscription;
    private List<String> waterMarks;
    private int auditionTime; //试听的需求
    private String currentVideoId;

    /**
     * Copied from the response's "has_buy"; it gates playback without audition time, downloads,
     * and use of local cached files.
     */
    private boolean hasBought;
    private Unbinder unbinder;
    /**
     * True once buyReceiver has been registered; onDestroy unregisters the receiver only in that
     * case, since unregistering one that was never registered throws.
     */
    private boolean buyPending;
    private boolean dialogShowing = false;

    /**
     * Gives the video container a 16:9 height from the screen width; for example, a width of 1080
     * gives 1080 * 9 / 16 = 607 after integer division.
     */
    private void setPortraitLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HSApplication.screenWidthPx(),
                HSApplication.screenWidthPx() * 9 / 16);
        mRlVideoContainer.setLayoutParams(params);
    }

    /**
     * Handles a video picked from a playlist, checked in this order: a server message is shown in
     * a dialog; otherwise an action route is opened; otherwise the video plays. An unbought video
     * with no audition time shows the buy dialog instead, and picking the id already playing only
     * shows a toast.
     */
    private void playVideo(VideoEntity videoInfo) {
        // Runs before currentVideoId changes, so the player receives the id of the video that was
        // playing.
        mIjkVideoViewStudyTask.setLastVideoId(currentVideoId);
        if (videoInfo == null) {
            CustomToast.show("播放失败！");
        } else {
            String alert = videoInfo.getMessage();
            String notOnTimeAction = videoInfo.getAction();
            String notOnTimeUrl = videoInfo.getActionUrl();
            if (!TextUtils.isEmpty(alert)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                CustomDialog dialog = builder.setMessage(alert).setPositiveButton("确定", null).create();
                dialog.show();
            } else if (!TextUtils.isEmpty(notOnTimeAction) && !TextUtils.isEmpty(notOnTimeUrl)) {
                Utils.openRoute(getContext(), notOnTimeAction, notOnTimeUrl);
            } else {
                //配置视屏列表数据
                mIjkVideoViewStudyTask.setLikeInfo(videoInfo.getLikeCount(), videoInfo.getDislikeCount(), videoInfo.getHasLike());
                if (videoInfo.getAuditionTime() <= 0 && !hasBought) {
                    showBuyDialog(false);
                } else {
                    currentVideoId = videoInfo.getVideoId();
                    mIjkVideoViewStudyTask.setCurVideoId(currentVideoId);
                    if (!TextUtils.equals(currentVideoId, previousVideoId)) {
                        if (videoSources == null) {
                            videoSources = new HashMap<>();
                        } else {
                            videoSources.clear();
                        }
                        // 记录历史播放进度
                        if (!TextUtils.isEmpty(PrefHelper.getString("key_video_play_time"))) {
                            videoKey = videoInfo.getName();
                        }
                        // Recording for the old video ends, and the sync service starts with
                        // previousVideoId while it still holds the old id; assigning the new id
                        // before this would sync the wrong video.
                        VideoInfoManager.getInstance().endRecord();
                        Intent intent = new Intent(getContext(), SyncVideoInfoService.class);
                        intent.putExtra("video_id", previousVideoId);
                        startService(intent);
                        previousVideoId = currentVideoId;
                        EventBus.getDefault().post(new CommenEvent<>(5));
                        //水印
                        waterMarkX = videoInfo.getWaterShow();
                        waterMarkY = videoInfo.getWaterHide();
                        waterMarks = videoInfo.getWaterColors();
                        //试听需求
                        auditionTime = videoInfo.getAuditionTime();
                        // On this path the player is always told the video is bought with no
                        // audition limit, whatever hasBought says.
                        mIjkVideoViewStudyTask.setHasBuy(true);
                        mIjkVideoViewStudyTask.setAuditionTime(0);
                        JsonObject normalVideoSource = videoInfo.getNormalUrl();
                        if (normalVideoSource != null) {
                            videoSources.put("url", normalVideoSource);
                        }
                        // Ads are added only when a network is present; offline, playback goes
                        // straight to the main source. getSufUrl is queued under "url_suffix" for
                        // after the main video, and getPreUrl plays first.
                        if (NetWorkUtils.isNetworkAvailable(getContext())) {
                            JsonObject preVideoSource = videoInfo.getSufUrl();
                            if (preVideoSource != null) {
                                videoSources.put("url_suffix", preVideoSource);

                            }
                            JsonObject adVideoSource = videoInfo.getPreUrl();
                            if (adVideoSource != null) {
                                videoUrl = adVideoSource.getString("url");
                                fileKey = adVideoSource.getString("file_key");
                                // When a pre-roll exists, the main video does not start here: the
                                // completion listener later finds "url" still in videoSources and
                                // calls playMainVideo.
                                startAdMode();
                                return;
                            }
                        }
                        playMainVideo();
                    } else {
                        CustomToast.show("当前播放的视频！");
                    }
                }
            }
        }
    }


    /**
     * Applies the tag-3 course response: it builds currentVideo from the nested "video" object and
     * sets prices, cart, buy and contact views and controller labels. pre_url and suf_url are
     * copied only when online, so a later cover tap offline plays no ads.
     */
    private void showCourseInfo(JsonObject jsonObject) {
        mControllerStudyTask.setShowShare(PrefHelper.getBoolean("show_share_course", false));

        courseId = jsonObject.getString("uid");
        JsonObject firstVideo = jsonObject.getJsonObject("video");
        if (firstVideo != null) {
            currentVideo = new VideoEntity();
            currentVideo.setVideoId(firstVideo.getString("video_id"));
            currentVideo.setNormalUrl(firstVideo.getJsonObject("normal_url"));
            if (NetWorkUtils.isNetworkAvailable(this)) {
                currentVideo.setPreUrl(firstVideo.getJsonObject("pre_url"));
                currentVideo.setSufUrl(firstVideo.getJsonObject("suf_url"));
            }
            currentVideo.setName(firstVideo.getString("name"));
            currentVideo.setWaterHide(firstVideo.getInt("water_hide"));
            currentVideo.setWaterShow(firstVideo.getInt("water_show"));
            currentVideo.setWaterColors(firstVideo.getStringList("water_colors"));
            currentVideo.setIsLive(firstVideo.getInt("is_live"));
            // The server sends audition time in seconds and the player uses milliseconds; for
            // example, 30 becomes 30000.
            currentVideo.setAuditionTime(firstVideo.getInt("audition_time") * 1000);
            currentVideo.setHasLike(firstVideo.getInt("has_like"));
            currentVideo.setDislikeCount(firstVideo.getInt("dislike_count"));
            currentVideo.setLikeCount(firstVideo.getInt("like_count"));
            // Download is offered only for non-live videos (is_live 0); with no first video it is
            // hidden.
            mControllerStudyTask.setShowDownload((firstVideo.getInt("is_live")) == 0);
        } else {
            currentVideo = null;
            mControllerStudyTask.setShowDownload(false);
        }
        String videoName = jsonObject.getString("name");
        String videoImg = jsonObject.getString("image");
        AppImageLoader.load(getContext(), mIjkVideoViewStudyTask.coverView, Utils.toFullUrl(videoImg),
                R.drawable.video_default_img
        );
        buyAction = jsonObject.getString("action");
        buyActionUrl = jsonObject.getString("action_url");
        String coursePrice = jsonObject.getString("show_price");
        if (!TextUtils.isEmpty(coursePrice)) {
            mTvCoursePrice.setText(coursePrice);
            mTvCoursePrice.setVisibility(View.VISIBLE);
        } else {
            mTvCoursePrice.setVisibility(View.GONE);
        }

        String originPrice = jsonObject.getString("price_origin");
        if (!TextUtils.isEmpty(originPrice)) {
            mPvOriginPrice.setText(originPrice);
            mPvOriginPrice.requestLayout();
            mPvOriginPrice.setVisibility(View.VISIBLE);
        } else {
            mPvOriginPrice.setVisibility(View.GONE);
        }

        // The cart and the plain price view are exclusive: when the cart is shown the price block
        // is hidden, and the reverse.
        if (jsonObject.getBoolean("show_cart")) {
            mRlShopCartView.setVisibility(View.VISIBLE);
            mTvAddCart.setVisibility(View.VISIBLE);

            //只能买的时候显示价格
            mRlPriceView.setVisibility(View.GONE);
        } else {
            mRlShopCartView.setVisibility(View.GONE);
            mTvAddCart.setVisibility(View.GONE);

            //只能买的时候显示价格
            mRlPriceView.setVisibility(View.VISIBLE);
        }

        String buyText = jsonObject.getString("order_text");

        if (!TextUtils.isEmpty(buyText)) {
            this.mBtnGoBuy.setText(buyText);
        } else {
            this.mBtnGoBuy.setText("购买");
        }

        // mLlForBuy is set again below from has_buy; the later line decides the final visibility.
        canBuy = jsonObject.getBoolean("can_buy");
        if (canBuy) {
            mLlForBuy.setVisibility(View.VISIBLE);
        } else {
            mLlForBuy.setVisibility(View.GONE);
        }

        // The contact row shows only when "contact" exists and has a non-empty title; otherwise it
        // is hidden.
        String tvContent = "";

        JsonObject contactInfo = jsonObject.getJsonObject("contact");
        if (contactInfo != null) {
            contactAction = contactInfo.getString("action");
            contactUrl = contactInfo.getString("action_url");
            String chatText = contactInfo.getString("title");
            tvContent = chatText;
        }

        if (!TextUtils.isEmpty(tvContent)) {
            mTvChatText.setText(tvContent);
            mLlTeacherQq.setVisibility(View.VISIBLE);
        } else {
            mLlTeacherQq.setVisibility(View.GONE);
        }

        if (jsonObject.getBoolean("has_buy")) {
            hasBought = true;
        } else {
            hasBought = false;
        }
        // Final buy-bar rule: hidden when the course is bought or cannot be bought. For example,
        // can_buy true with has_buy false shows it, and can_buy true with has_buy true hides it.
        mLlForBuy.setVisibility(jsonObject.getBoolean("has_buy") || !canBuy ? View.GONE : View.VISIBLE);

        String videoMsg1 = jsonObject.getString("value1");
        if (!TextUtils.isEmpty(videoMsg1)) {
            mControllerStudyTask.setLeftValue(videoMsg1);
            mControllerStudyTask.setLeftVisiable(true);
        } else {
            mControllerStudyTask.setLeftVisiable(false);
        }

        String videoMsg2 = jsonObject.getString("value2");
        if (!TextUtils.isEmpty(videoMsg2)) {
            mControllerStudyTask.setRightValue(videoMsg2);
            mControllerStudyTask.setRightVisiable(true);
        } else {
            mControllerStudyTask.setRightVisiable(false);
        }
        mControllerStudyTask.setCourseName(videoName);

    }

    /**
     * Saves the current position under the old video's normal URL before switching, so
     * startPlayback can seek back to it later. A user who is not logged in is sent to
     * LoginActivity with request code 1 instead.
     */
    private void playIndex(int i) {
        if (HSApplication.isLoggedIn()) {
            fromPlaylist = true;

            if (mIjkVideoViewStudyTask != null) {
                if (currentVideo != null && currentVideo.getNormalUrl() != null) {
                    int playTime = mIjkVideoViewStudyTask.getCurPosition();
                    if (playTime > 0) {
                        PrefHelper.putInt(currentVideo.getNormalUrl().getString("url"), playTime);
                    }
                }
            }
            currentVideo = videoList.get(i);
            playVideo(currentVideo);
        } else {
            // 跳转到登陆界面
            startActivityForResult(new Intent(getContext(), LoginActivity.class), 1);
        }
    }

    /**
     * Reads the page URL from the intent's "url" extra, pulls course_id and task_id from its
     * query, and requests the course with tag 3 and data_ver 0.
     */
    private void requestCourseData() {
        activityUrl = getIntent().getStringExtra("url");
        UrlHelper helper = new UrlHelper(activityUrl);
        Map<String, String> paramsMap = helper.getAllParams();
        courseId = paramsMap.get("course_id");
        taskId = paramsMap.get("task_id");
        showLoading();
        helper.addParam("data_ver", 0);
        new HttpHelper(3, this).request(helper, this);
    }

    private void initContent() {
        setupFragments();
        setupTabs();
    }

    /**
     * The tabs added in the loop are rebuilt by setupWithViewPager from the pager adapter, which
     * receives the same titles.
     */
    private void setupTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab newTab = mTbContentStudyTask.newTab();
            mTbContentStudyTask.addTab(newTab);
        }
        mTbContentStudyTask.setBackgroundColor(Color.WHITE);
        mTbContentStudyTask.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_05c0fd));
        mTbContentStudyTask.setTabTextColors(getResources().getColor(R.color.text_color_333333), getResources()
                .getColor(R.color.color_05c0fd));
        mTbContentStudyTask.setTabMode(TabLayout.MODE_FIXED);
        mTbContentStudyTask.setupWithViewPager(mVpContentStudyTask);
    }

    /**
     * Indexes 0 to 2 receive a bundle of ids; index 3 builds its own arguments through
     * newInstance, which is why setArguments is skipped for it, since calling it would replace
     * them.
     */
    private void setupFragments() {
        Fragment fragment = null;
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            Bundle bundle = new Bundle();
            if (i == 0) {
                fragment = new TodayTaskFragment();
                bundle.putString("task_id",taskId);
                bundle.putString("course_id", courseId);
            } else if (i == 1) {
                fragment = new BackPlayFragment();
                bundle.putString("task_id",taskId);
                bundle.putString("course_id", courseId);
            } else if (i == 2) {
                fragment = new CourseServiceFragment();
                bundle.putString("course_id", courseId);
            } else if (i == 3) {
                fragment = CourseDetailFragment.newInstance(courseId);
            }
            if (i != 3) {
                fragment.setArguments(bundle);
            }
            fragments.add(fragment);
        }
        CommonFragmentPagerAdapter mFragmentPagerAdapter =
                new CommonFragmentPagerAdapter(getSupportFragmentManager(), Arrays.asList(tabTitles), fragments);
        mVpContentStudyTask.setAdapter(mFragmentPagerAdapter);
        // A limit of 3 keeps the other three pages alive next to the visible one, so all four
        // fragments stay loaded.
        mVpContentStudyTask.setOffscreenPageLimit(3);
    }


    private void setListeners() {
        mLlTeacherQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRoute(getContext(), contactAction, contactUrl);
            }
        });

        mBtnGoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCourse();
            }
        });

        mControllerStudyTask.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCourse();
            }
        });

        // 下一个视频
        mControllerStudyTask.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounds are checked against videoKeys, which clickPlay builds from the same
                // videoList, so the index stays valid for playIndex.
                if (currentIndex < videoKeys.size() - 1) {
                    currentIndex++;
                    playIndex(currentIndex);
                } else {
                    CustomToast.show("没有下一个了");
                }

            }
        });

//上一个视频
        mControllerStudyTask.setLastListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.show("上一个");
                if (currentIndex > 0) {
                    currentIndex--;
                    playIndex(currentIndex);
                } else {
                    CustomToast.show("没有上一个了");
                }
            }
        });
        mControllerStudyTask.setReplayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HSApplication.isLoggedIn()) {
                    // Replay restores the main source saved before playback and plays it with
                    // adMode 0, so no ads run again.
                    videoUrl = sourceUrl;
                    fileKey = sourceFileKey;
                    if (TextUtils.isEmpty(videoUrl)) {
                        CustomToast.show(R.string.videopath_null_toast);
                    } else {
                        adMode = 0;
                        mIjkVideoViewStudyTask.setIsAdVideo(0);
                        startPlayback();
                    }
                } else {
                    // 跳转到登陆界面
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // A tap on the cover plays currentVideo from the course response through playSelected.
        mControllerStudyTask.setCoverClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSelected();
            }
        });

        mControllerStudyTask.setDownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HSApplication.isLoggedIn()) {
                    // Downloads need both a login and a purchase; if the course is not bought, the
                    // buy dialog shows instead.
                    if (hasBought) {
                        Intent intent = new Intent(getContext(), DownLoadCourseManagerActivity.class);
                        intent.putExtra("course_id", courseId);
                        startActivity(intent);
                    } else {
                        showBuyDialog(false);
                    }
                } else {
                    // 跳转到登陆界面
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        mControllerStudyTask.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when the player does not consume the back press itself.
                if (!mIjkVideoViewStudyTask.onBackPressed()) {
                    finish();
                }
            }
        });

        mControllerStudyTask.setADPlayClickListerner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the ad between playing and paused, and tells the controller which state
                // it is now in.
                if (mIjkVideoViewStudyTask.isPlaying()) {
                    mIjkVideoViewStudyTask.pause();
                    mControllerStudyTask.setADPlayStatus(true);
                } else {
                    mIjkVideoViewStudyTask.start();
                    mControllerStudyTask.setADPlayStatus(false);
                }
            }
        });

        mControllerStudyTask.setBackOutsideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 全屏或缩小屏幕
        mControllerStudyTask.setFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the orientation is requested here; the container size changes later, in
                // onConfigurationChanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mControllerStudyTask.setFullScreenStatus(true);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mControllerStudyTask.setFullScreenStatus(false);
                }
            }
        });
    }

    /**
     * Plays currentVideo, unlike playVideo: it sets the player's bought and audition state from
     * hasBought, and when the course is bought it prefers a local file over the network source.
     * The check for "unbought and no audition" is done twice; the first pass leaves all sources
     * null and the second pass shows the buy dialog.
     */
    private void playSelected() {
        if (HSApplication.isLoggedIn()) {
            if (currentVideo == null) {
                CustomToast.show("没有可以学习的视频！");
            } else {
                if (videoSources == null) {
                    videoSources = new HashMap<>();
                } else {
                    videoSources.clear();
                }
                JsonObject preVideoSource = null;
                JsonObject normalVideoSource = null;
                JsonObject adVideoSource = null;
                mIjkVideoViewStudyTask.setLikeInfo(currentVideo.getLikeCount(), currentVideo.getDislikeCount(), currentVideo.getHasLike());
                int videoAudition = currentVideo.getAuditionTime();
                if (videoAudition <= 0 && !hasBought) {
                } else {
                    adVideoSource = currentVideo.getPreUrl();
                    normalVideoSource = currentVideo.getNormalUrl();
                    preVideoSource = currentVideo.getSufUrl();
                    videoKey = currentVideo.getName();
                    //水印
                    waterMarkX = currentVideo.getWaterShow();
                    waterMarkY = currentVideo.getWaterHide();
                    if (hasBought) {
                        mIjkVideoViewStudyTask.setHasBuy(true);
                        mIjkVideoViewStudyTask.setAuditionTime(0);
                    } else {
                        mIjkVideoViewStudyTask.setHasBuy(false);
                        mIjkVideoViewStudyTask.setAuditionTime(videoAudition);
                    }
                    // Both ids are set to the current video, so choosing it again through
                    // playVideo only shows a toast.
                    previousVideoId = currentVideo.getVideoId();
                    currentVideoId = previousVideoId;
                    mIjkVideoViewStudyTask.setLastVideoId(currentVideoId);
                    //试听需求
                    auditionTime = currentVideo.getAuditionTime();
                    mIjkVideoViewStudyTask.setIsLive(0);
                }
                if (videoAudition <= 0 && !hasBought) {
                    showBuyDialog(false);
                } else {
                    if (normalVideoSource != null) {
                        videoSources.put("url", normalVideoSource);
                    }
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        if (preVideoSource != null) {
                            videoSources.put("url_suffix", preVideoSource);

                        }
                        if (adVideoSource != null) {
                            videoUrl = adVideoSource.getString("url");
                            fileKey = adVideoSource.getString("file_key");
                            startAdMode();
                            return;
                        }
                    }
                    // auditionTime is in milliseconds; only 0 resets adMode here, and any other
                    // value keeps the earlier mode.
                    if (auditionTime == 0) {
                        adMode = 0;
                        mIjkVideoViewStudyTask.setIsAdVideo(0);
                    }

                    // Local copies are checked in this order: recorder path, then external cache,
                    // then the network. When a file is used, the file_key still comes from the
                    // "url" entry, and that entry is removed so completion does not play the main
                    // video a second time.
                    if (hasBought) {
                        File recorderFile = new File(Utils.getVolumeTempPath() + Utils.withHsExtension(currentVideoId));
                        File cacheFile = new File(Utils.getExternalTempPath() + Utils.withHsExtension(currentVideoId));
                        if (recorderFile.exists()) {
                            videoUrl = recorderFile.getPath();
                            if (videoSources.containsKey("url")) {
                                fileKey = videoSources.get("url").getString("file_key");
                                videoSources.remove("url");
                            }
                        } else if (cacheFile.exists()) {
                            videoUrl = cacheFile.getPath();
                            if (videoSources.containsKey("url")) {
                                fileKey = videoSources.get("url").getString("file_key");
                                videoSources.remove("url");
                            }
                        } else if (videoSources.containsKey("url")) {
                            videoUrl = videoSources.get("url").getString("url");
                            fileKey = videoSources.get("url").getString("file_key");
                            videoSources.remove("url");
                        } else {
                            videoUrl = "";
                        }

                    } else {
                        if (videoSources.containsKey("url")) {
                            videoUrl = videoSources.get("url").getString("url");
                            fileKey = videoSources.get("url").getString("file_key");
                            videoSources.remove("url");
                        } else {
                            videoUrl = "";
                        }
                    }

                    // The source is kept for the replay button before any later ad overwrites
                    // videoUrl and fileKey.
                    sourceUrl = videoUrl;
                    sourceFileKey = fileKey;
                    if (!TextUtils.isEmpty(videoUrl)) {
                        startPlayback();
                    } else {
                        CustomToast.show(R.string.videopath_null_toast);
                    }
                }
            }

        } else {
            // 跳转到登陆界面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Sizes the container to 16:9 and wires completion, replay-dismiss and audition callbacks;
     * like and dislike requests use tag 10, whose reply onSuccess shows as a toast.
     */
    private void initPlayer() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HSApplication.screenWidthPx(),
                HSApplication.screenWidthPx() * 9 / 16);
        mRlVideoContainer.setLayoutParams(params);
        mIjkVideoViewStudyTask.init();
        mIjkVideoViewStudyTask.setOnCompletionListener(completionListener);
        mIjkVideoViewStudyTask.setDismissReplayListener(dismissReplayListener);
        mIjkVideoViewStudyTask.setAuditionListener(auditionListener);
        mIjkVideoViewStudyTask.setShareBtnVisibility(View.GONE);
        mIjkVideoViewStudyTask.setOnLikeOrDislikeClickListener(new IjkPlayerView.OnLikeOrDislikeClickListener() {
            @Override
            public void onLikeClick(boolean isLike) {
                UrlHelper likeUrl = new UrlHelper("video/like");
                likeUrl.addParam("video_id", currentVideoId);
                likeUrl.addParam("value", isLike ? 1 : 0);
                new HttpHelper(10, getContext()).request(likeUrl, StudyTaskActivity.this);
            }

            @Override
            public void onDislikeClick(ImageTextView like, ImageTextView dislike) {
                // When dislike is already active, the count drops by one locally and value 0 is
                // sent; otherwise SuggestionActivity opens with type 41 and the video id as
                // refer_id.
                likeView = like;
                dislikeView = dislike;
                if (dislike.getFocused()) {
                    dislikeView.setFocused(false);
                    dislikeView.setText(String.valueOf(dislikeView.getIntValue() - 1));
                    UrlHelper dislikeUrl = new UrlHelper("video/like");
                    dislikeUrl.addParam("value", 0);
                    dislikeUrl.addParam("video_id", currentVideoId);
                    new HttpHelper(10, getContext()).request(dislikeUrl, StudyTaskActivity.this);
                } else {
                    Intent intent = new Intent(getContext(), SuggestionActivity.class);
                    intent.putExtra("type", "41");
                    intent.putExtra("refer_id", currentVideoId);
                    startForResult(intent);
                }
            }
        });
    }

    /**
     * On the buy-success broadcast, the cached JSON for activityUrl is removed first, so loadData
     * fetches fresh data and hasBought and the buy bar update.
     */
    private BroadcastReceiver buyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UrlHelper helper = new UrlHelper(activityUrl);
            LocalJsonCache.remove(helper);
            loadData(true);
        }
    };

    /**
     * The receiver is registered before the purchase route opens, so the success broadcast is
     * caught; buyPending records the registration for onDestroy.
     */
    private void buyCourse() {
        if (HSApplication.isLoggedIn()) {
            registerReceiver(buyReceiver, new IntentFilter("com.zalsaro.anim_broadcast.buy_success"));
            buyPending = true;
            Utils.openRoute(getContext(), buyAction, buyActionUrl);
        } else {
            startActivityForResult(new Intent(getContext(), LoginActivity.class), 1);
        }
    }

    // 播放广告界面
    private void startAdMode() {
        adMode = 1;
        mIjkVideoViewStudyTask.setIsAdVideo(1);
        mIjkVideoViewStudyTask.setControllerEnabled(false);
        mControllerStudyTask.setShowMode(HsVideoController.ShowMode.AD, true);
        final JsonObject adObject = currentVideo.getPreUrl();
        mControllerStudyTask.setAdClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adObject != null) {
                    if (mIjkVideoViewStudyTask.isPlaying()) {
                        Utils.openRoute(getContext(), adObject.getString("action"), adObject.getString("action_url"));
                    } else {
                        //开始播放
                        mIjkVideoViewStudyTask.start();
                    }
                }
            }
        });

        if (adObject.getBoolean("skip")) {
            mControllerStudyTask.setSkipVisiable(true);
            mControllerStudyTask.setSkipListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playMainVideo();
                }
            });
        } else {
            mControllerStudyTask.setSkipVisiable(false);
            mControllerStudyTask.setSkipListener(null);
        }
        // startPlayback cancels any running adSubscription, so the countdown has to be subscribed
        // after it; subscribing first would cancel this timer straight away.
        startPlayback();
        //广告倒计时
        adSubscription = Observable.interval(0L, 1000L,
                TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {

                long duration = mIjkVideoViewStudyTask.getDuration();
                if (duration > 0) {
                    long position = mIjkVideoViewStudyTask.getCurPosition();
                    // Remaining whole seconds, updated each second on the main thread; for
                    // example, duration 15000 and position 4200 give 10800 / 1000 = 10.
                    long command = (duration - position) / 1000;
                    if (command >= 0) {
                        mControllerStudyTask.setTextAdTime(command + "秒");
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        // The composite is created on first use and collects every timer, so onDestroy can cancel
        // them all.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(adSubscription);
    }


    /**
     * After the main video ends (adMode at most 0), its saved position is removed, so the next
     * start uses the server's end position or plays from the beginning. Trace with both ads
     * online: the pre-roll ends while "url" is queued, so the main video plays; the main video
     * ends while "url_suffix" is queued, so startPreAd runs; that ad ends with the map empty, so
     * playerActive becomes false.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (adMode <= 0) {
                if (currentVideo != null) {
                    JsonObject normalObject = currentVideo.getNormalUrl();
                    if (normalObject != null) {
                        String url = normalObject.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            PrefHelper.remove(url);
                        }
                    }
                }
            }
            // 播放完毕，显示播放完毕界面
            if (videoSources != null) {
                if (mIjkVideoViewStudyTask.hasPlayList()) {
                    if (fromPlaylist) {
                        mControllerStudyTask.setNextAndLastVisiable(true);
                    }
                    // The completion screen shows first; if a queued source starts, startPlayback
                    // clears this mode again.
                    mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                } else {
                    mControllerStudyTask.setNextAndLastVisiable(false);
                    mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                }
                // 只有正片
                if (videoSources.size() == 0) {
                    playerActive = false;
                    mControllerStudyTask.setShowMode(HsVideoController.ShowMode.AD, false);
                }

                // 播放片尾/正片
                else if (videoSources.size() > 0) {
                    if (videoSources.containsKey("url")) {
                        // 直接播放正片
                        playMainVideo();
                    } else if (videoSources.containsKey("url_suffix")) {
                        // 播放片尾
                        startPreAd();
                    } else {
                        // 播放完毕，显示播放完毕界面
                        if (mIjkVideoViewStudyTask.hasPlayList()) {
                            mControllerStudyTask.setNextAndLastVisiable(true);
                            mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                        } else {
                            mControllerStudyTask.setNextAndLastVisiable(false);
                            mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                        }
                        playerActive = false;
                    }
                }
            }
            // 没有广告，显示播放完毕界面
            else {
                if (mIjkVideoViewStudyTask.hasPlayList()) {
                    mControllerStudyTask.setNextAndLastVisiable(true);
                    mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                } else {
                    mControllerStudyTask.setNextAndLastVisiable(false);
                    mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, true);
                }
                playerActive = false;
                mControllerStudyTask.setShowMode(HsVideoController.ShowMode.AD, false);
            }
        }
    };

    /**
     * Needs videoSources to be non-null and currentVideoId to be set, since local files are named
     * after the id. It removes "url" so completion moves on to the suffix ad.
     */
    private void playMainVideo() {
        adMode = 0;
        mControllerStudyTask.setShowMode(HsVideoController.ShowMode.AD, false);
        mIjkVideoViewStudyTask.setIsAdVideo(0);
        File recorderFile = new File(Utils.getVolumeTempPath() + Utils.withHsExtension(currentVideoId));
        File cacheFile = new File(Utils.getExternalTempPath() + Utils.withHsExtension(currentVideoId));

        if (recorderFile.exists()) {
            videoUrl = recorderFile.getPath();
            if (videoSources.containsKey("url")) {
                fileKey = videoSources.get("url").getString("file_key");
                videoSources.remove("url");
            }
        } else if (cacheFile.exists()) {
            videoUrl = cacheFile.getPath();
            if (videoSources.containsKey("url")) {
                fileKey = videoSources.get("url").getString("file_key");
                videoSources.remove("url");
            }
        } else if (videoSources.containsKey("url")) {
            videoUrl = videoSources.get("url").getString("url");
            fileKey = videoSources.get("url").getString("file_key");
            videoSources.remove("url");
        } else {
            videoUrl = "";
        }
        sourceUrl = videoUrl;
        sourceFileKey = fileKey;
        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback();
        } else {
            // Clearing the id lets playVideo accept the same video again instead of treating it as
            // a repeat.
            previousVideoId = "";
            CustomToast.show(getString(R.string.videopath_null_toast));
        }

    }

    /**
     * Plays videoUrl using fileKey, videoKey, the watermark fields and adMode; every caller sets
     * these first. Running timers are cancelled and the player is reset before the new source
     * loads.
     */
    private void startPlayback() {
        mControllerStudyTask.setTextAdTime("");
        if (adSubscription != null && !adSubscription.isUnsubscribed()) {
            adSubscription.unsubscribe();
        }
        if (textAdSubscription != null && !textAdSubscription.isUnsubscribed()) {
            textAdSubscription.unsubscribe();
        }
        mIjkVideoViewStudyTask.reset();
        mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, false);//清空播放结束显示模式
        playerActive = true;
        //判断是否是直播
        if (videoUrl.startsWith("rtmp")) {
            mIjkVideoViewStudyTask.setTitle(videoKey).setVideoPath(videoUrl).setMediaQuality(2);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("headers", "Referer:" + videoUrl + "\r\n");
            String publicKeys = Utils.decrypt("1122334455667788", fileKey);
            if (!TextUtils.isEmpty(publicKeys)) {
                headers.put("public_keys", publicKeys + "\r\n");
            }
            mIjkVideoViewStudyTask.setTitle(videoKey).setVideoUri(Uri.parse(videoUrl), headers).setMediaQuality(2);
        }
        //设置跑马灯
        String waterImage = PrefHelper.getString("water");
        String waterText = PrefHelper.getString("water_msg");
        // The watermark is shown only when a "water" image preference exists and waterMarkX is
        // positive.
        if (!TextUtils.isEmpty(waterImage) && waterMarkX > 0) {
            mIjkVideoViewStudyTask.setWatermark(waterImage, waterText, waterMarks, waterMarkX, waterMarkY);
        }
        mIjkVideoViewStudyTask.start();
        mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COVER, false);
        // Ads cannot be sought. The main video resumes from the saved position (in ms) if there is
        // one; otherwise from getEndPos, which is in seconds, so 95 becomes 95000.
        if (adMode > 0) {
            mIjkVideoViewStudyTask.setSeekEnable(false);
        } else if (adMode == 0) {
            mIjkVideoViewStudyTask.setSeekEnable(true);
            if (currentVideo != null) {
                JsonObject videoObject = currentVideo.getNormalUrl();
                if (videoObject != null) {
                    int recorderTime = PrefHelper.getInt(videoObject.getString("url"));
                    if (recorderTime > 0) {
                        mIjkVideoViewStudyTask.seekTo(recorderTime);
                    } else {
                        int historyTime = currentVideo.getEndPos();
                        if (historyTime > 0) {
                            mIjkVideoViewStudyTask.seekTo(historyTime * 1000);
                        }
                    }
                }
            }
        }
    }

    // 正片播放完毕后播放片尾广告
    private void startPreAd() {
        // Unlike the pre-roll there is no skip button; the "url_suffix" entry is consumed, so the
        // next completion finds the map empty, and the countdown starts after startPlayback for
        // the same reason as in startAdMode.
        adMode = 1;
        mIjkVideoViewStudyTask.setIsAdVideo(1);
        mIjkVideoViewStudyTask.setControllerEnabled(false);
        mControllerStudyTask.setShowMode(HsVideoController.ShowMode.AD, true);
        mControllerStudyTask.setSkipVisiable(false);
        mControllerStudyTask.setAdClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject preVideoSource = currentVideo.getSufUrl();
                if (preVideoSource != null) {
                    if (mIjkVideoViewStudyTask.isPlaying()) {
                        Utils.openRoute(getContext(), preVideoSource.getString("action"), preVideoSource.getString("action_url"));
                    } else {
                        //开始播放
                        mIjkVideoViewStudyTask.start();
                    }
                }
            }
        });
        if (videoSources.containsKey("url_suffix")) {
            videoUrl = videoSources.get("url_suffix").getString("url");
            fileKey = videoSources.get("url_suffix").getString("file_key");
            videoSources.remove("url_suffix");
        } else {
            videoUrl = "";
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback();
            textAdSubscription = Observable.interval(0L, 1000L,
                    TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    long duration = mIjkVideoViewStudyTask.getDuration();
                    if (duration > 0) {
                        long position = mIjkVideoViewStudyTask.getCurPosition();
                        long command = (duration - position) / 1000;
                        if (command >= 0) {
                            mControllerStudyTask.setTextAdTime(command + "s");
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            });
            if (subscriptions == null) {
                subscriptions = new CompositeSubscription();
            }
            subscriptions.add(textAdSubscription);
        } else {
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }

    /**
     * The share info request uses tag 4; onSuccess passes the reply to Utils.shareContent.
     */
    private void shareCourse() {
        UrlHelper shareHelper = new UrlHelper("share/shareInfo");
        shareHelper.addParam("course_id", courseId);
        new HttpHelper(4, this).request(shareHelper, this);
    }

    /**
     * When the player dismisses its replay overlay, the controller's completion mode is cleared.
     */
    private OnDismissReplayListener dismissReplayListener = new OnDismissReplayListener() {
        @Override
        public void onDismissReplay() {
            mControllerStudyTask.setShowMode(HsVideoController.ShowMode.COMPLETE, false);
        }
    };

    /**
     * Fired by the player when the audition time runs out; shows the buy dialog with the
     * audition-ended message.
     */
    private OnAuditionListener auditionListener = new OnAuditionListener() {
        @Override
        public void onAudition() {
            showBuyDialog(true);
        }
    };
    /**
     * Names of the playlist entries, built in clickPlay; they are shown by the player and bound
     * the next button.
     */
    private ArrayList<String> videoKeys;
    /**
     * Set on each dislike click so the views can be reached outside that callback.
     */
    private ImageTextView likeView;
    private ImageTextView dislikeView;

    /**
     * In landscape, the container fills its parent.
     */
    private void setFullScreenLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRlVideoContainer.setLayoutParams(params);
    }

    /**
     * 请求失败的回调
     */
    @Override
    public boolean onRequestFailed(JsonObject retObject, int retCode, boolean isLayoutShowed) {
        return false;
    }

    @Override
    public boolean onFailure(int httpStatusCode) {
        showErrorView();
        return false;
    }

    @Override
    public void onSuccess(JsonObject retObject, int tag) {
        if (!getActivity().isFinishing()) {
            if (tag == 10) {
                CustomToast.show(retObject.getString("msg"));

            } else if (tag == 3) {
                HsVideoManager.getInstance().setShowShare(PrefHelper.getBoolean("show_share_course", false));
                showCourseInfo(retObject);
            } else if (tag == 9) {
                CustomToast.show(retObject.getString("msg"));
            } else if (tag == 4) {
                Utils.shareContent(getContext(), mIjkVideoViewStudyTask, retObject, this, "course", courseId);
            }
        }
    }

    /**
     * Returns this activity, for the isFinishing check in onSuccess.
     */
    public Activity getActivity() {
        return this;
    }


    @Override
    public void finish() {
        EventBus.getDefault().post(new DefaultNullEvent());
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickPlay(CommenEvent<List<VideoEntity>> event) {
        if (event.getType() == 3) {
            if (HSApplication.isLoggedIn()) {
                fromPlaylist = true;

                if (mIjkVideoViewStudyTask != null) {
                    if (currentVideo != null && currentVideo.getNormalUrl() != null) {
                        int playTime = mIjkVideoViewStudyTask.getCurPosition();
                        if (playTime > 0) {
                            PrefHelper.putInt(currentVideo.getNormalUrl().getString("url"), playTime);
                        }
                    }
                }
                videoList = event.getData();
                currentIndex = event.getPosition();
                videoKeys = new ArrayList<>();
                for (int i = 0; i < videoList.size(); i++) {
                    videoKeys.add(videoList.get(i).getName());
                }
                mIjkVideoViewStudyTask.setPlayList(videoKeys, currentIndex);
                currentVideo = videoList.get(currentIndex);
                playVideo(currentVideo);
            } else {
                // 跳转到登陆界面
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources; landscape fills the screen and portrait
        // goes back to the 16:9 container before the player adjusts.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        }
        mIjkVideoViewStudyTask.configurationChanged(newConfig);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initPage();
    }

    //加入购物车
    @OnClick(R.id.tv_add_cart)
    void toAddCart() {
        UrlHelper urlHelper = new UrlHelper("cart/add");
        urlHelper.addParam("goods_id", courseId);
        new HttpHelper(9, this).request(urlHelper, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        mIjkVideoViewStudyTask.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        if (buyReceiver != null && buyPending) {
            unregisterReceiver(buyReceiver);
        }
        if (!TextUtils.isEmpty(PrefHelper.getString("key_video_play_time"))) {
            if (currentVideo != null) {
                videoKey = currentVideo.getName();
            }
        }
        Intent intent = new Intent(getContext(), SyncVideoInfoService.class);
        intent.putExtra("item", "0");
        startService(intent);
    }


    @OnClick(R.id.ll_shop_cart)
    void toShopCartEvent() {
        startActivity(new Intent(getContext(), ShopCartActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!playerActive ||
                (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN ?
                        (keyCode != KeyEvent.KEYCODE_BACK || !mIjkVideoViewStudyTask.onBackPressed())
                        : !mIjkVideoViewStudyTask.handleVolumeKey(keyCode))) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        HsVideoManager.getInstance().pause();
        if (adMode <= 0) {
            int playTime = mIjkVideoViewStudyTask.getCurPosition();
            if (currentVideo != null) {
                JsonObject videoSource = currentVideo.getNormalUrl();
                if (videoSource != null) {
                    String videoPath = videoSource.getString("url");
                    if (!TextUtils.isEmpty(videoPath) && playTime > 0) {
                        PrefHelper.putInt(videoPath, playTime);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback through the shared video manager.
        HsVideoManager.getInstance().resume();
    }
}
