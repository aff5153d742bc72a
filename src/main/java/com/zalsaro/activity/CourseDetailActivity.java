/*
 * Runs a course page: a video player above three tabs (details, video catalogue, related
 * materials) and a bottom bar for buying, the cart and sharing. Course JSON comes back through
 * HttpHelper callbacks, which onHttpSuccess routes by request code to showCourseDetail; that
 * method fills the views and builds currentVideo. A tap on the cover or a catalogue entry fills
 * urlSources with the main source and, when online, a suffix ad. A pre-roll ad plays first if one
 * exists, and completionListener then plays whatever urlSources still holds. Play positions are
 * kept in PrefHelper under the video's normal URL, restored by startPlayback and removed on
 * completion. Watch records move from a prefs entry into a local SQLite table and are later
 * uploaded and deleted.
 */
package com.zalsaro.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.DataBaseOpenHelper;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.entity.VideoTjEntity;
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
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.PriceView;
import com.orhanobut.logger.Logger;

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

public class CourseDetailActivity extends CommonActivity implements View.OnClickListener, IjkPlayerView.CallBackValue, HttpHelper.HttpListener
{

    /**
     * Bound by ButterKnife. It is shown or hidden, together with video_On, only by
     * completionListener, depending on playlist mode and on whether playback began from the
     * catalogue list.
     */
    @BindView(R.id.video_next)
    ImageView video_next;
    @BindView(R.id.video_on)
    ImageView video_On;

    /**
     * Anchor view passed to Utils.showShareDialog when the share request succeeds.
     */
    private View parentView;
    private TextView courseNameView;
    private Button buyButton;
    /**
     * First read from the "course_id" parameter of the page URL in onCreate, then replaced by the
     * "uid" field each time showCourseDetail runs.
     */
    private String courseId;
    private View buyLayoutView;
    private TextView chatTextView;
    private TextView value1View, value2View;
    private View videoCoverView;
    private RelativeLayout videoLayout;
    private View teacherQqView;
    /**
     * The action / action URL pairs below are handed unchanged to Utils.handleAction: the teacher
     * pair when the contact row is tapped, the course pair when buying.
     */
    private String teacherAction;
    private String teacherActionUrl;
    private String courseAction;
    private String courseActionUrl;
    private String coverImageUrl;
    private int screenWidth;
    /**
     * 16:9 height from the screen width with integer division, e.g. width 1080 gives 1080*9/16 =
     * 9720/16 = 607.
     */
    private int videoHeight;
    /**
     * Kept so setNormalLayout can restore the portrait size after full-screen layout replaced it.
     */
    private LinearLayout.LayoutParams videoLayoutParams;
    /**
     * Source handed to startPlayback. It may be a local file path, a stream URL or an ad URL; an
     * empty string means nothing can be played and callers show a toast.
     */
    private String videoPath;
    /**
     * Created lazily by playPreAd and playSuffixAd to hold their countdown subscriptions; cleared
     * and set to null in onDestroy.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Set true by startPlayback and false when completion leaves nothing queued; onKeyDown only
     * routes volume and back keys to the player while it is true.
     */
    private boolean isPlayingVideo;
    /**
     * The course page URL from the launching intent; reloadData and the buy receiver reuse it for
     * the request and for the cache key.
     */
    private String pageUrl;

    /**
     * Id of the video now loaded in the player. Selecting the same id again shows a toast instead
     * of restarting; paths that find no playable source reset it to "" so the entry can be tried
     * again.
     */
    private String playingVideoId;
    /**
     * Id used for local file lookup and for every like / dislike request.
     */
    private String videoId;
    private String videoTitle;
    /**
     * savedVideoPath and savedFileKey hold the last main source so replayEvent can start it again
     * after the ad entries in urlSources have been consumed.
     */
    private String savedVideoPath;
    private String savedFileKey;
    /**
     * Queue of sources still to play for the current video: "url" is the main video, "url_suffix"
     * the ad after it. Entries are removed as they are started, and completionListener decides
     * what comes next from what remains.
     */
    private Map<String, JsonObject> urlSources;
    private List<String> videoLabels;//水印
    /**
     * Watermark range passed to the player; startPlayback shows the watermark only when waterStart
     * is above 0.
     */
    private int waterStart = 0;
    private int waterEnd = 0;
    /**
     * Index into videoList of the entry last chosen; nextEvent and videoOnEvent step it by one.
     */
    private int playlistIndex = 0;
    /**
     * Holds entry names, not ids, for the player's playlist, and only for entries that are
     * playable (trial time above 0 or course bought).
     */
    private ArrayList<String> playlistIds;
    public ArrayList<VideoEntity> videoList;

    /**
     * Overlay shown over the player while a pre-roll or suffix ad plays; playMainVideo and
     * completion hide it.
     */
    private RelativeLayout preAdController;
    private ImageView backPreAdView;
    private TextView preAdTimeView;
    private ImageView playPreAdView;
    private ImageView fullscreenPreAdView;
    private TextView skipView;
    /**
     * 1 while an ad plays, 0 for the main video. startPlayback adds it to liveState, so any
     * nonzero sum turns seeking and position resume off.
     */
    private int adState = 0;

    /**
     * Countdown subscriptions for the pre-roll and suffix ads; startPlayback unsubscribes both
     * before loading any new source so an old countdown stops writing to preAdTimeView.
     */
    private Subscription adTimerSubscription;
    private Subscription auditionTimerSubscription;
    /**
     * Guards showAuditionEndDialog so repeated trial-end callbacks open one dialog at a time; both
     * dialog buttons reset it.
     */
    private boolean auditionDialogShowing = false;

    /**
     * Copied from the video's "is_live" value; nonzero disables seeking and stops position saving
     * and the completion queue.
     */
    private int liveState = 0;
    /**
     * Entry whose position is saved and restored and whose ad sources are read. showCourseDetail
     * resets it to null and rebuilds it only when the JSON has a "video" object.
     */
    private VideoEntity currentVideo;

    /**
     * Set only in buyCourse, so onDestroy unregisters the receiver only after it was registered;
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered;


    /**
     * End-of-video overlay. While it is visible, onPause does not store a position, so the
     * position removed on completion is not written back.
     */
    private View completeNoticeView;
    private CourseCatalogFragment catalogFragment;

    /**
     * Like and dislike views captured from the player's callback so onActivityResult can update
     * them after feedback is sent.
     */
    private ImageTextView likeView;
    private ImageTextView dislikeView;
    /**
     * Key of the current source; startPlayback passes it to Utils.decrypt to build the
     * "public_keys" player option.
     */
    private String fileKey;
    /**
     * From "has_buy". When true, trial limits are dropped and local downloaded files are preferred
     * over streams.
     */
    public boolean hasBought;
    /**
     * Created in uploadPlayRecords, which initViews calls first, and used later by savePlayRecord
     * from playVideoAt and onDestroy.
     */
    private DataBaseOpenHelper databaseHelper;


    @BindView(R.id.vv_videoplay)
    IjkPlayerView mVideoView;


    @BindView(R.id.ll_bottom_cart)
    View mBottomCartView;

    @BindView(R.id.btn_add_cart)
    View mAddCart;

