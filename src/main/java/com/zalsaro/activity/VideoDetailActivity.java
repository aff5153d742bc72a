/*
 * Shows one course video. It fetches the detail JSON from the url passed in the intent, fills the
 * score, like, share, question and recommendation sections, and drives an IjkPlayerView through an
 * optional pre-roll ad, the main video and an optional suffix ad. playVideo decides whether
 * playback is allowed and queues the main and suffix entries in playUrlMap; the completion
 * listener then takes them in order, and every item ends up in startPlayback, which configures and
 * starts the player. Likes and dislikes change the counts on screen first and then post to the
 * server. The playback position is saved per main-video url on pause and cleared on completion.
 */
package com.zalsaro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.FavorCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.ijkplayer.utils.NetWorkUtils;
import com.zalsaro.interfaces.OnAuditionListener;
import com.zalsaro.interfaces.OnDismissReplayListener;
import com.zalsaro.interfaces.OnShareListener;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomListView;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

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
 * Answers its own network requests through HttpListener and tells them apart by the id given to
 * HttpHelper: 3 is the detail load, 4 and 8 are share info, 5 is a like post, and 123456 is a
 * reply whose message is shown before the cached detail is dropped and reloaded.
 */
public class VideoDetailActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {

    @BindView(R.id.ijk_player_view)
    IjkPlayerView mVideoView;
    @BindView(R.id.btn_share)
    View mShareButton;

    /**
     * Notice shown when the last queued item finishes. While it is visible, onPause saves no
     * position, and startPlayback hides it again.
     */
    private View completeNoticeView;
    private TextView scoreText;
    private TextView likeCountText;
    private TextView dislikeCountText;
    private TextView courseNameText;
    /**
     * Title handed to the player. It is set from the detail name and refreshed from videoEntity in
     * playVideo.
     */
    private String courseName;
    private ImageView likeImage;
    private ImageView dislikeImage;
    private View emptyView;
    private View coverView;
    private RelativeLayout videoLayout;
    private View scoreLayout;
    private View likeLayout;
    private View dislikeLayout;
    private View parentView;
    private TextView value1Text;
    private TextView value2Text;
    private TextView questionTitleText;
    private TextView shareNoticeText;
    private View recommendLayout;
    private CustomListView favorListView;
    private View shareLayout;
    private TextView shareUnlockView;
    private View toQuestionLayout;
    private View likeItemView;
    private View swipeContainer;
    private View contentView;

    private int screenWidth;
    private int screenHeight;

    private String videoId;
    /**
     * Null when the detail JSON has no normal_url. In that case tapping the cover only shows a
     * toast.
     */
    private VideoEntity videoEntity;

    /**
     * Address handed to the player by startPlayback. It holds whichever item is current: ad, local
     * cache file or main stream.
     */
    private String videoUrl;
    /**
     * Main-content address and key, saved when the main item starts, so that replayEvent can
     * restart the main video without its ads.
     */
    private String originalUrl;
    /**
     * Per-item key read beside each url. startPlayback passes it through Utils.decrypt to build
     * the public_keys option.
     */
    private String fileKey;
    private String lastFileKey;

    private String actionUrl;
    private String actionType;
    private String shareNote;
    private String buyNote;
    /**
     * Access mode from the detail JSON. -1 plays with no audition limit and marks the video as
     * bought. Otherwise, when no audition time is left, 0 leads to the buy dialog and any other
     * value to the share dialog. The -2 start value only holds before data arrives.
     */
    private int shareType = -2;
    /**
     * -1 means the count is hidden; bindVideoData hides the matching layout for that value.
     */
    private int likeCount = -1;
    private int dislikeCount = -1;
    private int likeState; //点赞标记，1：已点赞，-1：已点踩，0：未做任何操作

    /**
     * Portrait 16:9 size, computed once in initViews and reapplied by restoreVideoLayout.
     */
    private LinearLayout.LayoutParams videoLayoutParams;

    private String requestUrl;
    /**
     * Watermark timing values forwarded to the player. A watermark is only set when waterShow is
     * above zero.
     */
    private int waterShow;
    private int waterHide;
    private List<String> waterColors;
    /**
     * Above zero marks a live stream. Seeking is then disabled and no position is saved, and once
     * playVideo has run the completion listener neither advances the queue nor shows the notice.
     */
    private int isLive = 0;

    /**
     * Set by startPlayback and cleared when the queue finishes. While it is true, the volume and
     * back keys go to the player first.
     */
    private boolean isPlaying;//正在播放

    private RelativeLayout preAdController;
    private TextView preAdTimeText;
    private ImageView preAdBackImage;
    private ImageView preAdPlayImage;
    private ImageView preAdFullscreenImage;
    private TextView skipText;

    /**
     * 1 while a pre-roll or suffix ad plays, 0 for the main video. startPlayback adds it to isLive
     * to decide whether seeking is allowed.
     */
    private int adMode = 0;

    /**
     * Queue of what plays after the current item: key url holds the main video and key url_suffix
     * the ending ad. Each entry is removed as it starts, so an empty map at completion means
     * everything has played.
     */
    private Map<String, JsonObject> playUrlMap;

