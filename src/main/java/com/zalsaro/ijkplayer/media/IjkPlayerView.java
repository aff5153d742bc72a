/*
 * Wraps one IjkMediaPlayer behind a layout of surface, cover image, control bars and overlays.
 * Setting a path or URI releases any previous player and prepares a new one asynchronously. A
 * start before preparation only sets playWhenReady; innerPreparedListener later applies the
 * pending seek, the trial limit and the actual start. A one-second tick on a main-looper handler
 * refreshes progress, checks the trial limit and passes the position to VideoInfoManager. Other
 * delayed tasks on that handler hide the controller, tip and watermark. Fullscreen follows the
 * activity's orientation, which the host must forward through configurationChanged.
 */
package com.zalsaro.ijkplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.interfaces.OnAuditionListener;
import com.zalsaro.interfaces.OnDismissReplayListener;
import com.zalsaro.interfaces.OnShareListener;
import com.zalsaro.videoplay.VideoInfoManager;
import com.zalsaro.widget.ImageTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放器控件：在 ijkplayer 之上提供播放、暂停、拖动、全屏、试看限制、水印、广告模式、
 * 选集列表以及点赞/点踩，供课程详情、学习任务、视频详情、视频播放和直播页面使用。
 * 未购买且设置了试看时长时，播放到试看时长即暂停并通知 OnAuditionListener，之后不能继续播放或拖过试看时长。
 */
