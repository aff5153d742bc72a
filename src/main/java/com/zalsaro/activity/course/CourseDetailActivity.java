/*
 * Shows one course: a video player on top, a tab pager below, and a purchase bar built from the
 * course JSON the server returns. onCreate binds the views and wires the player and tabs in
 * initView, then loads the course; onSuccess sends each response on by its request type, and
 * showCourseInfo stores the buy routes, hasBuy and currentVideo that later taps read. A cover tap
 * or a catalog pick fills videoUrlMap with the main URL and, on Wi‑Fi, a suffix ad URL, and may
 * play a pre-roll ad first. completionListener then takes the next entry out of that map until the
 * map is empty. The resume position is kept in PrefHelper under the main video URL: it is saved on
 * pause or switch, restored in startPlayback and removed when the main video finishes, while
 * liveState and adState turn seeking and saving off.
 */
package com.zalsaro.activity.course;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.SuggestionActivity;
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.fragment.CourseCatalogFragment;
import com.zalsaro.fragment.CourseDataFragment;
import com.zalsaro.fragment.CourseDetailFragment;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.ijkplayer.utils.NetWorkUtils;
import com.zalsaro.interfaces.OnAuditionListener;
import com.zalsaro.interfaces.OnDismissReplayListener;
import com.zalsaro.interfaces.OnShareListener;
import com.zalsaro.interfaces.PlayVideoListener;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.service.SyncVideoInfoService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.videoplay.VideoInfoManager;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.PriceView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 课程详情页面.
 */