    private Subscription countdownSubscription;

    private Subscription suffixCountdownSubscription;

    /**
     * Collects both countdown timers so that onDestroy can stop them together.
     */
    private CompositeSubscription subscriptions;

    /**
     * These flags keep a second share or buy dialog from stacking on an open one; each dialog
     * button clears its flag.
     */
    private boolean isShareDialogShowing;
    private boolean isAuditionDialogShowing;

    @OnClick
    void exitEvent() {
        finish();
    }

    @OnClick
    void replayEvent() {
        // Replays the main content only, using originalUrl and lastFileKey saved when the main
        // item started, so ads are not repeated. A login is required first; request code 1 has no
        // branch in onActivityResult.
        if (HSApplication.isLoggedIn()) {
            videoUrl = originalUrl;
            fileKey = lastFileKey;
            if (TextUtils.isEmpty(videoUrl)) {
                CustomToast.show(R.string.videopath_null_toast);
            } else {
                // Ad mode is reset before startPlayback, so seeking is enabled again and the saved
                // position is resumed.
                adMode = 0;
                mVideoView.setIsAdVideo(adMode);
                startPlayback();
            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

    @OnClick
    void shareEvent() {
        // Same share request as the player's own share button, sent with request id 4.
        requestShareInfo();
    }

    @Override
    public void onClick(View v) {
        // A cover tap starts the playVideo flow once a login check passes.
        if (v == coverView) {
            if (HSApplication.isLoggedIn()) {
                if (videoEntity == null) {
                    CustomToast.show(R.string.videopath_null_toast);
                } else {
                    playVideo();
                }
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
            }
        } else if (v == shareUnlockView) {
            // The share-unlock tap uses request id 8. Its reply is shared with the current
            // shareType, unlike the id 4 reply from the share button.
            showLoading();
            UrlHelper urlHelper = new UrlHelper("share/shareInfo");
            urlHelper.addParam("video_id", videoId);
            new HttpHelper(8, this).request(urlHelper, this);
        } else if (v == toQuestionLayout) {
            Utils.openRoute(this, actionType, actionUrl);
        } else if (v == likeLayout) {
            if (likeState == 1) { //已点赞，取消赞
                updateLikeButtons(false);
                likeCount--;
                likeCountText.setText(String.valueOf(likeCount));
                postLike(0);
            } else if (likeState == -1) { //已点踩，赞
                // Switching from dislike to like moves one vote across: 4 likes and 2 dislikes
                // become 5 and 1.
                updateLikeButtons(true);
                dislikeCount--;
                dislikeCountText.setText(String.valueOf(dislikeCount));
                likeCount++; //赞的数目增加
                likeCountText.setText(String.valueOf(likeCount));
                postLike(1);
            } else { //未做任何操作，赞
                updateLikeButtons(true);
                likeCount++;
                likeCountText.setText(String.valueOf(likeCount));
                postLike(1);
            }
        } else if (v == dislikeLayout) {
            if (likeState == -1) { //已点踩，取消踩
                updateDislikeButtons(false);
                dislikeCount--;
                dislikeCountText.setText(String.valueOf(dislikeCount));
                postLike(0);
            } else {
                Intent intent = new Intent(this, SuggestionActivity.class);
                intent.putExtra("type", "41");
                intent.putExtra("refer_id", videoId);
                startActivityForResult(intent, 7);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the lower content and stretches the video box to the whole window;
        // portrait restores the 16:9 box. The player is told last so that its own controls follow
        // the change.
        if (this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            swipeContainer.setVisibility(View.GONE);
            setFullScreenLayout();
        } else if (this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            swipeContainer.setVisibility(View.VISIBLE);
            restoreVideoLayout();
        }
        mVideoView.configurationChanged(newConfig);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The detail address comes from the intent extra url and is reused by every reload.
        requestUrl = getIntent().getStringExtra("url");
        initViews();
        showLoading();
        // This UrlHelper overload comes from the base activity; loadData(boolean) below sends the
        // same address with request id 3.
        loadData(new UrlHelper(requestUrl));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs after the suggestion screen confirms a dislike. A prior like is first taken off the
        // count: with 10 likes and 2 dislikes while liked, the result is 9 and 3, posted as -1.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            if (likeState == 1) { //已点赞，取消赞
                likeCount--;
                likeCountText.setText(String.valueOf(likeCount));
            }
            updateDislikeButtons(true);
            dislikeCount++;
            dislikeCountText.setText(String.valueOf(dislikeCount));
            postLike(-1);
        }
    }

    @Override
    public void onDataLoaded(JsonObject jsonObject) {
        // Hides the empty notice that an earlier failed load may have shown.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }

        // The share button on the page and the one inside the player both follow the stored
        // show_share_video flag, which is off by default.
        if (PrefHelper.getBoolean("show_share_video", false)) {
            mShareButton.setVisibility(View.VISIBLE);
            mVideoView.setShareBtnVisibility(View.VISIBLE);
        } else {
            mShareButton.setVisibility(View.GONE);
            mVideoView.setShareBtnVisibility(View.GONE);
        }
        if (contentView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.VISIBLE);
        }

        bindVideoData(jsonObject);

        hideLoading();
    }

    @Override
    public void onSuccess(JsonObject jsonObject, int requestId) {
        // Replies are routed by the request id given to HttpHelper.
        if (requestId == 3) {
            onDataLoaded(jsonObject);
        } else if (requestId == 4) {
            Utils.shareContent(this, parentView, jsonObject, this, "video", videoId);
        } else if (requestId == 123456) {
            CustomToast.show(jsonObject.getString("msg"));
            // Drops the cached detail JSON so that the reload fetches fresh data.
            LocalJsonCache.remove(new UrlHelper(requestUrl));
            loadData(false);
        } else if (requestId == 5) {
            // The server's has_like replaces the state set on tap, and the like and dislike
            // buttons are enabled again.
            likeState = jsonObject.getInt("has_like");
            CustomToast.show(jsonObject.getString("msg"));
            likeLayout.setEnabled(true);
            dislikeLayout.setEnabled(true);
        }
        else if (requestId == 8) {
            Utils.shareContent(this, jsonObject, shareType, this, "video", videoId);
        }
    }

    @Override
    public void loadData(boolean manual) {
        super.loadData(manual);
        UrlHelper urlHelper = new UrlHelper(requestUrl);
        showLoading();
        // Request id 3 routes the reply to onDataLoaded.
        HttpHelper httpHelper = new HttpHelper(3, this);
        httpHelper.request(urlHelper, this);
    }

    @Override
    public boolean onFailure(int requestId) {
        hideLoading();
        // A failed like post must re-enable the buttons that postLike disabled; otherwise they
        // stay locked.
        if (requestId == 5) {
            likeLayout.setEnabled(true);
            dislikeLayout.setEnabled(true);
        }
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject jsonObject, int requestId, boolean isFromCache) {
        // Only a failed live detail load replaces the page with the empty view; a failure marked
        // as coming from cache leaves the page as it is.
        if (requestId == 3 && !isFromCache) {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (contentView.getVisibility() == View.VISIBLE) {
                contentView.setVisibility(View.GONE);
            }
        }
        return false;
    }

    private void bindVideoData(JsonObject jsonObject) {
        videoId = jsonObject.getString("uid");
        isLive = jsonObject.getInt("is_live");
        JsonObject normalUrl = jsonObject.getJsonObject("normal_url");
        // Without normal_url there is nothing to play, so videoEntity becomes null and the player
        // settings below are skipped.
        if (normalUrl != null) {
            videoEntity = new VideoEntity();
            videoEntity.setVideoId(videoId);
            videoEntity.setNormalUrl(normalUrl);
            // Ads are attached only when a network is available, so offline playback goes straight
            // to the main video.
            if (NetWorkUtils.isNetworkAvailable(this)) {
                JsonObject preUrl = jsonObject.getJsonObject("pre_url");
                videoEntity.setPreUrl(preUrl);
                JsonObject sufUrl = jsonObject.getJsonObject("suf_url");
                videoEntity.setSufUrl(sufUrl);
            }
            fileKey = jsonObject.getString("file_key");
            waterShow = jsonObject.getInt("water_show");
            waterHide = jsonObject.getInt("water_hide");
            waterColors = jsonObject.getStringList("water_colors");
            videoUrl = jsonObject.getString("url");

            // audition_time arrives in seconds and is stored in milliseconds, so 30 becomes 30000.
            // shareType -1 clears it, and playVideo treats that case as bought.
            int auditionTime = jsonObject.getInt("audition_time") * 1000;
            shareType = jsonObject.getInt("share_type");
            if (shareType == -1) auditionTime = 0;
            videoEntity.setName(jsonObject.getString("name"));
            videoEntity.setWaterHide(waterHide);
            videoEntity.setWaterShow(waterShow);
            videoEntity.setWaterColors(waterColors);
            videoEntity.setIsLive(isLive);
            videoEntity.setAuditionTime(auditionTime);
        } else {
            videoEntity = null;
        }

        // has_like decides which button starts highlighted. The values 1 and -1 each call only the
        // matching updater, which also grays the other side.
        likeState = jsonObject.getInt("has_like");
        if (likeState == 1) { //已点赞
            updateLikeButtons(true);
        } else if (likeState == -1) { //已点踩
            updateDislikeButtons(true);
        } else {
            updateLikeButtons(false);
            updateDislikeButtons(false);
        }

        // Each optional field hides its row when it is missing. The whole likeItemView group is
        // hidden only when the score, likes and dislikes are all absent.
        String score = jsonObject.getString("score");
        if (!TextUtils.isEmpty(score)) {
            scoreText.setText(score);
            scoreLayout.setVisibility(View.VISIBLE);
        } else {
            scoreLayout.setVisibility(View.GONE);
        }
        likeCount = jsonObject.getInt("like_count");
        if (likeCount != -1) {
            likeCountText.setText(String.valueOf(likeCount));
            likeLayout.setVisibility(View.VISIBLE);
        } else {
            likeLayout.setVisibility(View.GONE);
        }
        dislikeCount = jsonObject.getInt("dislike_count");
        if (dislikeCount != -1) {
            dislikeCountText.setText(String.valueOf(dislikeCount));
            dislikeLayout.setVisibility(View.VISIBLE);
        } else {
            dislikeLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(score) && likeCount == -1 && dislikeCount == -1) {
            likeItemView.setVisibility(View.GONE);
        } else {
            likeItemView.setVisibility(View.VISIBLE);
        }

        courseName = jsonObject.getString("name");
        if (!TextUtils.isEmpty(courseName)) {
            courseNameText.setText(courseName);
        } else {
            courseNameText.setText("");
        }

        String imageUrl = jsonObject.getString("image");
        // The cover inside the player gets the full image address, with a default drawable.
        AppImageLoader.load(getContext(), mVideoView.coverView, Utils.toFullUrl(imageUrl), R.drawable.video_default_img);

        String value1 = jsonObject.getString("value1");
        if (!TextUtils.isEmpty(value1)) {
            value1Text.setText(value1);
            value1Text.setVisibility(View.VISIBLE);
        } else {
            value1Text.setVisibility(View.GONE);
        }

        String value2 = jsonObject.getString("value2");
        if (!TextUtils.isEmpty(value2)) {
            value2Text.setText(value2);
            value2Text.setVisibility(View.VISIBLE);
        } else {
            value2Text.setVisibility(View.GONE);
        }

        // share_note and buy_note are reused later as dialog messages; only share_note controls
        // whether the share row shows.
        shareNote = jsonObject.getString("share_note");
        buyNote = jsonObject.getString("buy_note");
        if (!TextUtils.isEmpty(shareNote)) {
            shareNoticeText.setText(shareNote);
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        actionUrl = jsonObject.getString("action_url");
        actionType = jsonObject.getString("action");
        String actionTitle = jsonObject.getString("action_title");
        // The question row shows whenever action_url is set. If action_title is empty, the title
        // keeps its layout text, and a tap routes through Utils.openRoute with action and
        // action_url.
        if (!TextUtils.isEmpty(actionUrl)) {
            if (!TextUtils.isEmpty(actionTitle)) {
                questionTitleText.setText(actionTitle);
            }
            toQuestionLayout.setVisibility(View.VISIBLE);
        } else {
            toQuestionLayout.setVisibility(View.GONE);
        }

        // A new adapter is set on each bind, and the section is hidden when favor is missing or
        // empty.
        ArrayList<JsonObject> favors = jsonObject.getList("favor");
        if (favors != null && favors.size() > 0) {
            FavorCourseAdapter favorCourseAdapter = new FavorCourseAdapter(this, favors);
            favorListView.setAdapter(favorCourseAdapter);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * true highlights the like icon and count. Either way the dislike side is reset to gray, so
     * both sides are never highlighted together.
     */
    private void updateLikeButtons(boolean liked) {
        if (liked) {
            likeImage.setImageResource(R.drawable.like_blue);
            likeCountText.setTextColor(getResources().getColor(R.color.common_header_bg));
            dislikeImage.setImageResource(R.drawable.dislike_gray);
            dislikeCountText.setTextColor(getResources().getColor(R.color.gray));
        } else {
            likeImage.setImageResource(R.drawable.like_gray);
            likeCountText.setTextColor(getResources().getColor(R.color.gray));
            dislikeImage.setImageResource(R.drawable.dislike_gray);
            dislikeCountText.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Mirror of updateLikeButtons: true highlights the dislike side and grays the like side, false
     * grays both sides.
     */
    private void updateDislikeButtons(boolean disliked) {
        if (disliked) {
            dislikeImage.setImageResource(R.drawable.dislike_blue);
            dislikeCountText.setTextColor(getResources().getColor(R.color.common_header_bg));
            likeImage.setImageResource(R.drawable.like_gray);
            likeCountText.setTextColor(getResources().getColor(R.color.gray));
        } else {
            dislikeImage.setImageResource(R.drawable.dislike_gray);
            dislikeCountText.setTextColor(getResources().getColor(R.color.gray));
            likeImage.setImageResource(R.drawable.like_gray);
            likeCountText.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoDetailActivity");
        MobclickAgent.onPause(this);
        if (mVideoView != null && videoEntity != null) {
            mVideoView.onPause();

            // Live streams and ads keep no resume position.
            if (isLive > 0 || adMode > 0) return;

            int curPosition = mVideoView.getCurPosition();
            if (videoEntity == null) {
                return;
            }
            JsonObject normalUrl = videoEntity.getNormalUrl();
            if (normalUrl != null) {
                String videoUrl = normalUrl.getString("url");
                // The position is stored in preferences under the main video url, and only when it
                // is above zero and the completion notice is hidden. startPlayback later seeks to
                // it, and the completion listener deletes it. Example: paused at 125000 ms, the
                // next main playback seeks to 125000.
                if (!TextUtils.isEmpty(videoUrl) && curPosition > 0 && completeNoticeView.getVisibility() != View.VISIBLE) {
                    PrefHelper.putInt(videoUrl, curPosition);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.onDestroy();

        // Stops any countdown still running so that it no longer updates views of a destroyed
        // screen.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.onResume();
        MobclickAgent.onPageStart("VideoDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume and back keys go to the player only during playback; if the player returns true,
        // the key is consumed here.
        if (isPlaying) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (mVideoView.handleVolumeKey(keyCode)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (mVideoView.onBackPressed()) {
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the views, wires the click targets to onClick, and sets up the player listeners and
     * the ad controls. It must run after ButterKnife.bind, because mVideoView is bound there.
     */
    private void initViews() {
        parentView = findViewById(R.id.ll_parent_view);
        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty_view);
        ((TextView) findViewById(R.id.empty_text)).setText(R.string.text_empty_notice);

        courseNameText = (TextView) findViewById(R.id.tv_course_name);
        swipeContainer = findViewById(R.id.swipe_container);

        value1Text = (TextView) findViewById(R.id.tv_video_value1);
        value2Text = (TextView) findViewById(R.id.tv_video_value2);

        recommendLayout = findViewById(R.id.ll_recommend_video);
        favorListView = (CustomListView) findViewById(R.id.clv_favor_container);

        shareLayout = findViewById(R.id.ll_video_share);
        shareNoticeText = (TextView) findViewById(R.id.tv_share_notice);
        shareUnlockView = (TextView) findViewById(R.id.tv_share_unlock);
        shareUnlockView.setOnClickListener(this);

        toQuestionLayout = findViewById(R.id.ll_video_to_question);
        toQuestionLayout.setOnClickListener(this);
        questionTitleText = (TextView) findViewById(R.id.tv_question_title);

        likeItemView = findViewById(R.id.ll_like_item_view);
        scoreLayout = findViewById(R.id.ll_video_score);
        scoreText = (TextView) findViewById(R.id.tv_video_score);

        likeLayout = findViewById(R.id.ll_like_layout);
        likeLayout.setOnClickListener(this);
        likeImage = (ImageView) findViewById(R.id.iv_like_img);

        dislikeLayout = findViewById(R.id.ll_dislike_layout);
        dislikeLayout.setOnClickListener(this);
        dislikeImage = (ImageView) findViewById(R.id.iv_dislike_img);

        likeCountText = (TextView) findViewById(R.id.tv_like_num);
        dislikeCountText = (TextView) findViewById(R.id.tv_dislike_num);

        coverView = findViewById(R.id.rl_video_cover);
        coverView.setOnClickListener(this);

        videoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        screenWidth = HSApplication.screenWidthPx();
        // The video box is sized 16:9 from the screen width: a width of 1080 px gives 9*1080/16 =
        // 607 px after integer division.
        screenHeight = 9 * screenWidth / 16;
        videoLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        videoLayout.setLayoutParams(videoLayoutParams);
        completeNoticeView = findViewById(R.id.ll_complete_notice);


        // The player listeners drive the flow: completion advances the queue, audition end shows a
        // dialog, share sends a share request, and dismiss-replay hides the completion notice.
        mVideoView.init();
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setAuditionListener(auditionListener);
        mVideoView.setShareListener(shareListener);
        mVideoView.setDismissReplayListener(dismissReplayListener);
        preAdController = (RelativeLayout) findViewById(R.id.rl_pre_ad_controller);
        preAdBackImage = (ImageView) findViewById(R.id.iv_back_pre_ad);
        preAdTimeText = (TextView) findViewById(R.id.tv_pre_ad_time);
        preAdPlayImage = (ImageView) findViewById(R.id.iv_play_pre_ad);
        preAdFullscreenImage = (ImageView) findViewById(R.id.iv_fullscreen_pre_ad);
        skipText = (TextView) findViewById(R.id.tv_skip);

        preAdBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the ad bar first lets the player handle it, and closes the screen only
                // if the player did not.
                if (!mVideoView.onBackPressed())
                    finish();
            }
        });

        preAdPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of the play icon marks the paused state.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    preAdPlayImage.setSelected(true);
                } else {
                    mVideoView.start();
                    preAdPlayImage.setSelected(false);
                }
            }
        });

        preAdFullscreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the rotation is requested here; onConfigurationChanged then resizes the
                // layout.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    preAdFullscreenImage.setSelected(true);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    preAdFullscreenImage.setSelected(false);
                }
            }
        });
    }

    private void playVideo() {
        // The queue is rebuilt on every play so that entries from an earlier run do not remain.
        if (playUrlMap == null) {
            playUrlMap = new HashMap<>();
        } else {
            playUrlMap.clear();
        }
        JsonObject preAdUrl = null;
        JsonObject normalUrl = null;
        JsonObject sufUrl = null;

        int auditionTime = videoEntity.getAuditionTime();
        // Playback is allowed when audition time remains or the video is bought (shareType -1). A
        // bought video gets no audition limit; otherwise the player receives the limit in
        // milliseconds. With no time left, shareType 0 shows the buy dialog and any other value
        // the share dialog, and nothing plays.
        if (auditionTime > 0 || shareType == -1) {
            preAdUrl = videoEntity.getPreUrl();
            normalUrl = videoEntity.getNormalUrl();
            sufUrl = videoEntity.getSufUrl();
            courseName = videoEntity.getName();
            waterShow = videoEntity.getWaterShow();
            waterHide = videoEntity.getWaterHide();
            if (shareType == -1) {
                mVideoView.setHasBuy(true);
                mVideoView.setAuditionTime(0);
            } else {
                mVideoView.setHasBuy(false);
                mVideoView.setAuditionTime(auditionTime);
            }
            videoId = videoEntity.getVideoId();
            isLive = videoEntity.getIsLive();
            mVideoView.setIsLive(isLive);
        } else {
            if (shareType == 0) {
                showAuditionEndDialog();
            } else {
                showShareDialog();
            }
            return;
        }

        if (normalUrl != null) {
            playUrlMap.put("url", normalUrl);
        }

        // The suffix ad and the pre-roll are used only online. When there is a pre-roll, its url
        // and key become current, and the main entry waits in the queue for the completion
        // listener or the skip link.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            if (sufUrl != null) {
                playUrlMap.put("url_suffix", sufUrl);
            }
            if (preAdUrl != null) {
                videoUrl = preAdUrl.getString("url");
                fileKey = preAdUrl.getString("file_key");
                playAdVideo();
                return;
            }
        }

        // With no pre-roll, the main entry is taken from the queue now, so only a suffix ad can
        // follow it.
        adMode = 0;
        mVideoView.setIsAdVideo(adMode);
        if (playUrlMap.containsKey("url")) {
            videoUrl = playUrlMap.get("url").getString("url");
            fileKey = playUrlMap.get("url").getString("file_key");
            playUrlMap.remove("url");
        } else {
            videoUrl = "";
        }
        // Saved for replayEvent.
        originalUrl = videoUrl;
        lastFileKey = fileKey;
        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback();
        } else {
            CustomToast.show(R.string.videopath_null_toast);
        }
    }