public class IjkPlayerView extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * 选集列表中选择视频的回调，由宿主Activity实现
     */
    public interface CallBackValue {
        void onSelectVideo(int position);
    }

    /**
     * 播放器上的点赞、点踩按钮回调
     */
    public interface OnLikeOrDislikeClickListener {
        void onLikeClick(boolean isLike);

        void onDislikeClick(ImageTextView like, ImageTextView dislike);
    }

    /**
     * Period in milliseconds of the progress, trial and record tick. checkAudition also uses it as
     * the threshold below which it schedules a precise one-off check.
     */
    private static final int TICK_INTERVAL = 1000;
    /**
     * The bars hide this many milliseconds after the last interaction, but only if the video is
     * still playing at that moment.
     */
    private static final int CONTROLLER_HIDE_DELAY = 5000;

    /**
     * 封面图，播放开始后隐藏
     */
    public ImageView coverView;
    /**
     * 中间的播放按钮
     */
    public View playButton;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TextView watermarkView;
    private ProgressBar loadingView;
    private TextView tipView;
    private TextView trialNoticeView;
    private View topBar;
    private View bottomBar;
    private TextView backView;
    private TextView titleView;
    private ImageTextView likeView;
    private ImageTextView dislikeView;
    private TextView shareView;
    private TextView playPauseView;
    private TextView curTimeView;
    private SeekBar seekBar;
    private TextView endTimeView;
    private TextView playlistButton;
    private TextView fullscreenView;
    private ListView playlistView;

    /**
     * Null before a source is set, after releasePlayer and after an error on the current player.
     * Every use checks for null, and position or playback calls also require prepared.
     */
    private IMediaPlayer mediaPlayer;
    private String videoPath;
    private Map<String, String> videoOptions;
    private int mediaQuality;

    /**
     * True only between onPrepared and the next releasePlayer. While false, position comes from
     * pendingSeek or 0, duration is 0, and seeks are deferred.
     */
    private boolean prepared;
    /**
     * Intent to play once the player is ready. Set by start; cleared by pause, completion, errors,
     * reset and the trial limit; read by onPrepared and updatePlayViews.
     */
    private boolean playWhenReady;
    /**
     * Set when the video has played to its end. The next start rewinds to 0, and the center button
     * shows its replay label.
     */
    private boolean completed;
    /**
     * Set only when onPause stopped running playback, so onResume restarts only a video that was
     * actually playing.
     */
    private boolean pausedByLifecycle;
    /**
     * Seek target in milliseconds requested before preparation, with -1 for none. getCurPosition
     * reports it meanwhile, and onPrepared applies it unless it is 0, which equals the start
     * anyway.
     */
    private int pendingSeek = -1;
    /**
     * While the user drags the seek bar, ticks leave the bar and time label alone so the thumb
     * does not jump back under the finger.
     */
    private boolean dragging;
    private boolean controllerShowing = true;

    /**
     * Together with live, decides whether the seek bar accepts drags; a drag release also checks
     * it before seeking.
     */
    private boolean seekEnable = true;
    private boolean hasBuy;
    private int auditionTime;
    private boolean adVideo;
    private boolean live;
    /**
     * Host switch for the bars. Ad mode keeps them hidden regardless, and setIsAdVideo(0) turns
     * this back on.
     */
    private boolean controllerEnabled = true;
    /**
     * Tracks landscape orientation. It is set by init and configurationChanged, not by the
     * fullscreen button, which only asks the activity to rotate.
     */
    private boolean fullScreen;

    private String curVideoId;
    private String lastVideoId;
    private ArrayList<String> playList;
    private int playIndex;
    private ArrayAdapter<String> playlistAdapter;

    private String watermarkText;
    private List<String> watermarkColors;
    /**
     * Seconds between watermark showings; 0 or less means no showing is scheduled.
     */
    private int watermarkInterval;
    private int watermarkHideAfter;
    /**
     * Index into watermarkColors, taken modulo the list size so the colors repeat in order;
     * setWatermark resets it.
     */
    private int watermarkColorIndex;
    private final Random random = new Random();

    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private OnAuditionListener auditionListener;
    private OnDismissReplayListener dismissReplayListener;
    private OnShareListener shareListener;
    private OnLikeOrDislikeClickListener likeOrDislikeClickListener;

    /**
     * Every delayed task runs on the main looper so it can touch views, and onDestroy cancels all
     * of them with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioManager audioManager;

    /**
     * Reposts itself every TICK_INTERVAL. pause does not stop it; only stopTick does, which is
     * called from releasePlayer, completion and errors.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            onTick();
            handler.postDelayed(this, TICK_INTERVAL);
        }
    };

    /**
     * Leaves the bars up when the video is paused or finished by the time the delay expires.
     */
    private final Runnable hideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                showController(false);
            }
        }
    };

    private final Runnable auditionCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkAudition();
        }
    };

    private final Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipView.setVisibility(GONE);
        }
    };

    /**
     * Shows the watermark at once and repeats every watermarkInterval seconds; an interval of 30
     * gives 30000 ms. setWatermark and reset remove it.
     */
    private final Runnable watermarkShowRunnable = new Runnable() {
        @Override
        public void run() {
            showWatermarkOnce();
            if (watermarkInterval > 0) {
                handler.postDelayed(this, watermarkInterval * 1000L);
            }
        }
    };

    private final Runnable watermarkHideRunnable = new Runnable() {
        @Override
        public void run() {
            watermarkView.setVisibility(GONE);
        }
    };

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view before findViews looks up its ids. The black
        // background shows wherever the video does not fill the frame.
        LayoutInflater.from(context).inflate(R.layout.layout_ijk_player_view, this, true);
        setBackgroundColor(Color.BLACK);
        findViews();
        bindListeners();
    }

    private void findViews() {
        surfaceView = (SurfaceView) findViewById(R.id.ijk_surface_view);
        coverView = (ImageView) findViewById(R.id.ijk_iv_cover);
        watermarkView = (TextView) findViewById(R.id.ijk_tv_watermark);
        loadingView = (ProgressBar) findViewById(R.id.ijk_pb_loading);
        playButton = findViewById(R.id.ijk_tv_play);
        tipView = (TextView) findViewById(R.id.ijk_tv_tip);
        trialNoticeView = (TextView) findViewById(R.id.ijk_tv_trial_notice);
        topBar = findViewById(R.id.ijk_ll_top_bar);
        bottomBar = findViewById(R.id.ijk_ll_bottom_bar);
        backView = (TextView) findViewById(R.id.ijk_tv_back);
        titleView = (TextView) findViewById(R.id.ijk_tv_title);
        likeView = (ImageTextView) findViewById(R.id.ijk_itv_like);
        dislikeView = (ImageTextView) findViewById(R.id.ijk_itv_dislike);
        shareView = (TextView) findViewById(R.id.ijk_tv_share);
        playPauseView = (TextView) findViewById(R.id.ijk_tv_play_pause);
        curTimeView = (TextView) findViewById(R.id.ijk_tv_cur_time);
        seekBar = (SeekBar) findViewById(R.id.ijk_sb_progress);
        endTimeView = (TextView) findViewById(R.id.ijk_tv_end_time);
        playlistButton = (TextView) findViewById(R.id.ijk_tv_playlist);
        fullscreenView = (TextView) findViewById(R.id.ijk_tv_fullscreen);
        playlistView = (ListView) findViewById(R.id.ijk_lv_playlist);
    }

    private void bindListeners() {
        // Both buttons start with count 0 in normal and focused states until setLikeInfo supplies
        // real counts.
        likeView.setNormalState(R.drawable.like_gray, "0", R.color.white, 4);
        likeView.setFocusedState(R.drawable.like_blue, "0", R.color.color_05c0fd);
        dislikeView.setNormalState(R.drawable.dislike_gray, "0", R.color.white, 4);
        dislikeView.setFocusedState(R.drawable.dislike_blue, "0", R.color.color_05c0fd);
        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        surfaceHolder = surfaceView.getHolder();
        // The player is attached to and detached from the surface through these callbacks, because
        // the surface may appear after the player or vanish before it.
        surfaceHolder.addCallback(this);
        playButton.setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        fullscreenView.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        likeView.setOnClickListener(this);
        dislikeView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the list and forwards the row index to the activity if it implements
                // CallBackValue. The view never switches videos itself, so without that interface
                // a click only closes the list.
                playlistView.setVisibility(GONE);
                Activity activity = getActivity();
                if (activity instanceof CallBackValue) {
                    ((CallBackValue) activity).onSelectVideo(position);
                }
            }
        });
    }

    /**
     * 初始化播放器状态：按当前屏幕方向设置全屏状态，刷新控制栏
     */
    public IjkPlayerView init() {
        // Derives fullscreen from the current orientation so a view created in landscape starts in
        // fullscreen mode; only the buttons change, not the window flags.
        fullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateFullScreenViews();
        updatePlayViews();
        updateTrialNotice();
        return this;
    }

    public IjkPlayerView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * 设置视频路径（本地文件或rtmp地址）并开始准备，不带附加选项；调用 start 后播放
     */
    public IjkPlayerView setVideoPath(String path) {
        videoPath = path;
        // Clearing the options keeps headers from an earlier URI from being applied to this
        // source.
        videoOptions = null;
        openVideo();
        return this;
    }

    /**
     * 设置网络视频地址并开始准备，options 中的每一项（headers、public_keys）作为播放器的格式选项传入；调用 start 后播放
     */
    public IjkPlayerView setVideoUri(Uri uri, Map<String, String> options) {
        // A null URI gives a null path, so openVideo only releases the old player and stops.
        videoPath = uri == null ? null : uri.toString();
        videoOptions = options;
        openVideo();
        return this;
    }

    public IjkPlayerView setMediaQuality(int quality) {
        mediaQuality = quality;
        return this;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setAuditionListener(OnAuditionListener listener) {
        auditionListener = listener;
    }

    public void setDismissReplayListener(OnDismissReplayListener listener) {
        dismissReplayListener = listener;
    }

    public void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    public void setOnLikeOrDislikeClickListener(OnLikeOrDislikeClickListener listener) {
        likeOrDislikeClickListener = listener;
    }

    public void setShareBtnVisibility(int visibility) {
        shareView.setVisibility(visibility);
    }

    public void setSeekEnable(boolean enable) {
        seekEnable = enable;
        seekBar.setEnabled(enable && !live);
    }

    /**
     * 试看时长，单位毫秒；0 表示不限制
     */
    public void setAuditionTime(int time) {
        auditionTime = time;
        // The trial label depends on both the trial time and the purchase flag, so each of the two
        // setters refreshes it.
        updateTrialNotice();
    }

    public void setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
        updateTrialNotice();
    }

    /**
     * 1 为广告视频：隐藏控制栏、不计试看、不记录播放进度；0 恢复正片模式和控制栏
     */
    public void setIsAdVideo(int isAd) {
        adVideo = isAd > 0;
        // Leaving ad mode forces controllerEnabled back on, so a host that had disabled the
        // controller must disable it again afterwards.
        if (!adVideo) {
            controllerEnabled = true;
        }
        updateTrialNotice();
        showController(!adVideo && controllerEnabled);
    }

    /**
     * 1 为直播：不能拖动，不显示时长
     */
    public void setIsLive(int isLive) {
        live = isLive > 0;
        seekBar.setEnabled(seekEnable && !live);
        seekBar.setVisibility(live ? INVISIBLE : VISIBLE);
        // Before preparation the duration is 0, shown as 00:00; onPrepared rewrites the label.
        endTimeView.setText(live ? "直播" : formatTime(getDuration()));
    }

    public void setControllerEnabled(boolean enabled) {
        controllerEnabled = enabled;
        showController(enabled && !adVideo);
    }

    public void setCurVideoId(String videoId) {
        curVideoId = videoId;
    }

    public void setLastVideoId(String videoId) {
        lastVideoId = videoId;
    }

    /**
     * 选集列表，index 为当前播放的位置
     */
    public void setPlayList(ArrayList<String> list, int index) {
        playList = list;
        playIndex = index;
        // The adapter is created once and reused, and each call replaces its rows. The highlight
        // reads playIndex at draw time, so notifyDataSetChanged also moves it.
        if (playlistAdapter == null) {
            playlistAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_ijk_playlist) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setTextColor(position == playIndex ? Color.parseColor("#05C0FD") : Color.WHITE);
                    return view;
                }
            };
            playlistView.setAdapter(playlistAdapter);
        }
        playlistAdapter.clear();
        if (list != null) {
            playlistAdapter.addAll(list);
        }
        playlistAdapter.notifyDataSetChanged();
        // The playlist button depends on a non-empty list, so it is re-evaluated after the list
        // changes.
        updateFullScreenViews();
    }

    public boolean hasPlayList() {
        return playList != null && !playList.isEmpty();
    }

    /**
     * hasLike：1 已点赞，-1 已点踩，0 未操作
     */
    public void setLikeInfo(int likeCount, int dislikeCount, int hasLike) {
        likeView.setText(String.valueOf(likeCount));
        dislikeView.setText(String.valueOf(dislikeCount));
        likeView.setFocused(hasLike == 1);
        dislikeView.setFocused(hasLike == -1);
    }

    /**
     * 水印：每隔 interval 秒在随机位置出现一次，hideAfter 秒后消失（0 为不消失），颜色依次取 colors
     */
    public void setWatermark(String watermark, String message, List<String> colors, int interval, int hideAfter) {
        watermarkText = TextUtils.isEmpty(message) ? watermark : message;
        watermarkColors = colors;
        watermarkInterval = interval;
        watermarkHideAfter = hideAfter;
        watermarkColorIndex = 0;
        // Cancels any earlier schedule so repeated calls never run two show loops.
        handler.removeCallbacks(watermarkShowRunnable);
        handler.removeCallbacks(watermarkHideRunnable);
        if (!TextUtils.isEmpty(watermarkText) && interval > 0) {
            watermarkView.setText(watermarkText);
            // The first showing is immediate. Without text or a positive interval nothing is
            // scheduled and the label is hidden.
            handler.post(watermarkShowRunnable);
        } else {
            watermarkView.setVisibility(GONE);
        }
    }

    private void showWatermarkOnce() {
        if (TextUtils.isEmpty(watermarkText)) {
            return;
        }
        if (watermarkColors != null && !watermarkColors.isEmpty()) {
            // Colors are used in list order and wrap around, so with three colors the fourth
            // showing uses the first again. An unparsable color falls back to a fixed default.
            String color = watermarkColors.get(watermarkColorIndex % watermarkColors.size());
            watermarkColorIndex++;
            try {
                watermarkView.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                watermarkView.setTextColor(Color.parseColor("#88FFFFFF"));
            }
        }
        // Measured unconstrained so its size is known before placement, even if it has not been
        // laid out yet.
        watermarkView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Random margins keep the whole label inside the player. For example, a 1080-wide player
        // and a 300-wide label give maxX 780 and a left margin from 0 to 779. Before layout the
        // player's size is 0, so the label goes to the top-left corner.
        int maxX = Math.max(0, getWidth() - watermarkView.getMeasuredWidth());
        int maxY = Math.max(0, getHeight() - watermarkView.getMeasuredHeight());
        LayoutParams params = (LayoutParams) watermarkView.getLayoutParams();
        params.leftMargin = maxX > 0 ? random.nextInt(maxX) : 0;
        params.topMargin = maxY > 0 ? random.nextInt(maxY) : 0;
        watermarkView.setLayoutParams(params);
        watermarkView.setVisibility(VISIBLE);
        // A new showing cancels the pending hide of the previous one, so each showing gets its
        // full hideAfter. With hideAfter 0 the label stays until the next showing moves it.
        handler.removeCallbacks(watermarkHideRunnable);
        if (watermarkHideAfter > 0) {
            handler.postDelayed(watermarkHideRunnable, watermarkHideAfter * 1000L);
        }
    }

    // ------------------------------------------------------------------ 播放控制

    private void openVideo() {
        // Releasing first keeps at most one player alive. completed is cleared because a new
        // source starts at the beginning.
        releasePlayer();
        completed = false;
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        if (videoOptions != null) {
            for (Map.Entry<String, String> entry : videoOptions.entrySet()) {
                // Every entry goes into the format category before the data source is set.
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, entry.getKey(), entry.getValue());
            }
        }
        player.setOnPreparedListener(innerPreparedListener);
        player.setOnCompletionListener(innerCompletionListener);
        player.setOnErrorListener(innerErrorListener);
        player.setOnInfoListener(innerInfoListener);
        // Stored before setDataSource so the error handler's mediaPlayer == mp check matches this
        // player even when setDataSource throws.
        mediaPlayer = player;
        try {
            player.setDataSource(videoPath);
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                player.setDisplay(surfaceHolder);
            }
            player.setScreenOnWhilePlaying(true);
            // Returns at once; innerPreparedListener continues the work, and the spinner covers
            // the wait.
            player.prepareAsync();
            loadingView.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // Synchronous failures go through the same error handler, so the player is released
            // and the tip shown just as for playback errors.
            innerErrorListener.onError(player, 1, 0);
        }
    }

    /**
     * 开始或继续播放；试看已结束时不会播放，而是再次通知试看结束
     */
    public void start() {
        // getCurPosition falls back to pendingSeek before preparation, so a pending seek past the
        // trial end is caught here too.
        if (isAuditionOver(getCurPosition())) {
            onAuditionReached();
            return;
        }
        // Tells the host to remove its replay overlay when playback restarts after the end.
        if (completed && dismissReplayListener != null) {
            dismissReplayListener.onDismissReplay();
        }
        tipView.setVisibility(GONE);
        playWhenReady = true;
        // With no player, after reset or an error, the same path is reopened, and playWhenReady
        // makes onPrepared start it. While the player is still preparing, nothing happens here for
        // the same reason.
        if (mediaPlayer == null) {
            openVideo();
        } else if (prepared) {
            if (completed) {
                mediaPlayer.seekTo(0);
            }
            completed = false;
            mediaPlayer.start();
            coverView.setVisibility(GONE);
            startTick();
        }
        updatePlayViews();
        delayHideController();
    }

    public void pause() {
        playWhenReady = false;
        // Progress is recorded and the bars shown even when nothing was playing, and the tick
        // keeps running while paused.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        recordProgress();
        updatePlayViews();
        showController(controllerEnabled && !adVideo);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getCurPosition() {
        if (mediaPlayer != null && prepared) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        // Before preparation this returns the pending seek target, or 0 if there is none, so
        // callers see where playback will begin.
        return pendingSeek > 0 ? pendingSeek : 0;
    }

    public long getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }
        // 0 means unknown; the progress math and the seek-bar release skip it.
        return 0;
    }

    /**
     * 跳转到指定位置（毫秒）；未购买时不能越过试看时长
     */
    public void seekTo(int position) {
        if (live) {
            return;
        }
        int target = Math.max(0, position);
        // For example, with auditionTime 300000, a request of 420000 gives target 300000.
        // isAuditionOver(300000) is then true, so playback pauses and the trial end is announced.
        if (isAuditionLimited() && target > auditionTime) {
            target = auditionTime;
        }
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(target);
            completed = false;
        } else {
            pendingSeek = target;
        }
        if (isAuditionOver(target)) {
            onAuditionReached();
        }
        updateProgressViews();
    }

    /**
     * 停止并释放当前视频，准备播放新的视频
     */
    public void reset() {
        // Progress is recorded before release because recordProgress skips a released player.
        // videoPath is kept, so a later start reopens the same source, but the watermark schedule
        // is cancelled and must be set again.
        recordProgress();
        releasePlayer();
        playWhenReady = false;
        completed = false;
        pendingSeek = -1;
        coverView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        tipView.setVisibility(GONE);
        playlistView.setVisibility(GONE);
        handler.removeCallbacks(watermarkShowRunnable);
        handler.removeCallbacks(watermarkHideRunnable);
        watermarkView.setVisibility(GONE);
        updatePlayViews();
        updateProgressViews();
    }

    public void onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            start();
        }
    }

    public void onPause() {
        if (isPlaying()) {
            pausedByLifecycle = true;
            pause();
        }
    }

    /**
     * 页面销毁：结束当前的播放记录并释放播放器
     */
    public void onDestroy() {
        // Records the final position before ending the record, since recordProgress skips a
        // released player.
        recordProgress();
        VideoInfoManager.getInstance().endRecord();
        releasePlayer();
        handler.removeCallbacksAndMessages(null);
        // Clears the fullscreen window flag if the page is torn down in landscape.
        if (fullScreen) {
            setActivityFullScreen(false);
        }
    }

    private void releasePlayer() {
        stopTick();
        if (mediaPlayer != null) {
            // The surface is detached before stopping; prepared is cleared below even when no
            // player existed.
            mediaPlayer.setDisplay(null);
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 尚未准备好的播放器不能 stop，直接释放
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    // ------------------------------------------------------------------ 按键与全屏

    public boolean handleVolumeKey(int keyCode) {
        if (audioManager == null) {
            return false;
        }
        // Any key other than volume up lowers the volume, so callers must pass only the two volume
        // keys; returning true consumes the key.
        int direction = keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP
                ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer percentage, so a level of 7 out of 15 shows as 46%.
        showTip("音量 " + (max > 0 ? current * 100 / max : 0) + "%", 1500);
        return true;
    }

    /**
     * 全屏时返回键退出全屏并返回 true，否则返回 false 交给页面处理
     */
    public boolean onBackPressed() {
        if (fullScreen) {
            Activity activity = getActivity();
            if (activity != null) {
                // Only requests portrait; fullScreen changes later, when the host forwards the
                // configuration change.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return true;
        }
        return false;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 屏幕方向变化后由页面调用：横屏为全屏
     */
    public void configurationChanged(Configuration newConfig) {
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape sets the fullscreen window flag. Portrait clears it and hides the playlist,
        // which is only offered in fullscreen.
        setActivityFullScreen(fullScreen);
        if (!fullScreen) {
            playlistView.setVisibility(GONE);
        }
        updateFullScreenViews();
    }

    private void setActivityFullScreen(boolean full) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (full) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void toggleFullScreen() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Asks for the opposite orientation, which stays locked until requested again; fullScreen
        // updates only through configurationChanged.
        activity.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found, and returns null when the
        // chain ends at a non-activity context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ------------------------------------------------------------------ 点击与触摸

    @Override
    public void onClick(View v) {
        if (v == playButton || v == playPauseView) {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        } else if (v == backView) {
            // In fullscreen, back returns to portrait; otherwise it finishes the activity.
            if (!onBackPressed()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        } else if (v == shareView) {
            if (shareListener != null) {
                shareListener.onShare();
            }
        } else if (v == fullscreenView) {
            toggleFullScreen();
        } else if (v == playlistButton) {
            playlistView.setVisibility(playlistView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            // On opening, scrolls to the current row if the index lies within the list.
            if (playlistView.getVisibility() == VISIBLE && playIndex >= 0 && playIndex < playlistView.getCount()) {
                playlistView.setSelection(playIndex);
            }
        } else if (v == likeView) {
            onLikeClicked();
        } else if (v == dislikeView) {
            // Dislike is handled entirely by the host, which receives both buttons to update.
            // Unlike liking, nothing changes locally first.
            if (likeOrDislikeClickListener != null) {
                likeOrDislikeClickListener.onDislikeClick(likeView, dislikeView);
            }
        }
    }

    /**
     * 点赞/取消点赞：先更新界面，再交给页面提交
     */
    private void onLikeClicked() {
        // Updates the buttons before the host submits. Take 5 likes and 2 dislikes with dislike
        // active: liking gives 6 likes and 1 dislike and clears the dislike focus. Un-liking only
        // lowers the like count, never below 0.
        boolean like = !likeView.getFocused();
        likeView.setFocused(like);
        likeView.setText(String.valueOf(Math.max(0, likeView.getIntValue() + (like ? 1 : -1))));
        if (like && dislikeView.getFocused()) {
            dislikeView.setFocused(false);
            dislikeView.setText(String.valueOf(Math.max(0, dislikeView.getIntValue() - 1)));
        }
        if (likeOrDislikeClickListener != null) {
            likeOrDislikeClickListener.onLikeClick(like);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts on finger release: an open playlist closes first; otherwise the bars toggle unless
        // the controller is disabled or an ad is playing. Returning true for every event,
        // including ACTION_DOWN, is what makes ACTION_UP arrive here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (playlistView.getVisibility() == VISIBLE) {
                playlistView.setVisibility(GONE);
            } else if (controllerEnabled && !adVideo) {
                showController(!controllerShowing);
                delayHideController();
            }
        }
        return true;
    }

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only user drags update the time label live; the seek itself waits for release. For
            // example, duration 600000, bar max 1000 and progress 250 give 150000 ms, shown as
            // 02:30.
            if (fromUser) {
                long duration = getDuration();
                curTimeView.setText(formatTime(duration * progress / bar.getMax()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            dragging = true;
            handler.removeCallbacks(hideControllerRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            long duration = getDuration();
            if (seekEnable && duration > 0) {
                // seekTo applies the trial clamp, so a drag past the trial end snaps back and
                // announces the trial end.
                seekTo((int) (duration * bar.getProgress() / bar.getMax()));
            }
            updateProgressViews();
            delayHideController();
        }
    };

    // ------------------------------------------------------------------ 播放器回调

    private final IMediaPlayer.OnPreparedListener innerPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set first so that getCurPosition and isPlaying, used below and by the host listener,
            // see the ready player.
            prepared = true;
            loadingView.setVisibility(GONE);
            // A pending seek of 0 is skipped since playback starts there; resetting to -1 marks it
            // as consumed.
            if (pendingSeek > 0) {
                mp.seekTo(pendingSeek);
            }
            pendingSeek = -1;
            endTimeView.setText(live ? "直播" : formatTime(mp.getDuration()));
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            // Starts only if start was requested. A position at or past the trial end shows the
            // trial notice instead.
            if (playWhenReady && !mp.isPlaying()) {
                if (isAuditionOver(getCurPosition())) {
                    onAuditionReached();
                } else {
                    mp.start();
                }
            }
            // The cover hides only once playback runs, so a prepared but unstarted video keeps its
            // cover.
            if (mp.isPlaying()) {
                coverView.setVisibility(GONE);
            }
            // The tick starts even when not playing, so the position and duration labels get
            // filled in.
            startTick();
            updatePlayViews();
        }
    };

    private final IMediaPlayer.OnCompletionListener innerCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Progress is recorded before the state is cleared. The tick stops and the bars
            // reappear so the replay button can be reached.
            recordProgress();
            completed = true;
            playWhenReady = false;
            stopTick();
            updatePlayViews();
            updateProgressViews();
            showController(controllerEnabled && !adVideo);
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener innerErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            loadingView.setVisibility(GONE);
            playWhenReady = false;
            stopTick();
            updatePlayViews();
            // A host listener returning true suppresses the tip; the player is told the error is
            // handled either way.
            boolean handled = errorListener != null && errorListener.onError(mp, what, extra);
            // Only the current player is released, so a late error from a replaced player does not
            // tear down the new one.
            if (mediaPlayer == mp) {
                releasePlayer();
            }
            if (!handled) {
                showTip("视频播放失败，请稍后重试", 3000);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener innerInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                loadingView.setVisibility(VISIBLE);
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                loadingView.setVisibility(GONE);
            }
            return false;
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    // ------------------------------------------------------------------ 进度、试看与记录

    private void startTick() {
        // Removes before posting so repeated calls never run two tick chains; the first tick runs
        // immediately.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    private void stopTick() {
        handler.removeCallbacks(tickRunnable);
    }

    private void onTick() {
        if (!dragging) {
            updateProgressViews();
        }
        checkAudition();
        recordProgress();
    }

    /**
     * 播放中检查试看时长；不到一个刷新周期就到试看时长时，按剩余时间再检查一次
     */
    private void checkAudition() {
        // Removes any pending precise check so at most one is queued. For example, auditionTime
        // 300000 and position 299400 leave 600, under one tick, so a check runs in 600 ms instead
        // of overshooting by up to a second.
        handler.removeCallbacks(auditionCheckRunnable);
        if (!isPlaying() || !isAuditionLimited()) {
            return;
        }
        int remaining = auditionTime - getCurPosition();
        if (remaining <= 0) {
            onAuditionReached();
        } else if (remaining < TICK_INTERVAL) {
            handler.postDelayed(auditionCheckRunnable, remaining);
        }
    }

    /**
     * 正片（非广告、非直播）的播放进度交给 VideoInfoManager 记录
     */
    private void recordProgress() {
        // Called from ticks, pause, completion, reset, destroy and the trial end. It passes
        // whether playback is running, so paused positions are recorded too.
        if (adVideo || live || TextUtils.isEmpty(curVideoId) || mediaPlayer == null || !prepared) {
            return;
        }
        VideoInfoManager.getInstance().record(curVideoId, getCurPosition(), isPlaying());
    }

    private boolean isAuditionLimited() {
        // The limit applies only to an unpurchased, non-ad, non-live video with a positive trial
        // time.
        return !hasBuy && auditionTime > 0 && !adVideo && !live;
    }

    private boolean isAuditionOver(int position) {
        return isAuditionLimited() && position >= auditionTime;
    }

    /**
     * 到达试看时长：暂停播放并通知页面，再次点击播放会再次通知
     */
    private void onAuditionReached() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // If playback overshot between checks, it is moved back to exactly auditionTime.
            if (mediaPlayer.getCurrentPosition() > auditionTime) {
                mediaPlayer.seekTo(auditionTime);
            }
        }
        playWhenReady = false;
        recordProgress();
        updatePlayViews();
        // A duration of 0 keeps the tip up. start returns before hiding it while the trial is
        // over, so only reset or another tip removes it.
        showTip("试看结束，购买后可观看完整视频", 0);
        if (auditionListener != null) {
            auditionListener.onAudition();
        }
    }

    private void updateTrialNotice() {
        if (isAuditionLimited()) {
            // Shows whole minutes from 60 seconds up and seconds below that, with integer division
            // dropping the rest: 90000 ms gives 1 minute and 45000 ms gives 45 seconds.
            int seconds = auditionTime / 1000;
            trialNoticeView.setText(seconds >= 60 ? "可试看" + (seconds / 60) + "分钟" : "可试看" + seconds + "秒");
            trialNoticeView.setVisibility(VISIBLE);
        } else {
            trialNoticeView.setVisibility(GONE);
        }
    }

    // ------------------------------------------------------------------ 界面

    private void updatePlayViews() {
        // Counts as playing while preparing with playWhenReady set, so the buttons already show
        // the pause state during loading. The center button is hidden while playing and always
        // during an ad.
        boolean playing = isPlaying() || (playWhenReady && mediaPlayer != null && !prepared);
        playPauseView.setText(playing ? "暂停" : "播放");
        if (playButton instanceof TextView) {
            ((TextView) playButton).setText(completed ? "重播" : "播放");
        }
        playButton.setVisibility(playing || adVideo ? GONE : VISIBLE);
    }

    private void updateProgressViews() {
        long duration = getDuration();
        long position = getCurPosition();
        curTimeView.setText(formatTime(position));
        if (!live) {
            endTimeView.setText(formatTime(duration));
        }
        // Scaled to the bar's max with long arithmetic, so the product cannot overflow: position
        // 150000, duration 600000 and max 1000 give 250. An unknown duration gives 0.
        seekBar.setProgress(duration > 0 ? (int) (position * seekBar.getMax() / duration) : 0);
    }

    private void updateFullScreenViews() {
        fullscreenView.setText(fullScreen ? "退出全屏" : "全屏");
        backView.setVisibility(fullScreen ? VISIBLE : GONE);
        playlistButton.setVisibility(fullScreen && hasPlayList() ? VISIBLE : GONE);
    }

    private void showController(boolean show) {
        controllerShowing = show;
        // Showing also restarts the hide timer. Hiding leaves any pending timer in place, and that
        // timer would only hide the bars again.
        topBar.setVisibility(show ? VISIBLE : GONE);
        bottomBar.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            delayHideController();
        }
    }

    private void delayHideController() {
        handler.removeCallbacks(hideControllerRunnable);
        handler.postDelayed(hideControllerRunnable, CONTROLLER_HIDE_DELAY);
    }

    private void showTip(String text, int durationMs) {
        handler.removeCallbacks(hideTipRunnable);
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
        // A duration of 0 leaves the tip visible until it is replaced or hidden elsewhere.
        if (durationMs > 0) {
            handler.postDelayed(hideTipRunnable, durationMs);
        }
    }

    private static String formatTime(long timeMs) {
        // Drops milliseconds and adds hours only from one hour up: 3725000 gives 1:02:05, 65000
        // gives 01:05, and negative input gives 00:00.
        long totalSeconds = Math.max(0, timeMs / 1000);
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