    @BindView(R.id.tv_course_price_bottom)
    TextView mBottomPriceTV;
    @BindView(R.id.view_price_ori_bottom)
    PriceView mBottomOriginPrice;
    @BindView(R.id.ll_bottom_price)
    View mBottomPriceView;
    @BindView(R.id.tv_share)
    View mShareButton;

    /**
     * From "can_buy"; onConfigurationChanged uses it to decide whether the buy bar returns in
     * portrait.
     */
    private boolean canBuy = false;

    /**
     * Fires after a purchase started from buyCourse. The cached page JSON is dropped first so
     * reloadData fetches fresh data and "has_buy" is updated.
     */
    private BroadcastReceiver buySuccessReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LocalJsonCache.clearCache(new UrlHelper(pageUrl));
            reloadData(true);
        }
    };

    /**
     * Set only by a catalogue item click; completionListener then shows the previous / next arrows
     * in playlist mode.
     */
    private boolean playlistClicked;

    /**
     * Catalogue row clicks go through playVideoAt, which handles trial limits, ads and streaming.
     */
    private AdapterView.OnItemClickListener catalogItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            playlistClicked = true;
            playVideoAt(position);
        }
    };


    /**
     * Catalogue play requests go here and play only a downloaded local copy; if neither the video
     * directory nor the backup directory has the file, a toast is shown instead. Before switching,
     * the previous video's position is saved.
     */
    private PlayVideoListener playVideoListener = new PlayVideoListener()
    {
        @Override
        public void onPlayVideo(VideoEntity videoEntity)
        {
            // Request code 1 marks a login request, which onActivityResult ignores.
            if (!HSApplication.isLoggedIn())
            {
                Intent intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1);
                return;
            }

            // Saved under the previous entry's normal URL, the same key startPlayback reads, so
            // returning to that video resumes there.
            int curPosition = mVideoView.getCurPosition();
            if (null != currentVideo)
            {
                if (curPosition > 0)
                {
                    // 当前持久化
                    JsonObject normalUrl = currentVideo.getNormalUrl();
                    String url = normalUrl != null ? normalUrl.getString("url") : null;
                    if (!TextUtils.isEmpty(url)) PrefHelper.putInt(url, curPosition);
                }
            }
            currentVideo = videoEntity;
            if (currentVideo != null)
            {
                videoId = currentVideo.getVideoId();
                // Same id as the loaded video: nothing is restarted and a toast is shown.
                if (!TextUtils.equals(videoId, playingVideoId))
                {
                    playingVideoId = videoId;
                    // The primary directory is checked before the backup directory; both use the
                    // file name Utils.getVideoFileName builds from the id.
                    File file = new File(Utils.getVideoDir() + Utils.getVideoFileName(videoId));
                    File file1 = new File(Utils.getVideoBackupDir() + Utils.getVideoFileName(videoId));
                    if (file.exists())
                    {
                        videoPath = file.getPath();
                    } else if (file1.exists())
                    {
                        videoPath = file1.getPath();
                    } else
                    {
                        videoPath = "";
                    }
                    savedVideoPath = videoPath;
                    if (!TextUtils.isEmpty(videoPath))
                    {
                        // Passes 0, the same value the bought path uses, and sets urlSources
                        // aside, so this local copy plays on its own without ads.
                        mVideoView.setAuditionTime(0);
                        videoTitle = videoEntity.getName();
                        fileKey = videoEntity.getNormalUrl().getString("file_key");
                        waterStart = videoEntity.getWaterStart();
                        waterEnd = videoEntity.getWaterEnd();
                        videoLabels = videoEntity.getLabels();
                        startPlayback();
                    } else
                    {
                        // Cleared so the same entry can be selected again once the file exists.
                        playingVideoId = "";
                        CustomToast.show(getString(R.string.toast_video_is_deleted));
                    }
                } else
                {
                    CustomToast.show("当前播放的视频！");
                }
            }


        }

    };

    /**
     * The title list and fragment list go to the adapter together, so their orders must match:
     * details, catalogue, materials. An offscreen limit of 2 keeps all three pages alive from any
     * tab, so the catalogue fragment and its videoList stay available to playVideoAt.
     */
    private void setupTabs(String courseId)
    {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_indicator);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        List<String> tabTitleList = new ArrayList<>();
        tabTitleList.add("课程详情");
        tabTitleList.add("视频列表");
        tabTitleList.add("相关资料");
        tabLayout.addTab(tabLayout.newTab().setText(tabTitleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitleList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitleList.get(2)));

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_container);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(CourseDetailFragment.newInstance(courseId));

        catalogFragment = CourseCatalogFragment.newInstance(courseId);
        // Both listeners are attached here: play requests from inside the list and row clicks,
        // which lead to different play paths.
        catalogFragment.setPlayVideoListener(playVideoListener);
        catalogFragment.setOnItemClickListener(catalogItemClickListener);
        fragmentList.add(catalogFragment);

        fragmentList.add(CourseDataFragment.newInstance(courseId));

        CustomViewPagerAdapter viewPagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager(), tabTitleList, fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Fills the page from one course JSON object. currentVideo is reset first, so a response
     * without a "video" object leaves the cover tap showing a "no video" toast. Pre- and suffix ad
     * sources are stored only when the network is up, so offline playback skips ads.
     * "audition_time" arrives in seconds and is stored multiplied by 1000, e.g. 30 becomes 30000.
     */
    private void showCourseDetail(JsonObject jsonObject)
    {
        Logger.b(jsonObject.toString());
        courseId = jsonObject.getString("uid");
        Logger.b(jsonObject.toString());
        Logger.b(courseId);

        currentVideo=null;
        String courseName = jsonObject.getString("name");
        coverImageUrl = jsonObject.getString("image");
        AppImageLoader.displayImage(getContext(), mVideoView.coverView, Utils.getImageUrl(coverImageUrl), R.drawable.video_default_img);

        courseAction = jsonObject.getString("action");
        courseActionUrl = jsonObject.getString("action_url");
        String price = jsonObject.getString("show_price");
        if (!TextUtils.isEmpty(price)) {
            mBottomPriceTV.setText(price);
            mBottomPriceTV.setVisibility(View.VISIBLE);
        } else {
            mBottomPriceTV.setVisibility(View.GONE);
        }

        String priceOrigin = jsonObject.getString("price_origin");
        if (!TextUtils.isEmpty(priceOrigin)) {
            mBottomOriginPrice.setText(priceOrigin);
            mBottomOriginPrice.requestLayout();
            mBottomOriginPrice.setVisibility(View.VISIBLE);
        } else {
            mBottomOriginPrice.setVisibility(View.GONE);
        }

        // The cart bar and the plain price block are exclusive: with "show_cart" the cart buttons
        // show and the price block hides, otherwise the reverse.
        if (jsonObject.getBoolean("show_cart")) {
            mBottomCartView.setVisibility(View.VISIBLE);
            mAddCart.setVisibility(View.VISIBLE);
            mBottomPriceView.setVisibility(View.GONE);
        } else {
            mBottomCartView.setVisibility(View.GONE);
            mAddCart.setVisibility(View.GONE);
            mBottomPriceView.setVisibility(View.VISIBLE);
        }


        // An empty "order_text" falls back to the fixed button label.
        String buyText = jsonObject.getString("order_text");
        if (!TextUtils.isEmpty(buyText))
          buyButton.setText(buyText);
        else
          buyButton.setText("购买");


        // Overrides the visibility that onCourseDataLoaded set just before this call.
        canBuy= jsonObject.getBoolean("can_buy");
        if (canBuy) {
            buyLayoutView.setVisibility(View.VISIBLE);
        } else {
            buyLayoutView.setVisibility(View.GONE);
        }
        String value1 = jsonObject.getString("value1");
        if (!TextUtils.isEmpty(value1))
        {
            value1View.setText(value1);
            value1View.setVisibility(View.VISIBLE);
        } else
        {
            value1View.setVisibility(View.GONE);
        }
        String value2 = jsonObject.getString("value2");
        if (!TextUtils.isEmpty(value2))
        {
            value2View.setText(value2);
            value2View.setVisibility(View.VISIBLE);
        } else
        {
            value2View.setVisibility(View.GONE);
        }

        // The contact row shows only when the "contact" object gives a nonempty "title"; the
        // action pair is stored for onClick.
        String teacherQQ = "";
        JsonObject jsonObject3 = jsonObject.getJsonObject("contact");
        if (jsonObject3!=null) {
            teacherAction = jsonObject3.getString("action");
            teacherActionUrl = jsonObject3.getString("action_url");
            teacherQQ=jsonObject3.getString("title");
        }
        if (!TextUtils.isEmpty(teacherQQ))
        {
            chatTextView.setText(teacherQQ);
            teacherQqView.setVisibility(View.VISIBLE);

        } else
        {
            teacherQqView.setVisibility(View.GONE);
        }

        JsonObject video=jsonObject.getJsonObject("video");
        if (video!=null){
            currentVideo=new VideoEntity();
            currentVideo.setVideoId(video.getString("video_id"));
            currentVideo.setNormalUrl(video.getJsonObject("normal_url"));
            // Ad sources are left null when offline, which makes every play path go straight to
            // the main video.
            if (NetWorkUtils.isNetworkAvailable(this))
            {
                currentVideo.setPreUrl(video.getJsonObject("pre_url"));
                currentVideo.setSufUrl(video.getJsonObject("suf_url"));
            }

            currentVideo.setName(video.getString("name"));
            //水印
            currentVideo.setWaterHide(video.getInt("water_hide"));
            currentVideo.setWaterShow(video.getInt("water_show"));
            currentVideo.setWaterColors(video.getList("water_colors"));

            //直播
            currentVideo.setIsLive(video.getInt("is_live"));
            //试听
            currentVideo.setAuditionTime(1000*video.getInt("audition_time"));
            //点赞
            currentVideo.setHasLike(video.getInt("has_like"));
            currentVideo.setDislikeCount(video.getInt("dislike_count"));
            currentVideo.setLikeCount(video.getInt("like_count"));
        }



        // Read after currentVideo is built; the play paths compare it with the trial time to allow
        // or refuse playback.
        hasBought = jsonObject.getBoolean("has_buy");

        courseNameView.setText(courseName);

    }

    /**
     * Starts the pending record upload, which also creates databaseHelper, then binds views, sizes
     * the player to 16:9, wires player callbacks, builds the tabs and sets up the ad overlay
     * controls.
     */
    private void initViews()
    {
        uploadPlayRecords();
        parentView = findViewById(R.id.ll_parent_view);
        teacherQqView = findViewById(R.id.ll_teacher_qq);
        teacherQqView.setOnClickListener(this);
        buyButton = (Button) findViewById(R.id.btn_go_buy);
        buyButton.setOnClickListener(this);
        courseNameView = (TextView) findViewById(R.id.tv_course_name);
        buyLayoutView = findViewById(R.id.ll_for_buy);
        chatTextView = (TextView) findViewById(R.id.tv_chat_text);
        value1View = (TextView) findViewById(R.id.tv_video_value1);
        value2View = (TextView) findViewById(R.id.tv_video_value2);
        videoCoverView = findViewById(R.id.rl_video_cover);
        videoCoverView.setOnClickListener(this);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        screenWidth = HSApplication.getScreenWidth();
        videoHeight = (screenWidth * 9) / 16;
        videoLayoutParams = new LinearLayout.LayoutParams(screenWidth, videoHeight);
        videoLayout.setLayoutParams(videoLayoutParams);
        completeNoticeView = findViewById(R.id.ll_complete_notice);
        //播放器

        mVideoView.init();
        // Completion drives the source queue, the audition listener opens the purchase dialog, and
        // the dismiss listener hides the end notice.
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setAuditionListener(auditionListener);
        mVideoView.setDismissReplayListener(dismissReplayListener);
        mVideoView.setShareBtnVisibility(View.GONE);
        // A like sends value 1 or 0. Tapping an active dislike removes it and sends 0; tapping an
        // inactive one opens the feedback screen, and onActivityResult later sends -1 and updates
        // the counts.
        mVideoView.setOnLikeOrDislikeClickListener(new IjkPlayerView.OnLikeOrDislikeClickListener()
        {
            @Override
            public void onDislikeClick(ImageTextView likeView, ImageTextView dislikeView)
            {
                CourseDetailActivity.this.likeView = likeView;
                CourseDetailActivity.this.dislikeView = dislikeView;

                if (dislikeView.getFocused())
                {
                    CourseDetailActivity.this.dislikeView.setFocused(false);
                    // The count text is adjusted locally at once, without waiting for the
                    // response.
                    CourseDetailActivity.this.dislikeView.setText(String.valueOf(CourseDetailActivity.this.dislikeView.getIntValue() - 1));
                    UrlHelper urlHelper = new UrlHelper("video/like");
                    urlHelper.addParam("value", 0);
                    urlHelper.addParam("video_id", videoId);
                    HttpHelper httpHelper = new HttpHelper(10, getContext());
                    httpHelper.request(urlHelper, CourseDetailActivity.this);

                } else
                {
                    Intent intent = new Intent(getContext(), SuggestionActivity.class);
                    // The type "41" and the video id tell the feedback screen what the feedback
                    // refers to.
                    intent.putExtra("type", "41");
                    intent.putExtra("refer_id", videoId);
                    openActivity(intent);

                }
            }

            @Override
            public void onLikeClick(boolean liked)
            {
                UrlHelper urlHelper = new UrlHelper("video/like");
                urlHelper.addParam("video_id", videoId);
                urlHelper.addParam("value", liked ? 1 : 0);
                HttpHelper httpHelper = new HttpHelper(10, getContext());
                httpHelper.request(urlHelper, CourseDetailActivity.this);
            }
        });


        // Needs courseId, which onCreate sets from the URL before calling initViews.
        setupTabs(courseId);

        preAdController = (RelativeLayout) findViewById(R.id.rl_pre_ad_controller);
        backPreAdView = (ImageView) findViewById(R.id.iv_back_pre_ad);
        preAdTimeView = (TextView) findViewById(R.id.tv_pre_ad_time);
        playPreAdView = (ImageView) findViewById(R.id.iv_play_pre_ad);
        fullscreenPreAdView = (ImageView) findViewById(R.id.iv_fullscreen_pre_ad);
        skipView = (TextView) findViewById(R.id.tv_skip);
        // The player gets the first chance to handle back (e.g. leaving full screen); the activity
        // finishes only if it declines.
        backPreAdView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!mVideoView.onBackPressed())
                {
                    CourseDetailActivity.this.finish();
                }
            }
        });
        // The selected state of the button tracks paused playback: selected after pause, cleared
        // after start.
        playPreAdView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mVideoView.isPlaying())
                {
                    mVideoView.pause();
                    playPreAdView.setSelected(true);
                } else
                {
                    mVideoView.start();
                    playPreAdView.setSelected(false);
                }
            }
        });
        // Only requests the orientation; onConfigurationChanged then resizes the layout and
        // informs the player.
        fullscreenPreAdView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullscreenPreAdView.setSelected(true);
                } else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenPreAdView.setSelected(false);
                }
            }
        });
    }


    /**
     * Request code 4 makes onHttpSuccess open the share dialog with the returned data.
     */
    private void shareCourse()
    {
        UrlHelper shareHelper = new UrlHelper("share/shareInfo");
        shareHelper.addParam("course_id", courseId);
        new HttpHelper(4, this).request(shareHelper, this);
    }

    /**
     * The receiver is registered before the purchase action starts, so the page reloads once the
     * purchase broadcast arrives. Logged-out users go to login with request code 1.
     */
    private void buyCourse()
    {
        if (HSApplication.isLoggedIn())
        {
            registerReceiver(buySuccessReceiver, new IntentFilter("com.zalsaro.anim_broadcast.buy_success"));
            receiverRegistered = true;
            Utils.handleAction(getContext(), courseAction, courseActionUrl);
        } else
        {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_course_detail;
    }

    /**
     * The buy bar is shown first and showCourseDetail may hide it again according to "can_buy".
     * The share button depends only on the stored "show_share_course" flag, false by default.
     */
    @Override
    public void onCourseDataLoaded(JsonObject jsonObject)
    {

        if (buyLayoutView.getVisibility() == View.GONE)
        {
            buyLayoutView.setVisibility(View.VISIBLE);
        }
        boolean shouldShowShare = PrefHelper.getBoolean("show_share_course", false);
        if (shouldShowShare)
        {
            mShareButton.setVisibility(View.VISIBLE);
        } else
        {
            mShareButton.setVisibility(View.GONE);
        }
        showCourseDetail(jsonObject);
        hideLoading();

    }

    /**
     * Dispatches on request code: 3 and 8 carry course data, 4 share info, while 9 (cart add), 10
     * (like) and 123456 only toast the returned "msg". Codes 3 and 8 also fall into the else-if
     * chain below but match none of its cases.
     */
    @Override
    public void onHttpSuccess(JsonObject jsonObject, int i)
    {
        if (i == 3)
        {
            onCourseDataLoaded(jsonObject);
        }
        if (i == 8)
        {
            onCourseDataLoaded(jsonObject);
        }

        if (i==9)
          CustomToast.show(jsonObject.getString("msg"));

        else if (i == 4)
        {
            Utils.showShareDialog(getContext(), parentView, jsonObject, this, "course", courseId);
        }

        else if (i==10)
          CustomToast.show(jsonObject.getString("msg"));
        else if (i==123456)
          CustomToast.show(jsonObject.getString("msg"));


    }

    /**
     * Request code 3 routes the response back to onCourseDataLoaded through onHttpSuccess.
     */
    @Override
    public void reloadData(boolean forceRefresh)
    {
        super.reloadData(forceRefresh);
        showLoading();
        UrlHelper urlHelper = new UrlHelper(pageUrl);
        urlHelper.addParam("data_ver", 0);
        new HttpHelper(3, this).request(urlHelper, this);
    }

    @Override
    public boolean onHttpFailed(int i)
    {
        hideLoading();
        return false;
    }

    /**
     * When the course request (code 3) finishes with a false flag, the buy bar is hidden so no buy
     * button shows without course data.
     */
    @Override
    public boolean onHttpFinished(JsonObject jsonObject, int i, boolean b)
    {
        if (i == 3)
        {
            if (!b)
            {
                if (buyLayoutView.getVisibility() == View.VISIBLE)
                {
                    buyLayoutView.setVisibility(View.GONE);
                }
            }
        }
        return false;
    }


    /**
     * ButterKnife.bind must run before initViews, which uses the bound mVideoView. The course id
     * is read from the page URL's parameters before the tabs are created.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        ButterKnife.bind(this);

        new HttpHelper(3, getContext());
        pageUrl = getIntent().getStringExtra("url");
        UrlHelper urlHelper = new UrlHelper(pageUrl);
        courseId = (String) urlHelper.getParams().get("course_id");
        initViews();
        loadData(urlHelper);
    }


    /**
     * savePlayRecord moves any pending watch record from prefs into the table; the receiver is
     * unregistered only if buyCourse registered it, and the countdown subscriptions are dropped.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mVideoView.onDestroy();
        savePlayRecord();
        if (buySuccessReceiver != null && receiverRegistered)
        {
            unregisterReceiver(buySuccessReceiver);
        }
        if (compositeSubscription != null)
        {
            compositeSubscription.clear();
            compositeSubscription = null;
        }
    }

    /**
     * Only during playback do volume keys go to the player first; if the player does not consume
     * them, the default volume handling runs. Back is handed to the player only while playing.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent)
    {
        if (isPlayingVideo && (i == KeyEvent.KEYCODE_VOLUME_DOWN || i == KeyEvent.KEYCODE_VOLUME_UP))
        {
            if (mVideoView.handleVolumeKey(i))
            {
                return true;
            }
            return super.onKeyDown(i, keyEvent);
        } else if (isPlayingVideo && i == KeyEvent.KEYCODE_BACK && mVideoView.onBackPressed())
        {
            return true;
        } else
        {
            return super.onKeyDown(i, keyEvent);
        }

    }


    @Override
    protected void onResume()
    {
        super.onResume();
        mVideoView.onResume();
    }


    /**
     * Central click handler for the contact row, the buy button and the video cover; other
     * controls use ButterKnife or inline listeners.
     */
    @Override
    public void onClick(View view)
    {

        if (view == teacherQqView)
        {
            Utils.handleAction(this, teacherAction, teacherActionUrl);
        }
        else if (view == buyButton)
        {
            buyCourse();
        }

        else if (view == videoCoverView)
        {
            // Starting from the cover needs login and a currentVideo built by showCourseDetail.
            if (HSApplication.isLoggedIn())
            {
                if (null == currentVideo)
                {
                    CustomToast.show("没有可以学习的视频！");
                    return;
                }
                // Reused map, cleared so sources left from an earlier video cannot play after this
                // one.
                if (urlSources == null)
                {
                    urlSources = new HashMap();
                } else
                {
                    urlSources.clear();
                }

                JsonObject object = null;
                JsonObject object1 = null;
                JsonObject object2 = null;

                mVideoView.setLikeState(currentVideo.getHasLike(), currentVideo.getLikeCount(), currentVideo.getDislikeCount());
                int auditionTime = currentVideo.getAuditionTime();
                // Equivalent to auditionTime > 0 || hasBought, i.e. playback is allowed. Example:
                // not bought with trial 0 goes to the dialog below; not bought with trial 30000
                // passes a 30000 ms limit to the player; bought passes 0.
                if (!(auditionTime <= 0 && !hasBought)){

                    object1 = currentVideo.getPreUrl();
                    object2 = currentVideo.getNormalUrl();
                    object = currentVideo.getSufUrl();

                    videoTitle = currentVideo.getName();
                    waterStart = currentVideo.getWaterStart();
                    waterEnd = currentVideo.getWaterEnd();

                    if (hasBought) {
                        mVideoView.setHasBuy(true);
                        mVideoView.setAuditionTime(0);
                    } else {
                        mVideoView.setHasBuy(false);
                        mVideoView.setAuditionTime(auditionTime);
                    }

                    // Both ids are set here, so a later catalogue choice of this same video shows
                    // the "already playing" toast.
                    videoId = playingVideoId = currentVideo.getVideoId();
                    mVideoView.updateVideoId(videoId);
                    Log.d("mvideoview_videoid", "mvideoid："+videoId);
                    liveState = currentVideo.getIsLive();
                    mVideoView.setIsLive(liveState);
                }

                if (auditionTime <= 0 && !hasBought) {
                    showAuditionEndDialog(false);
                }
                else
                {
                    // Main source is queued first; when online the suffix ad is queued too, and a
                    // pre-roll ad plays at once, leaving "url" for completionListener to start
                    // afterwards.
                    if (object2 != null) urlSources.put("url", object2);
                    if (NetWorkUtils.isNetworkAvailable(this))
                    {
                        if (object != null) urlSources.put("url_suffix", object);
                        if (object1 != null)
                        {
                            videoPath = object1.getString("url");
                            fileKey = object1.getString("file_key");
                            playPreAd();
                            return;
                        }
                    }
                    // No pre-roll: reset ad state so seeking and position resume apply to the main
                    // video.
                    adState = 0;
                    mVideoView.setIsAdVideo(0);

                    // A bought course prefers a downloaded copy. The "url" entry is still removed
                    // and its file_key kept, so completion does not stream the main video again
                    // after the local copy ends.
                    if (hasBought) {
                        File file = new File(Utils.getVideoDir() + Utils.getVideoFileName(videoId));
                        File file1 = new File(Utils.getVideoBackupDir() + Utils.getVideoFileName(videoId));
                        if (file.exists()) {
                            videoPath = file.getPath();
                            if (urlSources.containsKey("url")) {
                                fileKey = urlSources.get("url").getString("file_key");
                                urlSources.remove("url");
                            }
                        } else if (file1.exists()) {
                            videoPath = file1.getPath();
                            if (urlSources.containsKey("url")) {
                                fileKey = urlSources.get("url").getString("file_key");
                                urlSources.remove("url");
                            }
                        } else {
                            if (urlSources.containsKey("url")) {
                                videoPath = urlSources.get("url").getString("url");
                                fileKey = urlSources.get("url").getString("file_key");
                                urlSources.remove("url");
                            } else {
                                videoPath = "";
                            }
                        }
                    } else {
                        if (urlSources.containsKey("url")) {
                            videoPath = urlSources.get("url").getString("url");
                            fileKey = urlSources.get("url").getString("file_key");
                            urlSources.remove("url");
                        } else {
                            videoPath = "";
                        }
                    }
                    // Kept for replayEvent, which needs the main source after urlSources has been
                    // emptied.
                    savedVideoPath = videoPath;
                    savedFileKey = fileKey;
                    if (!TextUtils.isEmpty(videoPath)) {
                        startPlayback();
                    } else {
                        CustomToast.show(R.string.videopath_null_toast);
                    }
                }
            } else
            {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }


    /**
     * Landscape hides the buy bar and lets the player fill the screen; portrait restores the 16:9
     * size and shows the bar only if canBuy. The player is told afterwards so its own controls
     * follow.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            buyLayoutView.setVisibility(View.GONE);
            setFullScreenLayout();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (canBuy) buyLayoutView.setVisibility(View.VISIBLE);
            else buyLayoutView.setVisibility(View.GONE);
            setNormalLayout();
        }

        mVideoView.handleConfigurationChanged(configuration);
    }


    /**
     * A position is stored only for a non-live main video, when it is above 0 and the end notice
     * is hidden; otherwise the entry removed on completion would come back and the next play would
     * resume near the end.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (mVideoView != null && currentVideo != null)
        {
            mVideoView.onPause();
            if (liveState<=0 && adState<=0)
            {
                int curPosition = mVideoView.getCurPosition();
                if (currentVideo != null)
                {
                    JsonObject object = currentVideo.getNormalUrl();
                    if (object != null)
                    {
                        String url = object.getString("url");
                        if (!TextUtils.isEmpty(url) && curPosition > 0 && completeNoticeView.getVisibility() != View.VISIBLE)
                        {
                            // 当前持久化
                            PrefHelper.putInt(url, curPosition);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Playlist choices from the player go through the same path as catalogue clicks.
     */
    @Override
    public void onPlaylistItemSelected(int index)
    {
        playVideoAt(index);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Saves the current position, rebuilds the player's playlist, then acts on the chosen entry: a
     * message opens a dialog, an action pair runs the action, otherwise the video plays (pre-roll
     * ad first when one exists and the network is up). Example: three entries with trial times 0,
     * 30000, 0 on an unbought course give playlistIds one name.
     */
    private void playVideoAt(int position)
    {
        if (HSApplication.isLoggedIn())
        {
            if (mVideoView != null && currentVideo != null && currentVideo.getNormalUrl() != null)
            {
                int curPosition = mVideoView.getCurPosition();
                if (curPosition > 0)
                {
                    //当前持久化
                    PrefHelper.putInt(currentVideo.getNormalUrl().getString("url"), curPosition);

                }
            }
            // Read from the catalogue fragment each time, so the list reflects what the catalogue
            // last loaded.
            videoList = catalogFragment.videoList;
            playlistIndex = position;
            playlistIds = new ArrayList<>();

            for (int i = 0; i < videoList.size(); i++)
            {
                if (videoList.get(i).getAuditionTime()>0 || hasBought)
                    playlistIds.add(videoList.get(i).getName());

            }
            Logger.b(""+playlistIds.size());

            mVideoView.setPlaylist(playlistIds, playlistIndex);
            currentVideo = videoList.get(position);


            if (currentVideo != null)
            {
                String name = currentVideo.getMessage();
                String action =currentVideo.getAction();
                String actionUrl = currentVideo.getActionUrl();
                if (!TextUtils.isEmpty(name)){
                    new CustomDialog.Builder(getContext()).setMessage(name).setPositiveButton("确定",null).create().show();
                } else if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionUrl)){
                    Utils.handleAction(getContext(),action,actionUrl);

                } else {
                    mVideoView.setLikeState(currentVideo.getHasLike(),currentVideo.getLikeCount(),currentVideo.getDislikeCount());
                    int auditionTime = currentVideo.getAuditionTime();
                    // Unbought entries without trial time open the "buy to study" dialog instead
                    // of playing.
                    if (auditionTime <= 0 && !hasBought){
                        showAuditionEndDialog(false);
                        return;
                    }

                    videoId = currentVideo.getVideoId();
                    mVideoView.setVideoId(videoId);

                    // Reselecting the loaded video leaves playback untouched and shows a toast.
                    if (!TextUtils.equals(videoId, playingVideoId))
                    {
                        if (urlSources == null)
                            urlSources = new HashMap();
                        else
                            urlSources.clear();
                        playingVideoId = videoId;
                        // Flushes the watch record of the video being left before the new one
                        // starts producing its own.
                        savePlayRecord();
                        waterStart = currentVideo.getWaterStart();
                        waterEnd = currentVideo.getWaterEnd();
                        videoLabels = currentVideo.getLabels();


                        liveState = currentVideo.getIsLive();

                        if (hasBought) {
                            mVideoView.setHasBuy(true);
                            mVideoView.setAuditionTime(0);
                        } else {
                            mVideoView.setHasBuy(false);
                            mVideoView.setAuditionTime(auditionTime);
                        }

                        JsonObject object = currentVideo.getNormalUrl();
                        if (object != null)
                        {
                            urlSources.put("url", object);
                        }
                        // Same ad order as the cover path: the suffix is queued, and a pre-roll
                        // plays now while the main video waits in urlSources.
                        if (NetWorkUtils.isNetworkAvailable(this))
                        {
                            JsonObject object1 = currentVideo.getSufUrl();
                            if (null != object1)
                            {
                                urlSources.put("url_suffix", object1);
                            }
                            object1 = currentVideo.getPreUrl();
                            if (null != object1)
                            {
                                videoPath = object1.getString("url");
                                fileKey = object1.getString("file_key");
                                playPreAd();
                                return;
                            }
                        }
                        playMainVideo();


                    } else
                    {
                        CustomToast.show("当前播放的视频！");
                    }
                }
            }
        } else
        {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Plays the pre-roll whose URL the caller put in videoPath. adState 1 disables seeking and
     * resume; controls are off. Tapping the overlay while the ad plays runs its action, while
     * paused it resumes. The skip button appears only when "skip" is true and jumps straight to
     * playMainVideo, which reads the still-queued "url".
     */
    private void playPreAd()
    {
        adState = 1;
        mVideoView.setIsAdVideo(1);
        mVideoView.setControlsEnabled(false);
        preAdController.setVisibility(View.VISIBLE);
        final JsonObject object = currentVideo.getPreUrl();
        preAdController.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (null != object)
                    if (mVideoView.isPlaying())
                        Utils.handleAction(CourseDetailActivity.this, object.getString("action"), object.getString("action_url"));
                    else
                        mVideoView.start();
            }
        });
        if (object.getBoolean("skip"))
        {
            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    playMainVideo();
                }
            });
        }else
        {
            skipView.setVisibility(View.GONE);
            skipView.setOnClickListener(null);
        }


        // startPlayback runs before the countdown subscription is created, because it unsubscribes
        // any existing adTimerSubscription.
        startPlayback();
        adTimerSubscription = Observable.a(0, 1000, TimeUnit.MILLISECONDS)
                .a(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>()
                {
                    @Override
                    public void call(Long aLong)
                    {
                        long duration = mVideoView.getDuration();
                        if (duration > 0)
                        {
                            // Remaining whole seconds, e.g. duration 15000 ms at position 4200 ms
                            // gives 10800 / 1000 = 10.
                            long time = (duration - mVideoView.getCurPosition()) / 1000;
                            if (time >= 0)preAdTimeView.setText(time + "秒");

                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {

                    }
                });
        // Created on first use; onDestroy clears and nulls it, so later ads create a new one.
        if (null == compositeSubscription)
        {
            compositeSubscription = new CompositeSubscription();
        }

        compositeSubscription.add(adTimerSubscription);
    }

    /**
     * Starts the main video after an ad or directly. A local copy in either directory wins over
     * the stream regardless of purchase, and "url" is removed either way so completion moves on to
     * the suffix ad. With no source, playingVideoId is cleared so the entry can be chosen again.
     */
    private void playMainVideo()
    {
        adState = 0;
        preAdController.setVisibility(View.GONE);
        mVideoView.setIsAdVideo(0);
        File file = new File(Utils.getVideoDir() + Utils.getVideoFileName(videoId));
        File file1 = new File(Utils.getVideoBackupDir() + Utils.getVideoFileName(videoId));
        if (file.exists())
        {
            videoPath = file.getPath();
            if (urlSources.containsKey("url")) {
                fileKey = urlSources.get("url").getString("file_key");
                urlSources.remove("url");
            }
        } else if (file1.exists())
        {
            videoPath = file1.getPath();
            if (urlSources.containsKey("url")) {
                fileKey = urlSources.get("url").getString("file_key");
                urlSources.remove("url");
            }
        } else
        {
            if (urlSources.containsKey("url"))
            {
                videoPath = urlSources.get("url").getString("url");
                fileKey = urlSources.get("url").getString("file_key");
                urlSources.remove("url");
            } else
            {
                videoPath = "";
            }
        }
        savedVideoPath = videoPath;
        savedFileKey = fileKey;
        if (!TextUtils.isEmpty(videoPath))
        {
            startPlayback();
        } else
        {
            playingVideoId = "";
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }

    /**
     * Called by completionListener once the main video has ended and only "url_suffix" remains.
     * There is no skip button; the overlay tap works as in playPreAd but reads the suffix source
     * each time.
     */
    private void playSuffixAd()
    {
        adState = 1;
        mVideoView.setIsAdVideo(1);
        mVideoView.setControlsEnabled(false);
        preAdController.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.GONE);
        preAdController.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                JsonObject object = currentVideo.getSufUrl();
                if (null != object)
                    if (mVideoView.isPlaying())
                        Utils.handleAction(CourseDetailActivity.this, object.getString("action"), object.getString("action_url"));
                    else
                        mVideoView.start();
            }
        });
        // The entry is removed before playing, so the next completion finds an empty queue and
        // stops.
        if (urlSources.containsKey("url_suffix"))
        {
            videoPath = urlSources.get("url_suffix").getString("url");
            fileKey = urlSources.get("url_suffix").getString("file_key");
            urlSources.remove("url_suffix");
        } else
        {
            videoPath = "";
        }
        if (!TextUtils.isEmpty(videoPath))
        {
            startPlayback();
            auditionTimerSubscription = Observable.a(0, 1000, TimeUnit.MILLISECONDS)
                    .a(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>()
                    {
                        @Override
                        public void call(Long aLong)
                        {
                            long duration = mVideoView.getDuration();
                            if (duration > 0)
                            {
                                long time = (duration - mVideoView.getCurPosition()) / 1000;
                                if (time >= 0)
                                {
                                    preAdTimeView.setText(time + "s");
                                }
                            }
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {

                        }
                    });
            if (null == compositeSubscription)
            {
                compositeSubscription = new CompositeSubscription();
            }
            compositeSubscription.add(auditionTimerSubscription);
        } else
        {
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }

    /**
     * Common start step for every source: stops ad countdowns, resets the player, hides the end
     * notice and marks playback active. Paths starting with "rtmp" are set as a plain path; others
     * go in as a URI with a header map whose Referer is the path itself and, when Utils.decrypt
     * returns text, a "public_keys" entry.
     */
    private void startPlayback()
    {
        preAdTimeView.setText("");
        if (null != adTimerSubscription && !adTimerSubscription.isUnsubscribed())
        {
            adTimerSubscription.unsubscribe();
        }
        if (null != auditionTimerSubscription && !auditionTimerSubscription.isUnsubscribed())
        {
            auditionTimerSubscription.unsubscribe();
        }

        mVideoView.reset();
        if (completeNoticeView.getVisibility() == View.VISIBLE)
            completeNoticeView.setVisibility(View.GONE);
        isPlayingVideo = true;

        if (videoPath.startsWith("rtmp"))
        {
            mVideoView.setTitle(videoTitle)
                    .setVideoPath(videoPath)
                    .setPlayerType(2);
        } else
        {
            Map<String, String> map = new HashMap<>();
            map.put("headers", "Referer:" + videoPath + "\r\n");
            String keys = Utils.decrypt("<VIDEO_SECRET_KEY>", fileKey);
            if (!TextUtils.isEmpty(keys))
                map.put("public_keys", keys + "\r\n");
            mVideoView.setTitle(videoTitle).setVideoUri(Uri.parse(videoPath), map).setPlayerType(2);
        }

        // The watermark needs both a stored "water" value and waterStart above 0.
        String water = PrefHelper.getString("water");
        String msg = PrefHelper.getString("water_msg");
        if (!TextUtils.isEmpty(water) && waterStart > 0)
            mVideoView.setWatermark(water, msg, videoLabels, waterStart, waterEnd);
        mVideoView.start();

        videoCoverView.setVisibility(View.GONE);

        // Seeking and resume apply only when both liveState and adState are 0; e.g. liveState 0
        // with adState 1 gives 1, so an ad neither seeks nor jumps to a stored position.
        if (liveState+adState > 0)
        {
            mVideoView.setSeekEnable(false);
        } else if (liveState+adState == 0)
        {
            mVideoView.setSeekEnable(true);
            if (currentVideo != null)
            {
                JsonObject object = currentVideo.getNormalUrl();
                if (object != null)
                {
                    // Stored by onPause, playVideoAt or the catalogue listener under the normal
                    // URL; after a completed viewing the entry is gone and playback starts from 0.
                    int curPosition = PrefHelper.getInt(object.getString("url"));
                    if (curPosition > 0)
                    {
                        mVideoView.seekTo(curPosition);
                    }
                }
            }
        }
    }

    /**
     * Used in landscape so the video container fills the screen.
     */
    private void setFullScreenLayout()
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        videoLayout.setLayoutParams(layoutParams);

    }

    private void setNormalLayout()
    {
        videoLayout.setLayoutParams(videoLayoutParams);
    }


    //播放结束后监听
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener()
    {
        // On completion, a finished main video (not live, not an ad) loses its stored position.
        // The end notice is shown, then startPlayback hides it again if another source starts.
        // Example: after a pre-roll the queue holds "url" and "url_suffix", so the main video
        // starts; after that only "url_suffix" remains, so the suffix ad plays; after that the
        // queue is empty and playback stops.
        @Override
        public void onCompletion(IMediaPlayer mp)
        {
            //播放完成清除当前视频播放历史
            if (liveState <= 0 && adState <= 0)
            {
                if (currentVideo != null)
                {
                    String url = currentVideo.getNormalUrl().getString("url");
                    if (!TextUtils.isEmpty(url))
                        PrefHelper.remove(url);
                }
            }

            if (null != urlSources)
            {
                if (mVideoView.isPlaylistMode())
                {
                    //显示分页按钮
                    if (playlistClicked)
                    {
                        video_On.setVisibility(View.VISIBLE);
                        video_next.setVisibility(View.VISIBLE);
                    }
                    completeNoticeView.setVisibility(View.VISIBLE);
                } else
                {
                    video_On.setVisibility(View.GONE);
                    video_next.setVisibility(View.GONE);
                    completeNoticeView.setVisibility(View.VISIBLE);
                }

                // Live videos (liveState not 0) never advance the queue here.
                if (liveState == 0 && urlSources.size() == 0)
                {
                    isPlayingVideo = false;
                    preAdController.setVisibility(View.GONE);
                } else if (liveState == 0 && urlSources.size() > 0)
                {
                    if (urlSources.containsKey("url"))
                    {
                        playMainVideo();
                    } else if (urlSources.containsKey("url_suffix"))
                    {
                        playSuffixAd();
                    } else
                    {
                        // Reached when the map holds only keys other than "url" and "url_suffix";
                        // the end notice stays up and playback is marked finished.
                        if (mVideoView.isPlaylistMode())
                        {
                            video_On.setVisibility(View.VISIBLE);
                            video_next.setVisibility(View.VISIBLE);
                            completeNoticeView.setVisibility(View.VISIBLE);
                        } else
                        {
                            video_On.setVisibility(View.GONE);
                            video_next.setVisibility(View.GONE);
                            completeNoticeView.setVisibility(View.VISIBLE);
                        }

                        isPlayingVideo = false;
                    }
                }

            } else
            {
                // The map is null when no earlier play path created it; the end notice is shown
                // and playback is marked finished.
                if (mVideoView.isPlaylistMode())
                {
                    video_On.setVisibility(View.VISIBLE);
                    video_next.setVisibility(View.VISIBLE);
                    completeNoticeView.setVisibility(View.VISIBLE);
                } else
                {
                    video_On.setVisibility(View.GONE);
                    video_next.setVisibility(View.GONE);
                    completeNoticeView.setVisibility(View.VISIBLE);
                }
                isPlayingVideo = false;
                preAdController.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Hides the end notice when the player's replay prompt is dismissed.
     */
    private OnDismissReplayListener dismissReplayListener=new OnDismissReplayListener() {
        @Override
        public void onDismissReplay() {
            if (completeNoticeView.getVisibility() == View.VISIBLE) {
                completeNoticeView.setVisibility(View.GONE);
            }
        }
    };

    private OnShareListener shareListener = new OnShareListener()
    {
        @Override
        public void onShare()
        {
            shareCourse();
        }
    };



    /**
     * The player calls this when trial time runs out; the dialog then uses the "trial ended"
     * message.
     */
    private OnAuditionListener auditionListener=new OnAuditionListener()
    {
        @Override
        public void onAuditionEnd()
        {
            showAuditionEndDialog(true);

        }
    };
    //试听结束显示的dialog
    public void showAuditionEndDialog(boolean isAudition)
    {
        // isAudition true means a trial has just ended; false means the entry has no trial at all.
        // The flag blocks a second dialog until a button is pressed. The dialog cannot be
        // cancelled, and the buy button runs the course purchase action.
        if (!auditionDialogShowing)
        {
            auditionDialogShowing = true;
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            if (isAudition) builder.setMessage("试听结束，请购买课程后继续学习");
            else builder.setMessage("请购买课程后学习");
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    auditionDialogShowing = false;
                    builder.create().dismiss();
                }
            });
            builder.setPositiveButton("购买", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    auditionDialogShowing = false;
                    Utils.handleAction(getContext(), courseAction, courseActionUrl);
                }
            });
            builder.create().show();
        }

    }


    //统计
    public void uploadPlayRecords()
    {
        // Creates the helper for the "video_time" database with the table statement above, reads
        // all rows including rowid, and builds a JSON array in which every value is written as a
        // string. The upload runs only when rows exist and the user is logged in, so otherwise the
        // rows stay for a later attempt.
        List<String> list = new ArrayList<>();
        list.add("create table videotable(video_id text,duration intager,start_time intager,start_pos intager,edit_time intager,speed intager,status intager,end_pos intager)");
        databaseHelper = DataBaseOpenHelper.getInstance(HSApplication.getAppContext(), "video_time", 1, list);
        // rowid is requested explicitly because SQLite's "*" does not include it.
        Cursor cursor = databaseHelper.query("videotable", new String[]{"rowid", "*"}, null, null, null, null, null);
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        boolean firstData = true;
        long maxRowId = 0;
        while (cursor != null && cursor.moveToNext())
        {
            // A comma goes before every object except the first, so one row gives "[{...}]" with
            // no separator.
            if (!firstData)
            {
                sb.append(",");
            }
            firstData = false;
            // Tracks the largest rowid read so the later delete covers only rows that were
            // uploaded.
            maxRowId = Math.max(maxRowId, cursor.getLong(cursor.getColumnIndex("rowid")));
            String videoId = cursor.getString(cursor.getColumnIndex("video_id"));
            String end_pos = cursor.getString(cursor.getColumnIndex("end_pos"));
            String start_time = cursor.getString(cursor.getColumnIndex("start_time"));
            String start_pos = cursor.getString(cursor.getColumnIndex("start_pos"));
            String duration = cursor.getString(cursor.getColumnIndex("duration"));
            String editTime = cursor.getString(cursor.getColumnIndex("edit_time"));
            String speed = cursor.getString(cursor.getColumnIndex("speed"));
            sb.append("{");
            sb.append("\"").append("video_id").append("\"").append(":").append("\"").append(videoId).append("\"").append(",");
            sb.append("\"").append("end_pos").append("\"").append(":").append("\"").append(end_pos).append("\"").append(",");
            sb.append("\"").append("start_pos").append("\"").append(":").append("\"").append(start_pos).append("\"").append(",");
            sb.append("\"").append("start_time").append("\"").append(":").append("\"").append(start_time).append("\"").append(",");
            sb.append("\"").append("duration").append("\"").append(":").append("\"").append(duration).append("\"").append(",");
            sb.append("\"").append("edit_time").append("\"").append(":").append("\"").append(editTime).append("\"").append(",");
            sb.append("\"").append("speed").append("\"").append(":").append("\"").append(speed).append("\"");
            sb.append("}");
        }
        if (cursor != null) cursor.close();
        sb.append("]");
        // "[]" means the table was empty.
        if (sb.toString().equals("[]") || !HSApplication.isLoggedIn())
        {
            return;
        }
        // Made final for the response callback. Example: rows with rowid 3, 5 and 9 give "9", and
        // a success response deletes rowid <= 9, while any row inserted after the read has a
        // higher rowid and stays.
        final String lastRowId = String.valueOf(maxRowId);
        UrlHelper urlHelper = new UrlHelper("video/record");
        urlHelper.addParam("data", sb.toString());
        if (!TextUtils.isEmpty(sb))
             new HttpHelper(CourseDetailActivity.this).request(urlHelper, new HttpHelper.HttpListener()
            {
                @Override
                public void onHttpSuccess(JsonObject jsonObject, int i)
                {
                    // Rows are deleted only when the response code is 0; any other result keeps
                    // them for the next upload.
                    if (jsonObject.getInt("code") == 0)
                        databaseHelper.delete("videotable", "rowid <= ?", new String[]{lastRowId});

                }

                @Override
                public boolean onHttpFailed(int i)
                {
                    return false;
                }

                @Override
                public boolean onHttpFinished(JsonObject jsonObject, int i, boolean b)
                {
                    return false;
                }
            });
    }

    /**
     * The prefs entry "key_video_play_time" holds one pending watch record as JSON. It is inserted
     * into the table only when its duration is at least 4, and the prefs entry is removed either
     * way, so each record is stored at most once. edit_time is whole seconds, e.g. 12345678 ms
     * becomes 12345.
     */
    public void savePlayRecord()
    {
        String json = PrefHelper.getString("key_video_play_time");
        if (!TextUtils.isEmpty(json))
        {
            if (currentVideo != null)
                videoTitle = currentVideo.getName();
            VideoTjEntity entity = new Gson().fromJson(json, VideoTjEntity.class);
            if (entity.getDuration() >= 4)
            {
                ContentValues values = new ContentValues();
                values.put("video_id", entity.getVideoId());
                values.put("duration", entity.getDuration());
                values.put("end_pos", entity.getEndPos());
                values.put("start_pos", entity.getStartPos());
                values.put("start_time", entity.getStartTime());
                values.put("speed", entity.getSpeed());
                values.put("edit_time", (int) (System.currentTimeMillis() / 1000));
                databaseHelper.insert("videotable", values);
            }
            PrefHelper.remove("key_video_play_time");
        }
    }

    /**
     * Closes the page.
     */
    @OnClick
    void exitEvent()
    {
        finish();
    }

    @OnClick
    void nextEvent()
    {
        // The index stays inside videoList. At the last entry a toast shows instead.
        if (videoList != null && playlistIndex < videoList.size() - 1)
        {
            // playVideoAt sets playlistIndex again to the same value. Example: size 5 at index 3
            // moves to 4; at index 4 the toast shows.
            ++playlistIndex;
            playVideoAt(playlistIndex);
        } else
        {
            CustomToast.show(this, "没有下一个了");
        }
    }


    @OnClick
    void videoOnEvent()
    {
        // This toast appears on every press, before the bounds check.
        CustomToast.show(this, "上一个");
        // At index 0 only the "no previous" toast follows.
        if (playlistIndex > 0)
        {
            --playlistIndex;
            playVideoAt(playlistIndex);
        } else
        {
            CustomToast.show(this, "没有上一个了");
        }
    }

    @OnClick
    void replayEvent()
    {
        // Replays the main source kept in savedVideoPath and savedFileKey, bypassing urlSources,
        // so no ads play. adState is forced to 0 so seeking works and startPlayback can resume
        // from a stored position.
        if (HSApplication.isLoggedIn())
        {
            videoPath = savedVideoPath;
            fileKey = savedFileKey;
            if (TextUtils.isEmpty(videoPath))
            {
                CustomToast.show(R.string.videopath_null_toast);
            } else
            {
                adState = 0;
                mVideoView.setIsAdVideo(0);
                startPlayback();
            }
        } else
        {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @OnClick
    void shareEvent()
    {
        shareCourse();
    }

    /**
     * Opens the shopping cart screen.
     */
    @OnClick
    void toShopCartEvent()
    {
        startActivity(new Intent(this, ShopCartActivity.class));
    }

    /**
     * Request code 9 makes onHttpSuccess toast the returned message.
     */
    @OnClick
    void toAddCart()
    {
        UrlHelper urlHelper = new UrlHelper("cart/add");
        urlHelper.addParam("goods_id", courseId);
        new HttpHelper(9, this).request(urlHelper, this);
    }

    /**
     * Request code 1 is the login request and is ignored here. Any other successful result counts
     * as sent dislike feedback: the dislike is marked and counted, an active like is undone, and
     * value -1 is sent for videoId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode != 1) {
            if (dislikeView != null)
            {
                dislikeView.setFocused(true);
                dislikeView.setText(String.valueOf(dislikeView.getIntValue() + 1));
            }
            if (likeView.getFocused())
            {
                likeView.setFocused(false);
                likeView.setText(String.valueOf(likeView.getIntValue() - 1));
            }
            UrlHelper urlHelper = new UrlHelper("video/like");
            urlHelper.addParam("value",-1);
            urlHelper.addParam("video_id", videoId);
            HttpHelper httpHelper = new HttpHelper(10, getContext());
            httpHelper.request(urlHelper, this);

        }
    }
}