public class CourseDetailActivity extends CommonActivity implements View.OnClickListener, IjkPlayerView.CallBackValue,
        HttpHelper.HttpListener {

    /**
     * Request codes: the HTTP codes go to HttpHelper and come back as requestType in onSuccess and
     * onRequestFailed. REQUEST_FOR_LOGIN is used for every login launch, so onActivityResult can
     * tell a login result apart from the dislike feedback result.
     */
    private static final int REQUEST_FOR_LOGIN = 1;
    private static final int HTTP_DETAIL_COURSE = 3;
    private static final int HTTP_SHARE_INFO = 4;
    private static final int HTTP_ADD_CART = 9;
    private static final int HTTP_VIDEO_LIKE = 10;

    // 分享按钮
    @BindView(R.id.layout_share_btn)
    View mShareButton;
    // 加入购物车
    @BindView(R.id.ll_add_cart)
    View mAddCart;
    // 底部购物车按钮
    @BindView(R.id.btn_shoppingcart)
    View mBottomCartView;
    // 底部价格
    @BindView(R.id.tv_bottom_price)
    TextView mBottomPriceTV;
    @BindView(R.id.tv_origin_price)
    PriceView mBottomOriginPrice;
    @BindView(R.id.ll_bottom_price)
    View mBottomPriceView;
    // 联系老师
    @BindView(R.id.ll_teacher_contact)
    LinearLayout mTeacherContact;
    // 视频播放器
    @BindView(R.id.video_view)
    IjkPlayerView mVideoView;
    @BindView(R.id.video_on)
    ImageView video_On;
    @BindView(R.id.video_next)
    ImageView video_next;
    // 拼团区域
    @BindView(R.id.ll_group_buy)
    View mGroupBuyArea;
    // 开通按钮
    @BindView(R.id.tv_single_buy_text)
    TextView mTvSingleBuyText;
    // 开团按钮
    @BindView(R.id.tv_group_buy_text)
    TextView mTvGroupBuyText;
    @BindView(R.id.ll_single_buy)
    LinearLayout mllSingleBuy;
    // 开团
    @BindView(R.id.ll_group_buy_button)
    LinearLayout mllGroupBuy;
    // 单独购买价格
    @BindView(R.id.tv_single_buy_price)
    TextView mTvSingleBuyPrice;
    // 成团价格
    @BindView(R.id.tv_group_buy_price)
    TextView mTvGroupBuyPrice;

    /**
     * Route pair from the course JSON fields "action" and "action_url". singleBuy and the Buy
     * button of the audition dialog open it with Utils.openRoute.
     */
    private String buyAction;
    private String buyActionUrl;
    /**
     * Route pair from "sub_action" and "sub_action_url", opened by groupBuy.
     */
    private String subAction;
    private String subActionUrl;
    /**
     * Taken from the "url" intent extra. Every course reload and cache removal rebuilds its
     * UrlHelper from this value.
     */
    private String courseUrl;
    private String courseId;
    /**
     * Set only when the course JSON has a "contact" object. Both teacher-contact views open this
     * route.
     */
    private String contactAction;
    private String contactUrl;
    // 是否可购买
    private boolean canBuy = false;
    // 是否在拼团中
    private boolean isGroupBuying;
    // 拼团状态
    private int groupBuyState;
    // 标记是否有注册BroadecastReceiver
    private boolean receiverRegistered;
    // 是否已购买了该课程
    public boolean hasBuy;
    // 目录中当前视频的索引位置
    private int currentIndex;
    /**
     * Id of the video chosen to play. It is sent with like and dislike requests, and playMainVideo
     * and onClick build the local cache file names from it.
     */
    private String videoId;
    /**
     * Passed to the player as its title in startPlayback.
     */
    private String videoKey;
    /**
     * Source that startPlayback hands to the player: a local file path, an http(s) URI, or an
     * address starting with "rtmp". Callers set it before each call.
     */
    private String videoPath;
    // 视频封面
    private String coverImage;
    // 最后一次显示的视频ID
    private String lastVideoId;
    // 视频控制器高度，宽度
    private int screenWidth;
    /**
     * 16:9 height for the portrait player. setNormalLayout restores it after a rotation.
     */
    private int videoHeight;
    private RelativeLayout videoLayout;
    /**
     * Kept so setNormalLayout can restore the portrait size after setFullScreenLayout has swapped
     * in MATCH_PARENT params.
     */
    private LinearLayout.LayoutParams videoLayoutParams;
    // 视频控制器上播放和全屏的view
    private ImageView preAdBackView;
    private TextView preAdTimeView;
    private ImageView preAdPlayView;
    private ImageView preAdFullscreenView;
    //视频跳过广告view
    private TextView skipView;
    /**
     * Overlay shown only while a pre-roll or suffix ad plays. It holds the countdown, skip, play
     * and fullscreen controls.
     */
    private RelativeLayout preAdLayout;
    // 视频控制器的封面view
    private View videoCoverView;
    //完成提示框布局
    private View completeNoticeView;
    /**
     * Collects the ad countdown timers, so onDestroy can stop all of them with a single
     * unsubscribe.
     */
    private CompositeSubscription compositeSubscription; // 存放多次订阅的集合
    /**
     * Countdown timers for the pre-roll and suffix ads. startPlayback cancels both before every
     * new source, so a countdown never keeps running into the next video.
     */
    private Subscription timerSubscription;
    private Subscription suffixTimerSubscription;
    private TextView chatTextView;
    private TextView courseNameView;
    private View teacherQqView;
    private Button buyButton;
    private View buyLayout;
    private TextView value1View;
    private TextView value2View;
    /**
     * Source of the last main or cached video that was started. replayEvent plays it again without
     * going back to the catalog.
     */
    private String lastVideoPath;
    private String lastFileKey;
    private View parentView;
    private CourseCatalogFragment catalogFragment;
    /**
     * Same list object as catalogFragment.videoList, copied when playCatalogVideo runs.
     */
    public ArrayList<VideoEntity> catalogVideos;
    /**
     * Built from the "video" entry in showCourseInfo, or replaced by the catalog or
     * playVideoListener entry. It is null when the course has no video, and the cover tap then
     * only shows a toast.
     */
    private VideoEntity currentVideo;
    /**
     * Watermark colours of the current video, passed to setWatermark.
     */
    private List<String> currentUrls;
    /**
     * Becomes true in startPlayback and false once the completion chain has nothing left to play.
     * While it is true, onKeyDown first offers volume and back keys to the player.
     */
    private boolean isVideoPlaying;
    // 直播状态
    private int liveState;
    // 广告状态
    private int adState = 0;
    /**
     * Watermark values from water_show and water_hide. startPlayback draws the watermark only when
     * waterX is above 0 and a watermark URL is stored.
     */
    private int waterX = 0;
    private int waterY = 0;
    /**
     * Key for the current source. startPlayback passes it through Utils.decrypt, and a non-empty
     * result becomes a header for the player.
     */
    private String fileKey;
    /**
     * Queue of sources still to play, keyed "url" for the main video and "url_suffix" for the
     * post-roll ad. Each entry is removed when it starts, so completionListener can tell from what
     * is left what plays next.
     */
    private Map<String, JsonObject> videoUrlMap;
    /**
     * Views passed in by the player's dislike callback. They are kept so onActivityResult can
     * update the counts after the feedback screen returns.
     */
    private ImageTextView likeView;
    private ImageTextView dislikeView;
    /**
     * Stops showAuditionDialog from stacking dialogs while one is open. Either button clears it.
     */
    private boolean dialogShowing = false;
    /**
     * Ids of the catalog videos that may be played: those with audition time, or all of them once
     * the course is bought.
     */
    private ArrayList<String> playlistIds;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must run before initView, which uses the @BindView fields such as mVideoView,
        // mTeacherContact and the buy buttons.
        ButterKnife.bind(this);
        new HttpHelper(HTTP_DETAIL_COURSE, getContext());

        courseUrl = getIntent().getStringExtra("url");
        UrlHelper urlHelper = new UrlHelper(courseUrl);
        // Read before initView because initTabs passes courseId to all three fragments.
        // showCourseInfo later replaces it with the server's "uid".
        courseId = urlHelper.getAllParams().get("course_id");
        // initView runs before the course load, so the views that showCourseInfo fills already
        // exist when the response arrives.
        initView();
        loadData(urlHelper);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //返回后，恢复控制器状态,播放开始
        mVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is saved until a video entry exists. The player is paused first, and the live/ad
        // check then leaves the stored position alone.
        if (mVideoView != null && currentVideo != null) {
            mVideoView.onPause();  //视频播放暂停
            // Live streams and ads have no resume point. Saving here would store the ad's position
            // under the main video's URL.
            if (liveState > 0 || adState > 0) {
                return;
            }
            int curPosition = mVideoView.getCurPosition();
            if (currentVideo != null) {
                JsonObject urlObject = currentVideo.getNormalUrl();
                if (urlObject != null) {
                    String url = urlObject.getString("url");
                    // A position of 0 is not stored, so an earlier saved position survives a pause
                    // before playback starts; nor is the end of a finished video.
                    if (!TextUtils.isEmpty(url) && curPosition > 0 && completeNoticeView.getVisibility() != View.VISIBLE) {
                        PrefHelper.putInt(url, curPosition);
                    }
                }
            }
        }
    }

    // 课程数据手动刷新
    @Override
    public void loadData(boolean manual) {
        super.loadData(manual);
        showLoading();
        // The manual reload sends data_ver 0 on the same course URL. The response returns through
        // onSuccess as HTTP_DETAIL_COURSE.
        UrlHelper helper = new UrlHelper(courseUrl);
        helper.addParam("data_ver", 0);
        new HttpHelper(HTTP_DETAIL_COURSE, this).request(helper, this);
    }

    // 课程数据加载完成
    @Override
    public void onDataLoaded(JsonObject data) {
        // buyLayout is shown first, but showCourseInfo then sets its final state from can_buy,
        // has_buy and gbuying.
        if (buyLayout.getVisibility() == View.GONE) {
            buyLayout.setVisibility(View.VISIBLE);
        }
        // A local preference decides whether the share button is visible. When the flag was never
        // stored, the button stays hidden.
        if (PrefHelper.getBoolean("show_share_course", false)) {
            mShareButton.setVisibility(View.VISIBLE);
        } else {
            mShareButton.setVisibility(View.GONE);
        }

        // The course fields are applied before hideLoading, so the loading view covers the
        // half-filled page.
        showCourseInfo(data);
        hideLoading();
    }

    // 分享课程
    private void shareCourse() {
        UrlHelper shareHelper = new UrlHelper("share/shareInfo");
        shareHelper.addParam("course_id", courseId);
        new HttpHelper(HTTP_SHARE_INFO, this).request(shareHelper, this);
    }

    @OnClick(R.id.layout_share_btn)
    void shareEvent() {
        // 分享课程
        shareCourse();
    }

    // 购物车按钮
    @OnClick(R.id.btn_shoppingcart)
    void toShopCartEvent() {
        startActivity(new Intent(this, ShopCartActivity.class));
    }

    // 开团按钮创建订单
    private void groupBuy() {
        // Logged-out users go to login instead. The receiver is registered before the route opens,
        // so a buy_success broadcast sent while the buy flow runs triggers buySuccessReceiver.
        if (HSApplication.isLoggedIn()) {
            // 注册购买成功BroadcastReceiver
            registerReceiver(buySuccessReceiver, new IntentFilter("com.zalsaro.anim_broadcast.buy_success"));
            receiverRegistered = true;
            // While a group buy is running and the course is not bought, the page shows the "group
            // buying" dialog instead of opening sub_action.
            if (isGroupBuying && !hasBuy) {
                showGroupBuyDialog();
                return;
            }
            Utils.openRoute(getContext(), subAction, subActionUrl);
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_FOR_LOGIN);
        }
        return;
    }

    // 开通按钮(购买课程)
    private void singleBuy() {
        if (HSApplication.isLoggedIn()) {
            // Single buy is blocked only when the group buy is active, not bought, and gbuying
            // equals 1. This check comes before registration, so the dialog path registers no
            // receiver.
            if (isGroupBuying && !hasBuy && groupBuyState == 1) {
                showGroupBuyDialog();
                return;
            }
            // 注册购买成功BroadcastReceiver
            registerReceiver(buySuccessReceiver, new IntentFilter("com.zalsaro.anim_broadcast.buy_success"));
            // The flag lets onDestroy unregister only a receiver that was registered.
            receiverRegistered = true;
            Utils.openRoute(getContext(), buyAction, buyActionUrl);
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_FOR_LOGIN);
        }
        return;
    }

    // 添加到购物车
    @OnClick(R.id.ll_add_cart)
    void toAddCart() {
        UrlHelper helper = new UrlHelper("cart/add");
        helper.addParam("goods_id", courseId);
        new HttpHelper(HTTP_ADD_CART, this).request(helper, this);
    }

    private void showGroupBuyDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("正在拼团中...");
        builder.setCancelable(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Plays catalog entry index. A guest goes to login first. Otherwise the current position is
     * saved, the playlist is rebuilt, and the entry's message, route or video is handled in that
     * order.
     */
    private void playCatalogVideo(int index) {
        // Return before anything changes, so currentIndex and lastVideoId keep their old values
        // when login is needed.
        if (!HSApplication.isLoggedIn()) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_FOR_LOGIN);
            return;
        }
        // 保存当前视频的播放位置
        if (mVideoView != null && currentVideo != null && currentVideo.getNormalUrl() != null) {
            // A position of 0 is not stored, so a video that never started does not wipe an
            // earlier resume point.
            int curPosition = mVideoView.getCurPosition();
            if (curPosition > 0) {
                JsonObject urlObject = currentVideo.getNormalUrl();
                String url = urlObject.getString("url");
                PrefHelper.putInt(url, curPosition);
            }
        }
        // index is a position in this list, the same list that nextEvent uses as its bound.
        catalogVideos = catalogFragment.videoList;
        currentIndex = index;  //即将播放的视频的索引位置
        // Rebuilt on each call. For example, with hasBuy false and audition times 0, 30000 and 0,
        // only the second video's id is added.
        playlistIds = new ArrayList<>();
        for (int i = 0; i < catalogVideos.size(); i++) {
            if (catalogVideos.get(i).getAuditionTime() > 0 || hasBuy) {
                playlistIds.add(catalogVideos.get(i).getVideoId());
            }
        }
        // The player receives the filtered id list and the catalog index.
        mVideoView.setPlayList(playlistIds, currentIndex);
        currentVideo = catalogVideos.get(index);
        // videoId still holds the previous video here, because it changes further down for
        // playable entries.
        mVideoView.setLastVideoId(videoId);
        if (currentVideo != null) {
            String showMsg = currentVideo.getMessage();
            String actionText = currentVideo.getAction();
            String actionUrl = currentVideo.getActionUrl();
            // A server message wins over a route, and a route wins over playback. Only an entry
            // with neither goes on to be played.
            if (!TextUtils.isEmpty(showMsg)) {
                final CustomDialog dialog = new CustomDialog.Builder(getContext()).setMessage(showMsg)
                        .setPositiveButton("确定", null)
                        .create();
                dialog.show();
            } else if (!TextUtils.isEmpty(actionText) && !TextUtils.isEmpty(actionUrl)) {
                Utils.openRoute(getContext(), actionText, actionUrl);
            } else {
                mVideoView.setLikeInfo(currentVideo.getLikeCount(), currentVideo.getDislikeCount(), currentVideo.getHasLike());
                int auditionTime = currentVideo.getAuditionTime();
                // auditionTime is in milliseconds (showCourseInfo multiplies audition_time by
                // 1000). An unbought course can play only entries with some audition time; the
                // others get the purchase dialog.
                if (auditionTime > 0 || hasBuy) {
                    videoId = currentVideo.getVideoId();
                    mVideoView.setCurVideoId(videoId);
                    //点击的视频与当前视频不同时才重新播放
                    if (!TextUtils.equals(videoId, lastVideoId)) {
                        // The queue is emptied so ad or main entries left from the previous video
                        // cannot play after the new one.
                        if (videoUrlMap == null) {
                            videoUrlMap = new HashMap<>();
                        } else {
                            videoUrlMap.clear();
                        }
                        // videoKey changes only when a "key_video_play_time" preference is stored;
                        // otherwise the previous title stays.
                        boolean hasNull = TextUtils.isEmpty(PrefHelper.getString("key_video_play_time"));
                        if (!hasNull) {
                            videoKey = currentVideo.getVideoId();
                        }
                        // 先同步上一个视频的信息，再播放新的视频
                        VideoInfoManager.getInstance().endRecord();
                        // Sync runs for the previous video and gets lastVideoId before it is
                        // overwritten below. Moving that assignment above this block would send
                        // the new video's id.
                        Intent syncIntent = new Intent(getContext(), SyncVideoInfoService.class);
                        syncIntent.putExtra("video_id", lastVideoId);
                        startService(syncIntent);
                        //更新视频id
                        lastVideoId = videoId;
                        //更新水印信息
                        waterX = currentVideo.getWaterShow();
                        // Watermark values are copied here because startPlayback reads the fields,
                        // not the entity.
                        waterY = currentVideo.getWaterHide();
                        currentUrls = currentVideo.getWaterColors();
                        //播放视频前，判断是否是直播视频
                        liveState = currentVideo.getIsLive();
                        // Once bought, the audition limit is 0, which the player receives together
                        // with hasBuy true. Otherwise the player receives the entry's audition
                        // time in milliseconds.
                        if (hasBuy) {
                            mVideoView.setHasBuy(true);
                            mVideoView.setAuditionTime(0);
                        } else {
                            mVideoView.setHasBuy(false);
                            mVideoView.setAuditionTime(auditionTime);
                        }
                        // With no normal URL the queue may hold only ads, and playMainVideo then
                        // shows the empty-path toast.
                        JsonObject urlObject = currentVideo.getNormalUrl();
                        if (urlObject != null) {
                            videoUrlMap.put("url", urlObject);
                        }
                        // Ads are queued only on Wi‑Fi. A pre-roll starts at once and returns;
                        // "url" stays queued, so completionListener or the skip button plays the
                        // main video after it.
                        if (NetWorkUtils.isWifiConnected(this)) {
                            JsonObject urlSuffixObject = currentVideo.getSufUrl();
                            if (urlSuffixObject != null) {
                                videoUrlMap.put("url_suffix", urlSuffixObject);
                            }
                            JsonObject urlPreObject = currentVideo.getPreUrl();
                            if (urlPreObject != null) {
                                videoPath = urlPreObject.getString("url");
                                fileKey = urlPreObject.getString("file_key");
                                startPreAd();
                                return;
                            }
                        }
                        // Without a pre-roll, the main video starts at once, from a local cache
                        // file when one exists.
                        playMainVideo();
                    } else {
                        CustomToast.show("当前播放的视频！");
                    }
                } else {
                    showAuditionDialog(false);
                }
            }
        }
    }

    /**
     * After a purchase the cached course response is removed, so loadData(true) fetches fresh
     * has_buy and price fields instead of stale cache.
     */
    private BroadcastReceiver buySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 清除课程缓存
            UrlHelper urlHelper = new UrlHelper(courseUrl);
            LocalJsonCache.remove(urlHelper);
            loadData(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 播放释放资源
        mVideoView.onDestroy();
        // Same videoKey rule as in playCatalogVideo, applied before the final sync request.
        boolean hasNull = TextUtils.isEmpty(PrefHelper.getString("key_video_play_time"));
        if (!hasNull && currentVideo != null) {
            videoKey = currentVideo.getVideoId();
        }
        // Sync request with "item" = "0" instead of a video id. It is sent after
        // mVideoView.onDestroy.
        Intent syncIntent = new Intent(getContext(), SyncVideoInfoService.class);
        syncIntent.putExtra("item", "0");
        startService(syncIntent);

        // 卸载购买成功监听Receiver
        if (buySuccessReceiver != null && receiverRegistered) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, hence the flag check.
            unregisterReceiver(buySuccessReceiver);
        }
        //解除全部
        if (compositeSubscription != null) {
            // Stops any ad countdown still ticking so it no longer updates preAdTimeView after the
            // activity is gone.
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    private void initView() {
        // 父级布局
        parentView = findViewById(R.id.ll_parent_view);
        // 老师联系方式
        teacherQqView = findViewById(R.id.ll_teacher_qq);
        // The QQ row and the contact row both go through onClick to the same contact route.
        teacherQqView.setOnClickListener(this);
        mTeacherContact.setOnClickListener(this);
        // 购买按钮
        buyButton = (Button) findViewById(R.id.btn_go_buy);
        buyButton.setOnClickListener(this);
        mllSingleBuy.setOnClickListener(this);
        mllGroupBuy.setOnClickListener(this);
        // 课程名称
        courseNameView = (TextView) findViewById(R.id.tv_course_name);
        // 提交区域
        buyLayout = findViewById(R.id.ll_for_buy);

        // 在线老师
        chatTextView = (TextView) findViewById(R.id.tv_chat_text);
        // 简介1、2
        value1View = (TextView) findViewById(R.id.tv_video_value1);
        value2View = (TextView) findViewById(R.id.tv_video_value2);

        // 视频封面
        videoCoverView = findViewById(R.id.rl_video_cover);
        videoCoverView.setOnClickListener(this);
        // 视频播放区域布局大小
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        // The player area takes the full screen width, and its height follows from it.
        screenWidth = HSApplication.screenWidthPx();
        // Integer 16:9 height, e.g. a width of 1080 gives 1080 * 9 / 16 = 607 (607.5 truncated).
        videoHeight = screenWidth * 9 / 16;
        videoLayoutParams = new LinearLayout.LayoutParams(screenWidth, videoHeight);
        videoLayout.setLayoutParams(videoLayoutParams);
        //完成提示框布局
        completeNoticeView = findViewById(R.id.ll_complete_notice);
        //视频控制器
        mVideoView.init();                          //初始化视频控制器
        // completionListener runs the ad, main and suffix chain. auditionListener shows the
        // purchase dialog when a trial ends, and dismissReplayListener hides the finished notice.
        mVideoView.setOnCompletionListener(completionListener);    //完成播放监听器
        mVideoView.setAuditionListener(auditionListener);          //试听监听器
        mVideoView.setDismissReplayListener(dismissReplayListener);
        mVideoView.setShareBtnVisibility(View.GONE);               //视频分享按钮隐藏
        // Like and dislike taps from the player's controls. A like sends value 1 or 0. A dislike
        // either undoes itself or opens the feedback screen, and only a confirmed feedback result
        // sends -1.
        mVideoView.setOnLikeOrDislikeClickListener(new IjkPlayerView.OnLikeOrDislikeClickListener() {
            @Override
            public void onDislikeClick(ImageTextView like, ImageTextView undislike) {
                likeView = like;
                dislikeView = undislike;
                // An already focused dislike is cancelled on the spot: the count drops by one and
                // value 0 is sent.
                if (dislikeView.getFocused()) {
                    //取消操作
                    dislikeView.setFocused(false);
                    dislikeView.setText(String.valueOf(dislikeView.getIntValue() - 1));
                    UrlHelper likeHelper = new UrlHelper("video/like");
                    likeHelper.addParam("value", 0);
                    likeHelper.addParam("video_id", videoId);
                    new HttpHelper(HTTP_VIDEO_LIKE, getContext()).request(likeHelper, CourseDetailActivity.this);
                    return;
                } else {
                    // A new dislike opens feedback with type "41" and this videoId. The result
                    // comes back in onActivityResult.
                    Intent intent = new Intent(getContext(), SuggestionActivity.class);
                    intent.putExtra("type", "41");
                    intent.putExtra("refer_id", videoId);
                    startForResult(intent);
                }
            }

            @Override
            public void onLikeClick(boolean state) {
                // state is the new like state from the player: true sends 1, false sends 0.
                UrlHelper likeHelper = new UrlHelper("video/like");
                likeHelper.addParam("video_id", videoId);
                likeHelper.addParam("value", state ? 1 : 0);
                new HttpHelper(HTTP_VIDEO_LIKE, getContext()).request(likeHelper, CourseDetailActivity.this);
            }
        });

        // Needs courseId, which onCreate set before calling initView.
        initTabs(courseId);

        preAdLayout = (RelativeLayout) findViewById(R.id.rl_pre_ad_controller);
        preAdBackView = (ImageView) findViewById(R.id.iv_back_pre_ad);
        preAdTimeView = (TextView) findViewById(R.id.tv_pre_ad_time);
        preAdPlayView = (ImageView) findViewById(R.id.iv_play_pre_ad);
        preAdFullscreenView = (ImageView) findViewById(R.id.iv_fullscreen_pre_ad);
        skipView = (TextView) findViewById(R.id.tv_skip);
        // The player gets the back press first. The activity finishes only when the player did not
        // consume it.
        preAdBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same back handling as the system key in onKeyDown, for the ad overlay's own
                // back icon.
                if (!mVideoView.onBackPressed()) {
                    finish();
                }
            }
        });
        // Icon state follows playback: selected means paused.
        preAdPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    preAdPlayView.setSelected(true); //图标切换
                } else {
                    mVideoView.start();
                    preAdPlayView.setSelected(false); //图标切换
                }
            }
        });
        // Toggles orientation. The layout change itself happens in onConfigurationChanged; the
        // selected icon marks landscape.
        preAdFullscreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current orientation instead of a stored flag, so the icon matches the
                // screen even after a rotation from outside.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    preAdFullscreenView.setSelected(true); //图标切换
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    preAdFullscreenView.setSelected(false); //图标切换
                }
            }
        });
    }

    /**
     * Routes every plain click listener set in initView. The cover tap plays currentVideo through
     * the same queue steps as playCatalogVideo, but without the sync-service call.
     */
    @Override
    public void onClick(View view) {
        JsonObject normalUrl = null;
        // The two contact views open the same route. The buy button and the single-buy row both
        // call singleBuy.
        if (view == teacherQqView) {
            Utils.openRoute(this, contactAction, contactUrl);
        } else if (view == mTeacherContact) {
            Utils.openRoute(this, contactAction, contactUrl);
        } else if (view == buyButton) {
            singleBuy();
        } else if (view == mllSingleBuy) {
            singleBuy();
        } else if (view == mllGroupBuy) {
            groupBuy();
        } else if (view == videoCoverView) {
            // Guests go to login. With no currentVideo only a toast is shown.
            if (HSApplication.isLoggedIn()) {
                if (currentVideo == null) {
                    CustomToast.show("没有可以学习的视频！");
                } else {
                    // The queue is reset before the new video's sources are added.
                    if (videoUrlMap == null) {
                        videoUrlMap = new HashMap<>();
                    } else {
                        videoUrlMap.clear();
                    }
                    mVideoView.setLikeInfo(currentVideo.getLikeCount(), currentVideo.getDislikeCount(), currentVideo.getHasLike());
                    int auditionTime = currentVideo.getAuditionTime();
                    JsonObject preUrl;
                    JsonObject sufUrl;
                    // With no audition time and no purchase, every URL stays null and nothing else
                    // changes, so the block at 664 only shows the purchase dialog.
                    if (auditionTime <= 0 && !hasBuy) {
                        sufUrl = null;
                        preUrl = null;
                    } else {
                        preUrl = currentVideo.getPreUrl();
                        normalUrl = currentVideo.getNormalUrl();
                        sufUrl = currentVideo.getSufUrl();
                        videoKey = currentVideo.getVideoId();
                        waterX = currentVideo.getWaterShow();
                        waterY = currentVideo.getWaterHide();
                        if (hasBuy) {
                            mVideoView.setHasBuy(true);
                            mVideoView.setAuditionTime(0);
                        } else {
                            mVideoView.setHasBuy(false);
                            mVideoView.setAuditionTime(auditionTime);
                        }
                        // The cover video becomes the last-played id, so a catalog tap on it gives
                        // the "already playing" toast instead of restarting it.
                        videoId = lastVideoId = currentVideo.getVideoId();
                        mVideoView.setLastVideoId(videoId);
                        Log.d("mvideoview_videoid", "mvideoid：" + videoId);
                        liveState = currentVideo.getIsLive();
                        mVideoView.setIsLive(liveState);
                    }
                    // Same condition as at 641, checked again to choose between the dialog and
                    // playback.
                    if (auditionTime <= 0 && !hasBuy) {
                        showAuditionDialog(false);
                    } else {
                        if (normalUrl != null) {
                            videoUrlMap.put("url", normalUrl);
                        }
                        // Ads are queued only on Wi‑Fi. A pre-roll returns at once; its completion
                        // or the skip button later calls playMainVideo, which plays the "url" left
                        // in the queue.
                        if (NetWorkUtils.isWifiConnected(this)) {
                            if (sufUrl != null) {
                                videoUrlMap.put("url_suffix", sufUrl);
                            }
                            if (preUrl != null) {
                                videoPath = preUrl.getString("url");
                                fileKey = preUrl.getString("file_key");
                                startPreAd();
                                return;
                            }
                        }
                        // Clears the ad flag for regular videos, so seeking and position restore
                        // work in startPlayback. For live videos adState keeps its value.
                        if (liveState == 0) {
                            adState = 0;
                            mVideoView.setIsAdVideo(0);
                        }
                        // Only a bought course looks for cached files here; a trial always
                        // streams. playMainVideo checks the cache whatever hasBuy is.
                        if (hasBuy) {
                            // 已购买时优先播放本地缓存的视频
                            File videoFileUrl = new File(Utils.getVolumeTempPath() + Utils.withHsExtension(videoId));
                            // Two cache places are checked: the volume path first, then the
                            // external temp path, each named by withHsExtension(videoId).
                            File videoFile = new File(Utils.getExternalTempPath() + Utils.withHsExtension(videoId));
                            if (videoFileUrl.exists()) {
                                videoPath = videoFileUrl.getPath();
                                // A cached file still uses the server's file_key. "url" is removed
                                // so the completion chain does not stream the same video again.
                                if (videoUrlMap.containsKey("url")) {
                                    fileKey = videoUrlMap.get("url").getString("file_key");
                                    videoUrlMap.remove("url");
                                }
                            } else if (videoFile.exists()) {
                                videoPath = videoFile.getPath();
                                if (videoUrlMap.containsKey("url")) {
                                    fileKey = videoUrlMap.get("url").getString("file_key");
                                    videoUrlMap.remove("url");
                                }
                            } else if (videoUrlMap.containsKey("url")) {
                                videoPath = videoUrlMap.get("url").getString("url");
                                fileKey = videoUrlMap.get("url").getString("file_key");
                                videoUrlMap.remove("url");
                            } else {
                                videoPath = "";
                            }
                        } else if (videoUrlMap.containsKey("url")) {
                            videoPath = videoUrlMap.get("url").getString("url");
                            fileKey = videoUrlMap.get("url").getString("file_key");
                            videoUrlMap.remove("url");
                        } else {
                            videoPath = "";
                        }
                        // Stored for replayEvent, even when empty.
                        lastVideoPath = videoPath;
                        lastFileKey = fileKey;
                        // An empty path, from a missing normal URL with no cache file, shows a
                        // toast instead of playing.
                        if (!TextUtils.isEmpty(videoPath)) {
                            startPlayback();
                        } else {
                            CustomToast.show(R.string.videopath_null_toast);
                        }
                    }
                }
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_FOR_LOGIN);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isVideoPlaying) {
            // Volume keys are consumed only when the player changed the volume. Otherwise they
            // fall through to the system.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                //是否调整成功，未改变音量为false
                if (mVideoView.handleVolumeKey(keyCode)) {
                    // Back is consumed only when mVideoView.onBackPressed returns true; otherwise
                    // the activity handles it.
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK && mVideoView.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds three pages: detail, catalog and data, each for courseId. The catalog page's
     * listeners are set before the adapter can create its view.
     */
    private void initTabs(String courseId) {
        TabLayout tabLayout = (TabLayout) this.findViewById(R.id.tab_indicator);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("课程详情");
        tabTitles.add("视频列表");
        tabTitles.add("相关资料");
        // setupWithViewPager at the end rebuilds the tabs from the adapter, so the titles list
        // passed to the adapter is what the tabs finally show.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));

        ViewPager vpContainer = (ViewPager) this.findViewById(R.id.vp_container);
        ArrayList<Fragment> tabFragments = new ArrayList<>();
        tabFragments.add(CourseDetailFragment.newInstance(courseId));
        // Kept in a field because playCatalogVideo and nextEvent read its videoList.
        catalogFragment = CourseCatalogFragment.newInstance(courseId);
        // 播放视频监听器
        catalogFragment.setPlayVideoListener(playVideoListener);
        //点击条目播放监听器
        catalogFragment.setItemClickListener(catalogItemClickListener);
        // The catalog is the second page, at pager index 1.
        tabFragments.add(catalogFragment);
        tabFragments.add(CourseDataFragment.newInstance(courseId));
        CustomViewPagerAdapter customViewPagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments);
        vpContainer.setAdapter(customViewPagerAdapter);
        // A limit of 2 keeps all three pages alive, so the catalog fragment and its videoList
        // survive tab switches.
        vpContainer.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(vpContainer);
    }

    /**
     * Set on the first catalog item tap and never cleared. From then on, completion in fullscreen
     * also shows the previous and next buttons.
     */
    private boolean catalogClicked = false;

    private AdapterView.OnItemClickListener catalogItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is passed on unchanged as the catalog index.
            catalogClicked = true;
            playCatalogVideo(position);
        }
    };

    /**
     * Copies the course JSON into views and fields. The order matters because buyLayout is set
     * twice: from can_buy, then again by the gbuying rules.
     */
    private void showCourseInfo(JsonObject data) {
        // From here on, share, cart and fragment requests use the server's uid instead of the
        // course_id parsed in onCreate.
        courseId = data.getString("uid");
        JsonObject videoEntry = data.getJsonObject("video");
        // Without a "video" object, currentVideo becomes null and the cover tap shows "no video"
        // instead of playing.
        if (videoEntry != null) {
            currentVideo = new VideoEntity();
            currentVideo.setVideoId(videoEntry.getString("video_id"));
            currentVideo.setNormalUrl(videoEntry.getJsonObject("normal_url"));
            boolean isWifi = NetWorkUtils.isWifiConnected(this);
            // Ad URLs are kept only when on Wi‑Fi at load time. Later taps check Wi‑Fi again
            // before queuing them.
            if (isWifi) {
                currentVideo.setPreUrl(videoEntry.getJsonObject("pre_url"));
                currentVideo.setSufUrl(videoEntry.getJsonObject("suf_url"));
            }
            currentVideo.setName(videoEntry.getString("name"));
            currentVideo.setWaterHide(videoEntry.getInt("water_hide"));
            currentVideo.setWaterShow(videoEntry.getInt("water_show"));
            currentVideo.setWaterColors(videoEntry.getStringList("water_colors"));
            currentVideo.setIsLive(videoEntry.getInt("is_live"));
            // The server sends seconds and the player uses milliseconds: audition_time 30 becomes
            // 30000. A value of 0 means no trial.
            currentVideo.setAuditionTime(videoEntry.getInt("audition_time") * 1000);
            currentVideo.setHasLike(videoEntry.getInt("has_like"));
            currentVideo.setDislikeCount(videoEntry.getInt("dislike_count"));
            currentVideo.setLikeCount(videoEntry.getInt("like_count"));
        } else {
            currentVideo = null;
        }
        String name = data.getString("name");
        coverImage = data.getString("image");
        // The course image becomes the cover shown on the player before playback;
        // video_default_img is the fallback.
        AppImageLoader.load(getContext(), mVideoView.coverView, Utils.toFullUrl(coverImage),
                R.drawable.video_default_img);
        buyAction = data.getString("action");
        buyActionUrl = data.getString("action_url");
        //课程底部价格
        String salePrice = data.getString("show_price");
        // An empty show_price hides the bottom price but leaves the single-buy price text
        // unchanged.
        if (!TextUtils.isEmpty(salePrice)) {
            mBottomPriceTV.setText(salePrice);
            mBottomPriceTV.setVisibility(View.VISIBLE);
            mTvSingleBuyPrice.setText(salePrice);
        } else {
            mBottomPriceTV.setVisibility(View.GONE);
        }
        // Original price, shown only when present. requestLayout is called after the text changes.
        String originPrice = data.getString("price_origin");
        if (!TextUtils.isEmpty(originPrice)) {
            mBottomOriginPrice.setText(originPrice);
            mBottomOriginPrice.requestLayout();
            mBottomOriginPrice.setVisibility(View.VISIBLE);
        } else {
            mBottomOriginPrice.setVisibility(View.GONE);
        }

        // Set even when empty, since the group area's visibility is decided separately below.
        String groupPrice = data.getString("gbuying_price");
        mTvGroupBuyPrice.setText(groupPrice);
        //课程按钮
        subAction = data.getString("sub_action");
        subActionUrl = data.getString("sub_action_url");
        // show_cart swaps the bottom price for the cart icon and the add-to-cart button.
        boolean showCart = data.getBoolean("show_cart");
        if (showCart) {
            //显示购物车
            mBottomCartView.setVisibility(View.VISIBLE);
            mAddCart.setVisibility(View.VISIBLE);
            mBottomPriceView.setVisibility(View.GONE);
        } else {
            //不显示购物车
            mBottomCartView.setVisibility(View.GONE);
            mAddCart.setVisibility(View.GONE);
            mBottomPriceView.setVisibility(View.VISIBLE);
        }
        // Falls back to the default buy label when order_text is empty.
        String orderText = data.getString("order_text");
        if (!TextUtils.isEmpty(orderText)) {
            buyButton.setText(orderText);
        } else {
            buyButton.setText("购买");
        }
        // First pass of buyLayout's visibility. It is overwritten at 880 or 883.
        canBuy = data.getBoolean("can_buy");
        // can_buy decides buyLayout here. The gbuying block below can hide it again, never show it.
        if (canBuy) {
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            buyLayout.setVisibility(View.GONE);
        }
        // 设置拼团按钮
        isGroupBuying = data.getBoolean("is_gbuying");

        // Only a running group buy changes the group button text; the single-buy text keeps its
        // layout default in that case.
        if (isGroupBuying) {
            //正在拼团
            mTvGroupBuyText.setText("您已开团");
        } else {
            mTvSingleBuyText.setText("单独购买");
            mTvGroupBuyText.setText("我要开团");
        }
        hasBuy = data.getBoolean("has_buy");
        // gbuying value 1 switches the bar to group-buy mode below. Any other value behaves like
        // none.
        groupBuyState = data.getInt("gbuying");

        // 拼团状态
        if (groupBuyState == 1) {
            // In group-buy mode the group area shows until bought, and buyLayout needs both
            // has_buy and can_buy. Example: gbuying 1, has_buy false, can_buy true gives a visible
            // group area and a hidden buyLayout.
            mGroupBuyArea.setVisibility(hasBuy ? View.GONE : View.VISIBLE);
            buyLayout.setVisibility(hasBuy && canBuy ? View.VISIBLE : View.GONE);
        } else {
            // Without group buying, can_buy alone decides the bar, and the group area is hidden.
            buyLayout.setVisibility(canBuy ? View.VISIBLE : View.GONE);
            mGroupBuyArea.setVisibility(View.GONE);
        }

        //简介1
        String value1Str = data.getString("value1");
        if (!TextUtils.isEmpty(value1Str)) {
            value1View.setText(value1Str);
            value1View.setVisibility(View.VISIBLE);
        } else {
            value1View.setVisibility(View.GONE);
        }
        //简介2
        String value2Str = data.getString("value2");
        if (!TextUtils.isEmpty(value2Str)) {
            value2View.setText(value2Str);
            value2View.setVisibility(View.VISIBLE);
        } else {
            value2View.setVisibility(View.GONE);
        }
        //老师联系方式
        JsonObject contactObject = data.getJsonObject("contact");
        // An empty title hides the QQ row even when a contact route exists. Without a "contact"
        // object, contactAction keeps its earlier value.
        String contactTitle = "";
        if (contactObject != null) {
            contactAction = contactObject.getString("action");
            contactUrl = contactObject.getString("action_url");
            contactTitle = contactObject.getString("title");
        }
        if (!TextUtils.isEmpty(contactTitle)) {
            chatTextView.setText(contactTitle);
            teacherQqView.setVisibility(View.VISIBLE);
        } else {
            teacherQqView.setVisibility(View.GONE);
        }

        hasBuy = data.getBoolean("has_buy");
        courseNameView.setText(name);
    }

    // 播放课程视频
    private void startPlayback() {
        // Clears the ad countdown and cancels both timers, then resets the player, before the new
        // source starts. startPreAd creates its timer only after calling this.
        preAdTimeView.setText("");
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        if (suffixTimerSubscription != null && !suffixTimerSubscription.isUnsubscribed()) {
            suffixTimerSubscription.unsubscribe();
        }
        //释放当前的视频资源
        mVideoView.reset();
        //如果提示布局层在显示，则覆盖
        if (completeNoticeView.getVisibility() == View.VISIBLE) {
            completeNoticeView.setVisibility(View.GONE);
        }
        // Marks playback, so onKeyDown sends keys to the player until the completion chain ends.
        isVideoPlaying = true;
        // Header line in "Name:value\r\n" form. It uses the video path itself as the Referer and
        // is sent only on the non-rtmp path.
        String refererHeader = "Referer:" + videoPath + "\r\n";
        // rtmp sources go in as a plain path with no headers; everything else goes in as a Uri
        // with a header map.
        if (videoPath.startsWith("rtmp")) {
            //rtmp地址按照rtmp方式播放
            mVideoView.setTitle(videoKey).setVideoPath(videoPath).setMediaQuality(2);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("headers", refererHeader);
            // fileKey is passed through Utils.decrypt with a constant first argument. Only a
            // non-empty result is added, as the public_keys header line.
            String publicKey = Utils.decrypt("YOUR_16_CHAR_KEY", fileKey);
            if (!TextUtils.isEmpty(publicKey)) {
                headers.put("public_keys", publicKey + "\r\n");
            }
            mVideoView.setTitle(videoKey).setVideoUri(Uri.parse(videoPath), headers).setMediaQuality(2);
        }
        //水印
        String waterUrl = PrefHelper.getString("water");
        // Watermark URL and text come from preferences. When no URL is stored, the video plays
        // without a watermark.
        String account = PrefHelper.getString("water_msg");
        //水印信息可能尚未获取到，需要判断
        if (!TextUtils.isEmpty(waterUrl) && waterX > 0) {
            // Gets the watermark values set by whichever path chose this video.
            mVideoView.setWatermark(waterUrl, account, currentUrls, waterX, waterY);
        }
        //开始播放
        mVideoView.start();
        //隐藏封面
        videoCoverView.setVisibility(View.GONE);
        //播放视频的过程中，直播或者是有广告
        int addNumber = liveState + adState;
        // Any live or ad state locks seeking. Example: liveState 0 with adState 1 gives 1, so an
        // ad cannot be skipped by dragging.
        if (addNumber > 0) {
            //拖动禁止
            mVideoView.setSeekEnable(false);
        } else if (addNumber == 0) {
            //允许拖动
            mVideoView.setSeekEnable(true);
            // The saved position is stored under the main video's URL, so it is restored only when
            // neither live nor ad flags are set.
            if (currentVideo != null) {
                JsonObject urlObject = currentVideo.getNormalUrl();
                if (urlObject != null) {
                    // A missing entry reads as 0 here and the video starts from the beginning.
                    // completionListener removes the entry, so a finished video also restarts from
                    // the beginning.
                    int playmTime = PrefHelper.getInt(urlObject.getString("url"));
                    if (playmTime > 0) {
                        //定位到指定位置
                        mVideoView.seekTo(playmTime);
                    }
                }
            }
        }
    }

    /**
     * Plays the pre-roll queued by the caller, which has already put the ad URL and key into
     * videoPath and fileKey. It requires currentVideo.getPreUrl() to be non-null, and both callers
     * check that first.
     */
    private void startPreAd() {
        // adState 1 turns off seeking and position saving, and makes completionListener keep the
        // main video's resume point.
        adState = 1;
        mVideoView.setIsAdVideo(1);
        // The player's own controller is disabled while the ad overlay's controls are in use.
        mVideoView.setControllerEnabled(false);
        //显示控制面板
        preAdLayout.setVisibility(View.VISIBLE);
        // Captured by the overlay click listener below.
        final JsonObject preAd = currentVideo.getPreUrl();
        // A tap during playback opens the ad's route; a tap while paused resumes the ad.
        preAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preAd != null) {
                    //当前是正在播放的，就是要跳转，当前是暂停的，就是播放视频
                    if (mVideoView.isPlaying()) {
                        Utils.openRoute(CourseDetailActivity.this, preAd.getString("action"), preAd.getString("action_url"));
                    } else {
                        mVideoView.start();
                    }
                }
            }
        });
        // Skipping calls playMainVideo directly. That works because the main "url" is still in
        // videoUrlMap.
        if (preAd.getBoolean("skip")) {
            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行播放主视频
                    playMainVideo();
                }
            });
        } else {
            skipView.setVisibility(View.GONE);
            skipView.setOnClickListener(null);
        }
        // Started before the timer is created, because startPlayback cancels any existing timer.
        startPlayback();

        // Ticks once a second from time 0 on the main thread. Ticks before the player reports a
        // duration are skipped.
        timerSubscription = Observable.interval(0L, 1_000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Skips ticks until the player knows the ad's length.
                        long totalTime = mVideoView.getDuration();
                        if (totalTime > 0) {
                            // Whole seconds left, rounded down: duration 15000 ms at position 4200
                            // ms shows 10.
                            long remainTime = (totalTime - mVideoView.getCurPosition()) / 1000;
                            if (remainTime >= 0) {
                                preAdTimeView.setText(remainTime + "秒");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // Created on first use. onDestroy sets it back to null.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(timerSubscription);
    }

    /**
     * Plays the main video: it clears ad mode, prefers a cached copy, and otherwise takes the
     * queued "url". It runs after a pre-roll, from the skip button, or directly.
     */
    private void playMainVideo() {
        // With the ad flag cleared, startPlayback allows seeking and restores the saved position.
        adState = 0;
        preAdLayout.setVisibility(View.GONE);
        mVideoView.setIsAdVideo(0);
        // 优先播放本地缓存的视频
        File videoFileUrl = new File(Utils.getVolumeTempPath() + Utils.withHsExtension(videoId));
        // Cache files are checked in the same order as in onClick: volume path, then external temp
        // path.
        File videoFile = new File(Utils.getExternalTempPath() + Utils.withHsExtension(videoId));
        // A cached file keeps the server's file_key. Removing "url" leaves only the suffix ad for
        // the completion chain.
        if (videoFileUrl.exists()) {
            videoPath = videoFileUrl.getPath();
            if (videoUrlMap.containsKey("url")) {
                fileKey = videoUrlMap.get("url").getString("file_key");
                videoUrlMap.remove("url");
            }
        } else if (videoFile.exists()) {
            videoPath = videoFile.getPath();
            if (videoUrlMap.containsKey("url")) {
                fileKey = videoUrlMap.get("url").getString("file_key");
                videoUrlMap.remove("url");
            }
        } else if (videoUrlMap.containsKey("url")) {
            videoPath = videoUrlMap.get("url").getString("url");
            fileKey = videoUrlMap.get("url").getString("file_key");
            videoUrlMap.remove("url");
        } else {
            videoPath = "";
        }
        // Saved for replayEvent.
        lastVideoPath = videoPath;
        lastFileKey = fileKey;
        // An empty path shows a toast instead of playing.
        if (!TextUtils.isEmpty(videoPath)) {
            startPlayback();
        } else {
            // Clears the last id so a new tap on the same catalog entry tries again instead of
            // getting the "already playing" toast.
            lastVideoId = "";
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }

    /**
     * Plays the post-roll after the main video. It runs in ad mode with no skip button, and its
     * queue entry is removed when it starts.
     */
    private void playSuffixAd() {
        // With ad mode on, seeking is locked and the main video's resume point is kept.
        adState = 1;
        mVideoView.setIsAdVideo(1);
        mVideoView.setControllerEnabled(false);
        // Uses the same overlay as the pre-roll, with the skip view hidden.
        preAdLayout.setVisibility(View.VISIBLE);
        //没有跳过按钮,
        skipView.setVisibility(View.GONE);
        // A tap opens the suffix ad's route while it plays, or resumes it while paused.
        preAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject urlObject = currentVideo.getSufUrl();
                if (urlObject != null) {
                    if (mVideoView.isPlaying()) {
                        Utils.openRoute(CourseDetailActivity.this, urlObject.getString("action"), urlObject.getString("action_url"));
                    } else {
                        mVideoView.start();
                    }
                }
            }
        });

        // Removing the entry empties the queue, so the next completion ends the chain.
        if (videoUrlMap.containsKey("url_suffix")) {
            videoPath = videoUrlMap.get("url_suffix").getString("url");
            fileKey = videoUrlMap.get("url_suffix").getString("file_key");
            videoUrlMap.remove("url_suffix");
        } else {
            videoPath = "";
        }
        // The countdown starts only when there is a source to play; otherwise only a toast is
        // shown.
        if (!TextUtils.isEmpty(videoPath)) {
            startPlayback();
            // Same one-second countdown as the pre-roll, with an "s" suffix instead of "秒".
            suffixTimerSubscription = Observable.interval(0L, 1_000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            long totalTime = mVideoView.getDuration();
                            if (totalTime > 0) {
                                long remainTime = (totalTime - mVideoView.getCurPosition()) / 1000;
                                if (remainTime >= 0) {
                                    preAdTimeView.setText(remainTime + "s");
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
            // Kept with the pre-roll timer so onDestroy stops both.
            if (compositeSubscription == null) {
                compositeSubscription = new CompositeSubscription();
            }
            compositeSubscription.add(suffixTimerSubscription);
        } else {
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }

    // 课程数据加载失败
    @Override
    public boolean onRequestFailed(JsonObject jsonObject, int requestType, boolean cached) {
        // Only a failed fresh course request hides the purchase area and the group area. A failure
        // in other requests, or a failure marked cached, leaves them as they are. The method
        // returns false in every case.
        if (requestType == HTTP_DETAIL_COURSE && !cached) {
            if (buyLayout.getVisibility() == View.VISIBLE) {
                buyLayout.setVisibility(View.GONE);
            }
            mGroupBuyArea.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onFailure(int requestType) {
        // Clears the loading view for any request type, so a failed course load does not leave it
        // spinning.
        hideLoading();
        return false;
    }

    @Override
    public void onSuccess(JsonObject data, int requestType) {
        // Course responses (HTTP_DETAIL_COURSE and type 8) go to onDataLoaded. Share info opens
        // the share panel, and cart, like and type 123456 responses show their "msg".
        if (requestType == HTTP_DETAIL_COURSE) {
            onDataLoaded(data);
        } else if (requestType == HTTP_SHARE_INFO) {
            // 显示分享框
            Utils.shareContent(getContext(), parentView, data, this, "course", courseId);
        } else if (requestType == 8) {
            // Handled the same way as HTTP_DETAIL_COURSE.
            onDataLoaded(data);
        } else if (requestType == 123456) {
            CustomToast.show(data.getString("msg"));
        } else if (requestType == HTTP_ADD_CART) {
            // 添加购物车
            CustomToast.show(data.getString("msg"));
        } else if (requestType == HTTP_VIDEO_LIKE) {
            CustomToast.show(data.getString("msg"));
        }
    }

    @Override
    public void onSelectVideo(int index) {
        // The player passes a catalog index, so it follows the same login, save and play path as a
        // catalog tap.
        playCatalogVideo(index);
    }

    /**
     * 播放控制器横竖屏回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is resized first, then the player gets the new configuration.
        super.onConfigurationChanged(newConfig);
        //窗口变化回调,在调整视频控制器大小，处理视频播放位置
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape fills the screen. Portrait returns to the 16:9 params from initView.
            setFullScreenLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setNormalLayout();
        }
        // The player adjusts its controls to the new configuration.
        mVideoView.configurationChanged(newConfig);
    }

    /**
     * 全屏
     */
    private void setFullScreenLayout() {
        // Full screen: the player area fills its parent in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoLayout.setLayoutParams(layoutParams);
    }

    /**
     * 正常界面
     */
    private void setNormalLayout() {
        // Reuses the params built in initView, so portrait always gets the same 16:9 size.
        videoLayout.setLayoutParams(videoLayoutParams);
    }

    //播放监听器
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        // Runs after each source ends. It clears the main video's resume point, shows the finished
        // notice, and then plays the next queued source or ends playback.
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // 播放完成，清除保存的播放位置
            // 直播和广告不需要处理播放进度
            if (liveState <= 0 && adState <= 0 && currentVideo != null) {
                // Only a finished main video loses its saved position. Ads and live streams leave
                // it in place.
                String url = currentVideo.getNormalUrl().getString("url");
                if (!TextUtils.isEmpty(url)) {
                    PrefHelper.remove(url);
                }
            }
            // videoUrlMap stays null until a cover tap or playCatalogVideo creates it, e.g. when
            // only playVideoListener has started a cached video.
            if (videoUrlMap != null) {
                // The notice is shown first. If another queued source starts below, startPlayback
                // hides it again.
                if (mVideoView.isFullScreen()) {
                    // In fullscreen, previous and next appear only after a catalog pick, since
                    // they step through the catalog list.
                    if (catalogClicked) {
                        video_On.setVisibility(View.VISIBLE);
                        video_next.setVisibility(View.VISIBLE);
                    }
                    completeNoticeView.setVisibility(View.VISIBLE);
                } else {
                    video_On.setVisibility(View.GONE);
                    video_next.setVisibility(View.GONE);
                    completeNoticeView.setVisibility(View.VISIBLE);
                }
                // An empty queue ends the chain. For live videos none of these branches runs, so
                // isVideoPlaying stays true.
                if (liveState == 0 && videoUrlMap.size() == 0) {
                    isVideoPlaying = false;
                    preAdLayout.setVisibility(View.GONE);
                } else if (liveState == 0 && videoUrlMap.size() > 0) {
                    // A "url" still queued means a pre-roll just ended. Otherwise a queued
                    // "url_suffix" means the main video just ended.
                    if (videoUrlMap.containsKey("url")) {
                        // 执行播放视频
                        playMainVideo();
                    } else if (videoUrlMap.containsKey("url_suffix")) {
                        // 执行播放后缀广告
                        playSuffixAd();
                    } else {
                        // 完成提示框布局显示
                        if (mVideoView.isFullScreen()) {
                            video_On.setVisibility(View.VISIBLE);
                            video_next.setVisibility(View.VISIBLE);
                            completeNoticeView.setVisibility(View.VISIBLE);
                        } else {
                            video_On.setVisibility(View.GONE);
                            video_next.setVisibility(View.GONE);
                            completeNoticeView.setVisibility(View.VISIBLE);
                        }
                        // Neither key is left, so the chain ends and keys go back to the activity.
                        isVideoPlaying = false;
                    }
                }
            } else {
                // 完成提示框布局显示
                if (mVideoView.isFullScreen()) {
                    // No queue exists, so the cached video that just ended is the last item.
                    video_On.setVisibility(View.VISIBLE);
                    video_next.setVisibility(View.VISIBLE);
                    completeNoticeView.setVisibility(View.VISIBLE);
                } else {
                    video_On.setVisibility(View.GONE);
                    video_next.setVisibility(View.GONE);
                    completeNoticeView.setVisibility(View.VISIBLE);
                }
                // The ad overlay is hidden too, because no queue means no ad follows.
                isVideoPlaying = false;
                preAdLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The player reports that its replay prompt was dismissed, so the finished notice is hidden
     * too.
     */
    private OnDismissReplayListener dismissReplayListener = new OnDismissReplayListener() {
        @Override
        public void onDismissReplay() {
            if (completeNoticeView.getVisibility() == View.VISIBLE) {
                completeNoticeView.setVisibility(View.GONE);
            }
        }
    };

    private OnShareListener shareListener = new OnShareListener() {
        @Override
        public void onShare() {
            shareCourse();
        }
    };

    /**
     * Called when a trial runs out. The dialog uses the "trial ended" text.
     */
    private OnAuditionListener auditionListener = new OnAuditionListener() {
        @Override
        public void onAudition() {
            showAuditionDialog(true);
        }
    };

    //反馈返回后，更新点踩状态
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A dislike is counted only after the feedback screen returns RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        // Login results are skipped. A successful return counts the dislike, un-focuses a focused
        // like, and sends value -1.
        if (requestCode != REQUEST_FOR_LOGIN && resultCode == Activity.RESULT_OK) {
            // dislikeView is set only after a dislike tap, so the null check covers results from
            // other launches.
            if (dislikeView != null) {
                dislikeView.setFocused(true);
                dislikeView.setText(String.valueOf(dislikeView.getIntValue() + 1));
            }
            if (likeView.getFocused()) {
                likeView.setFocused(false);
                likeView.setText(String.valueOf(likeView.getIntValue() - 1));
            }
            // value -1 marks a dislike, unlike 1 and 0 from the like button.
            UrlHelper helper = new UrlHelper("video/like");
            helper.addParam("value", -1);
            helper.addParam("video_id", videoId);
            new HttpHelper(HTTP_VIDEO_LIKE, getContext()).request(helper, this);
        }
    }

    public void showAuditionDialog(boolean hasEnd) {
        // While a dialog is open, further calls do nothing.
        if (!dialogShowing) {
            // Set before the dialog is built. Both buttons reset it; the dialog is not cancelable,
            // so no other exit leaves it set.
            dialogShowing = true;
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            if (hasEnd) {
                builder.setMessage("试听结束，请购买课程后继续学习");
            } else {
                builder.setMessage("请购买课程后学习");
            }
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel clears the flag before closing. Buy clears it and opens the buy route
                    // from the course JSON.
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

    /**
     * 播放器上一个按钮
     */
    @OnClick(R.id.video_on)
    void videoOnEvent() {
        CustomToast.show(this, "上一个");
        // currentIndex is a catalog position. Entry 0 has no previous video, so only a toast is
        // shown.
        if (currentIndex > 0) {
            currentIndex--;
            playCatalogVideo(currentIndex);
        } else {
            CustomToast.show(this, "没有上一个了");
        }
    }

    /**
     * 播放器下一个按钮
     */
    @OnClick(R.id.video_next)
    void nextEvent() {
        // Bounded by the catalog list that playCatalogVideo indexes.
        if (catalogFragment.videoList != null && currentIndex < catalogFragment.videoList.size() - 1) {
            // The index moves before playCatalogVideo runs, and that method also assigns
            // currentIndex.
            currentIndex++;
            playCatalogVideo(currentIndex);
        } else {
            CustomToast.show(this, "没有下一个了");
        }
    }

    //结束提示框，重播事件
    @OnClick(R.id.btn_replay)
    void replayEvent() {
        // Guests go to login instead of replaying.
        if (HSApplication.isLoggedIn()) {
            // Uses the last main or cached source, never an ad, because only playMainVideo,
            // onClick and playVideoListener record it.
            videoPath = lastVideoPath;
            fileKey = lastFileKey;
            if (TextUtils.isEmpty(videoPath)) {
                CustomToast.show(R.string.videopath_null_toast);
            } else {
                // 切换到播放状态，广告状态标记为0,直播状态不用考虑
                adState = 0;
                // Ad mode is cleared so startPlayback enables seeking. The saved position was
                // removed on completion, so the replay starts from the beginning.
                mVideoView.setIsAdVideo(0);
                startPlayback();
            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_FOR_LOGIN);
        }
    }

    //退出按钮事件
    @OnClick(R.id.iv_back)
    void exitEvent() {
        finish();
    }

    /**
     * Catalog callback that plays only locally cached files. A video without a cache file shows
     * the "deleted" toast instead of streaming.
     */
    private PlayVideoListener playVideoListener = new PlayVideoListener() {
        @Override
        public void onPlayVideo(VideoEntity entity) {
            // Login is checked before anything changes, so a guest keeps the current video.
            if (!HSApplication.isLoggedIn()) {
                Intent intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_FOR_LOGIN);
                return;
            }
            // 先保存上一个视频播放的时间点
            int curPosition = mVideoView.getCurPosition();
            // The current position is saved under the old video's URL before currentVideo is
            // replaced.
            if (currentVideo != null && currentVideo.getNormalUrl() != null && curPosition > 0) {
                String url = currentVideo.getNormalUrl().getString("url");
                if (!TextUtils.isEmpty(url)) {
                    PrefHelper.putInt(url, curPosition);
                }
            }
            // Replaced before the id check, so even an "already playing" result leaves the new
            // entity as currentVideo.
            currentVideo = entity;
            if (currentVideo != null) {
                videoId = currentVideo.getVideoId();
                //如果当前视频id与最后一次播放视频Id不同，需要重新播放
                if (!TextUtils.equals(videoId, lastVideoId)) {
                    // Updated before the cache lookup and cleared again on a miss, so a later tap
                    // on the same entry retries.
                    lastVideoId = videoId;
                    // Same two cache places and order as playMainVideo: volume path first, then
                    // external temp path.
                    File videoFileUrl = new File(Utils.getVolumeTempPath() + Utils.withHsExtension(videoId));
                    File videoFile = new File(Utils.getExternalTempPath() + Utils.withHsExtension(videoId));
                    if (videoFileUrl.exists()) {
                        videoPath = videoFileUrl.getPath();
                    } else if (videoFile.exists()) {
                        videoPath = videoFile.getPath();
                    } else {
                        // No network fallback here; an empty path leads to the toast below.
                        videoPath = "";
                    }
                    lastVideoPath = videoPath;
                    // videoUrlMap is not touched, so any sources still queued from earlier remain
                    // for completionListener.
                    if (!TextUtils.isEmpty(videoPath)) {
                        // A local copy plays with no trial limit, so the audition time is set to
                        // 0.
                        mVideoView.setAuditionTime(0);
                        videoKey = entity.getVideoId();
                        fileKey = entity.getNormalUrl().getString("file_key");
                        waterX = entity.getWaterShow();
                        waterY = entity.getWaterHide();
                        currentUrls = entity.getWaterColors();
                        startPlayback();
                    } else {
                        // Clears the last id so the same entry can be picked again after the file
                        // is cached.
                        lastVideoId = "";
                        CustomToast.show(getString(R.string.toast_video_is_deleted));
                    }
                } else {
                    CustomToast.show("当前播放的视频！");
                }
            }
        }
    };
}