    private void playAdVideo() {
        // Ad mode hides the player's own controller and shows the ad bar; through startPlayback it
        // also disables seeking.
        adMode = 1;
        mVideoView.setIsAdVideo(adMode);
        mVideoView.setControllerEnabled(false);
        preAdController.setVisibility(View.VISIBLE);

        final JsonObject preAdObject = videoEntity.getPreUrl();
        // Tapping the ad bar while the ad plays opens the ad's action route; while the ad is
        // paused, the tap resumes it.
        preAdController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preAdObject != null) {
                    if (mVideoView.isPlaying()) {
                        Utils.openRoute(VideoDetailActivity.this,
                                preAdObject.getString("action"),
                                preAdObject.getString("action_url"));
                    } else {
                        mVideoView.start();
                    }
                }
            }
        });

        // The skip link shows only when the ad's skip flag is true, and it jumps to the main
        // video. Otherwise its listener is cleared so that one set on an earlier ad cannot fire.
        boolean skip = preAdObject.getBoolean("skip");
        TextView mSkipView = (TextView) findViewById(R.id.tv_skip);
        if (skip) {
            mSkipView.setVisibility(View.VISIBLE);
            mSkipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playCachedVideo();
                }
            });
        } else {
            mSkipView.setVisibility(View.GONE);
            mSkipView.setOnClickListener(null);
        }

        // startPlayback cancels any running countdown, so the new timer must be created after this
        // call, not before.
        startPlayback();

        // updates the remaining ad time every second
        countdownSubscription = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(new Action1<Long>() {
                                              @Override
                                              public void call(Long aLong) {
                                                  // Remaining seconds use integer division: a duration
                                                  // of 15000 ms at position 3200 ms shows 11. Nothing
                                                  // is shown until the player reports a positive
                                                  // duration.
                                                  long duration = mVideoView.getDuration();
                                                  if (duration > 0) {
                                                      long remain = (duration - mVideoView.getCurPosition()) / 1000;
                                                      if (remain >= 0) {
                                                          preAdTimeText.setText(remain + "秒");
                                                      }
                                                  }
                                              }
                                          }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

        // Created on first use and kept until onDestroy.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(countdownSubscription);

    }

    private void playCachedVideo() {
        // Leaves ad mode and hides the ad bar before the main video starts.
        adMode = 0;
        preAdController.setVisibility(View.GONE);
        mVideoView.setIsAdVideo(adMode);

        // A downloaded copy named from videoId is looked up first on the volume temp path, then on
        // the external one. A file that is found replaces the stream address, but the main entry's
        // file_key is still used; with no file, the queued stream is used.
        File cacheFile = new File(Utils.getVolumeTempPath() + Utils.withHsExtension(videoId));
        File extraCacheFile = new File(Utils.getExternalTempPath() + Utils.withHsExtension(videoId));
        if (cacheFile.exists()) {
            videoUrl = cacheFile.getPath();
            if (playUrlMap.containsKey("url")) {
                fileKey = playUrlMap.get("url").getString("file_key");
                playUrlMap.remove("url");
            }
        } else if (extraCacheFile.exists()) {
            videoUrl = extraCacheFile.getPath();
            if (playUrlMap.containsKey("url")) {
                fileKey = playUrlMap.get("url").getString("file_key");
                playUrlMap.remove("url");
            }
        } else {
            if (playUrlMap.containsKey("url")) {
                videoUrl = playUrlMap.get("url").getString("url");
                fileKey = playUrlMap.get("url").getString("file_key");
                playUrlMap.remove("url");
            } else {
                videoUrl = "";
            }
        }
        // The main item's address and key are saved for replayEvent.
        originalUrl = videoUrl;
        lastFileKey = fileKey;
        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback();
        } else {
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }

    /**
     * Plays the queued suffix ad behind the ad bar and always hides the skip link.
     */
    private void playSuffixAdVideo() {
        adMode = 1;
        mVideoView.setIsAdVideo(adMode);
        mVideoView.setControllerEnabled(false);
        preAdController.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);

        // The handler reads the suffix entry from videoEntity on each tap: while the ad plays it
        // opens that entry's route, and while paused it resumes.
        preAdController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject sufAdUrl = videoEntity.getSufUrl();
                if (sufAdUrl != null) {
                    if (mVideoView.isPlaying()) {
                        Utils.openRoute(VideoDetailActivity.this,
                                sufAdUrl.getString("action"),
                                sufAdUrl.getString("action_url"));
                    } else {
                        mVideoView.start();
                    }
                }
            }
        });

        // Removing url_suffix empties the queue, so the next completion shows the finished notice.
        if (playUrlMap.containsKey("url_suffix")) {
            videoUrl = playUrlMap.get("url_suffix").getString("url");
            fileKey = playUrlMap.get("url_suffix").getString("file_key");
            playUrlMap.remove("url_suffix");
        } else {
            videoUrl = "";
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback();

            suffixCountdownSubscription = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action1<Long>() {
                                                        @Override
                                                        public void call(Long aLong) {
                                                            long duration = mVideoView.getDuration();
                                                            if (duration > 0) {
                                                                long remain = (duration - mVideoView.getCurPosition()) / 1000;
                                                                if (remain >= 0) {
                                                                    // Same integer-second countdown as the pre-roll
                                                                    // timer.
                                                                    preAdTimeText.setText(remain + "s");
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
            subscriptions.add(suffixCountdownSubscription);
        } else {
            CustomToast.show(getString(R.string.videopath_null_toast));
        }
    }

    /**
     * Every item passes through here. Old timers are stopped and the player is reset before the
     * new source and watermark are set, then playback is started.
     */
    private void startPlayback() {
        preAdTimeText.setText("");
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        if (suffixCountdownSubscription != null && !suffixCountdownSubscription.isUnsubscribed()) {
            suffixCountdownSubscription.unsubscribe();
        }

        mVideoView.reset();

        if (completeNoticeView.getVisibility() == View.VISIBLE) {
            completeNoticeView.setVisibility(View.GONE);
        }
        isPlaying = true;
        // rtmp addresses are set as a plain path. Other addresses go through a Uri with an options
        // map that carries a Referer header built from the address itself and, when the decrypted
        // fileKey is not empty, a public_keys entry; each value ends in CRLF.
        if (videoUrl.startsWith("rtmp")) {
            mVideoView.setTitle(courseName)
                      .setVideoPath(videoUrl)
                      .setMediaQuality(2);
        } else {
            String videoReg = "Referer:" + videoUrl + "\r\n";
            Map<String, String> params = new HashMap<>();
            params.put("headers", videoReg);
            String keys = Utils.decrypt("YOUR_16_BYTE_KEY", fileKey);
            if (!TextUtils.isEmpty(keys)) {
                params.put("public_keys", keys + "\r\n");
            }
            mVideoView.setTitle(courseName)
                      .setVideoUri(Uri.parse(videoUrl), params)
                      .setMediaQuality(2);
        }
        // The watermark text comes from stored preferences and is applied only when it is present
        // and waterShow is positive.
        String waterMark = PrefHelper.getString("water");
        String watermarkMsg = PrefHelper.getString("water_msg");
        if (!TextUtils.isEmpty(waterMark) && waterShow > 0) {
            mVideoView.setWatermark(waterMark, watermarkMsg, waterColors, waterShow, waterHide);
        }

        // Simulates a tap on the player's play button to start playback.
        mVideoView.onClick(mVideoView.playButton);

        coverView.setVisibility(View.GONE);

        // The sum of isLive and adMode decides seeking: any positive sum, live or ad, disables it.
        // Zero enables it and seeks to the position saved for the main url, so a main video saved
        // at 125000 ms resumes there, while a pre-roll (adMode 1) never seeks.
        int flag = isLive + adMode;

        if (flag > 0) {
            mVideoView.setSeekEnable(false);
        } else if (flag == 0) {
            mVideoView.setSeekEnable(true);

            if (videoEntity != null) {
                int seekTime = PrefHelper.getInt(videoEntity.getNormalUrl().getString("url"));
                if (seekTime > 0) {
                    mVideoView.seekTo(seekTime);
                }
            }
        }
    }

    /**
     * Request id 4; the reply goes to Utils.shareContent together with parentView.
     */
    private void requestShareInfo() {
        showLoading();
        UrlHelper urlHelper = new UrlHelper("share/shareInfo");
        urlHelper.addParam("video_id", videoId);
        new HttpHelper(4, this).request(urlHelper, this);
    }

    /**
     * Both buttons stay disabled until the id 5 reply or its failure re-enables them, so posts
     * cannot overlap. value is 1 for like, -1 for dislike and 0 to clear.
     */
    private void postLike(int value) {
        likeLayout.setEnabled(false);
        dislikeLayout.setEnabled(false);
        UrlHelper urlHelper = new UrlHelper("video/like");
        urlHelper.addParam("value", value);
        urlHelper.addParam("video_id", videoId);
        new HttpHelper(5, this).request(urlHelper, this);
    }

    private void showShareDialog() {
        // The positive button runs the same path as the share-unlock tap, request id 8.
        if (!isShareDialogShowing) {
            isShareDialogShowing = true;
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            // Falls back to a fixed message when share_note is empty.
            if (!TextUtils.isEmpty(shareNote)) {
                builder.setMessage(shareNote);
            } else {
                builder.setMessage("分享视频，解锁观看");
            }
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShareDialogShowing = false;
                }
            });
            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShareDialogShowing = false;
                    VideoDetailActivity.this.onClick(shareUnlockView);
                }
            });
            builder.create().show();
        }
    }

    private void showAuditionEndDialog() {
        // Same guard as the share dialog. The message is buy_note or a fixed text, and neither
        // button starts playback.
        if (!isAuditionDialogShowing) {
            isAuditionDialogShowing = true;
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            if (!TextUtils.isEmpty(buyNote)) {
                builder.setMessage(buyNote);
            } else {
                builder.setMessage("试听结束，请购买课程后继续学习");
            }
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isAuditionDialogShowing = false;
                    builder.create().dismiss();
                }
            });
            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isAuditionDialogShowing = false;
                }
            });
            builder.create().show();
        }
    }

    private void setFullScreenLayout() {
        // In landscape the video box fills the parent in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        videoLayout.setLayoutParams(layoutParams);
    }

    private void restoreVideoLayout() {
        // Reuses the 16:9 params built in initViews.
        videoLayout.setLayoutParams(videoLayoutParams);
    }

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // A main video that ends normally clears its saved position, so the next play starts
            // from the beginning; live and ad items are skipped here.
            if (isLive <= 0 && adMode <= 0) {
                if (videoEntity != null) {
                    String normalUrl = videoEntity.getNormalUrl().getString("url");
                    if (!TextUtils.isEmpty(normalUrl)) {
                        PrefHelper.remove(normalUrl);
                    }
                }
            }

            // For non-live playback the queue decides what follows: the main video if it is still
            // queued after a pre-roll, then the suffix ad, and otherwise the finished notice. A
            // null map means playVideo never ran, so the notice shows at once.
            if (playUrlMap != null) {
                if (isLive == 0 && playUrlMap.size() == 0) {
                    completeNoticeView.setVisibility(View.VISIBLE);
                    CustomToast.show("播放完成！");
                    isPlaying = false;
                    preAdController.setVisibility(View.GONE);
                } else if (isLive == 0 && playUrlMap.size() > 0) {
                    if (playUrlMap.containsKey("url")) {
                        playCachedVideo();
                    } else if (playUrlMap.containsKey("url_suffix")) {
                        playSuffixAdVideo();
                    } else {
                        completeNoticeView.setVisibility(View.VISIBLE);
                        CustomToast.show("播放完成！");
                        isPlaying = false;
                    }
                }
            } else {
                completeNoticeView.setVisibility(View.VISIBLE);
                CustomToast.show("播放完成！");
                isPlaying = false;
                preAdController.setVisibility(View.GONE);
            }
        }
    };

    private OnDismissReplayListener dismissReplayListener = new OnDismissReplayListener() {
        @Override
        public void onDismissReplay() {
            // Called back by the player on dismiss-replay; it hides the completion notice if it is
            // showing.
            if (completeNoticeView.getVisibility() == View.VISIBLE) {
                completeNoticeView.setVisibility(View.GONE);
            }
        }
    };

    private OnShareListener shareListener = new OnShareListener() {
        @Override
        public void onShare() {
            // The player's share button sends the same request as the page's share button.
            requestShareInfo();
        }
    };

    private OnAuditionListener auditionListener = new OnAuditionListener() {
        @Override
        public void onAudition() {
            // When the player reports the audition over, shareType 0 picks the buy dialog and any
            // other value the share dialog.
            if (shareType == 0) {
                showAuditionEndDialog();
            } else {
                showShareDialog();
            }
        }
    };
}
