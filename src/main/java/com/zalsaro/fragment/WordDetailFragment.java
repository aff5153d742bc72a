/*
 * Displays a dictionary word with its per-option detail and handles the bottom-bar actions on that
 * word. onCreateView binds views, registers for EventBus and builds the empty tab adapter.
 * onViewCreated then marks the fragment prepared, creates the dict/wordDetail request helper,
 * fills the header from the argument word and tries lazyLoad. Each response goes through
 * showWordDetail, which refreshes the header, may autoplay the pronunciation and rebuilds one
 * WordOptionFragment per option. An OptionSettingEvent re-requests with a new exclusion list, and
 * shouldAutoPlay with isPlaying keeps a recreated or re-requested view from replaying audio.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.DrawableRequestBuilder;
import com.zalsaro.R;
import com.zalsaro.activity.FullImageViewActivity;
import com.zalsaro.activity.OptionSelectActivity;
import com.zalsaro.activity.TopicViewActivity;
import com.zalsaro.adapter.WordOptionFragmentAdapter;
import com.zalsaro.bean.WordDetailBean;
import com.zalsaro.bean.WordOptionBean;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.event.OptionSettingEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.service.AudioWordService;
import com.zalsaro.util.Const;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomSwipeRefreshLayout;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Shows one dictionary word. The word from the arguments appears at once, then its detail from
 * dict/wordDetail appears as one tab per option. The lazy-load flags isPrepared, needLoad and
 * isVisibleToUser decide when the request goes out.
 */
public class WordDetailFragment extends CommonLazyLoadFragment {

    public static final String TAG = WordDetailFragment.class.getSimpleName();
    @BindView(R.id.tv_word)
    TextView tvWord;
    @BindView(R.id.tv_symbol)
    TextView tvSymbol;
    @BindView(R.id.iv_broadcast)
    ImageView ivBroadcast;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.tv_mean)
    TextView tvMean;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.tv_ad)
    TextView tvAd;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;
    @BindView(R.id.tb_category_tab)
    TabLayout mTabLayout;
    @BindView(R.id.vp_word_option_content)
    ViewPager mViewPager;
    @BindView(R.id.ll_bottom_setting)
    LinearLayout llBottomSetting;
    @BindView(R.id.ll_bottom_share)
    LinearLayout llBottomShare;
    @BindView(R.id.iv_bottom_mark)
    ImageView ivBottomMark;
    @BindView(R.id.ll_bottom_mark)
    LinearLayout llBottomMark;
    @BindView(R.id.tv_comments)
    TextView tvComments;
    @BindView(R.id.iv_kill)
    ImageView ivKillWord;
    @BindView(R.id.swipe_container)
    CustomSwipeRefreshLayout mSwipeLayout;
    Unbinder unbinder;
    /**
     * setupViewPager creates the adapter and both lists. The lists are passed to the adapter at
     * construction and again through its setters, and showWordDetail clears and refills them for
     * each response.
     */
    private WordOptionFragmentAdapter optionAdapter;
    private List<Fragment> fragments;
    private List<String> titles;
    /**
     * Bundle key under which newInstance stores the serialized word that bindWordFromArguments
     * reads back.
     */
    public static String ARG_WORD = "word";
    /**
     * Word from the arguments. requestWordDetail, the bottom-bar actions and the ad route all
     * dereference it, so they need bindWordFromArguments to have found a word.
     */
    HS_dict_word word = null;
    /**
     * Set through setShowMode and kept across recreation in the saved state. Mode 5 hides the kill
     * button and blocks killing and marking.
     */
    private int showMode;
    /**
     * Request helper for dict/wordDetail, created in onViewCreated and replaced on each
     * OptionSettingEvent; onDestroyView cancels queued requests by its URL.
     */
    private UrlHelper urlHelper;
    private String audioUrl;
    /**
     * Becomes true once a response has autoplayed audio. It is saved, and a restored true value
     * turns shouldAutoPlay off so the recreated view does not speak again.
     */
    private boolean isPlaying;
    private List<WordOptionBean> optionBeans;
    /**
     * One-shot switch read and then reset to true by the next showWordDetail call.
     */
    private boolean shouldAutoPlay = true;


    /**
     * Keeping the word in the arguments lets it survive fragment recreation.
     */
    public static WordDetailFragment newInstance(HS_dict_word dictWord) {
        WordDetailFragment wordDetailFragment = new WordDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_WORD, dictWord);
        wordDetailFragment.setArguments(args);
        return wordDetailFragment;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void startAudioService(final String audioUrl) {
        // The service receives the audio URL under the "word" extra.
        Intent audioIntent = new Intent(getContext(), AudioWordService.class);
        audioIntent.putExtra("word", audioUrl);
        getContext().startService(audioIntent);
    }

    private void showWordDetail(JsonObject jsonObject) {
        // A null bean or a null option list leaves the current view untouched.
        final WordDetailBean wordDetailBean = GsonUtils.fromJson(jsonObject.toString(), WordDetailBean.class);
        if (wordDetailBean == null) {
            return;
        }
        if (wordDetailBean.getList() == null) {
            return;
        }
        // Responses can arrive after the fragment is detached or its view is destroyed, so it
        // stops here before touching any view.
        if (isDetached() || getView() == null) return;
        if (tvWord != null && tvSymbol != null && tvMean != null) {
            tvWord.setText(wordDetailBean.getWord());
            tvSymbol.setText(wordDetailBean.getSymbol());
            tvMean.setText(wordDetailBean.getMean());
        }
        // audioUrl is kept for later playBroadcast calls from the speaker button. Autoplay needs
        // both the auto_play preference (default true) and shouldAutoPlay.
        audioUrl = wordDetailBean.getAudio();
        if (PrefHelper.getBoolean("auto_play", true) && shouldAutoPlay) {
            playBroadcast();
            isPlaying = true;
        }
        // Resetting here makes a suppression from refreshEvent or from restored state apply to
        // exactly one response.
        shouldAutoPlay = true;
        // Day mode loads the image as is, and night mode dims it with a translucent black color
        // filter. Both paths use BASE_URL plus the file separator plus the image path.
        if (ThemePref.isDayMode(getContext())) {
            AppImageLoader.load(WordDetailFragment.this, ivImage, Const.BASE_URL + File
                    .separator + wordDetailBean.getImage());
        } else {
            AppImageLoader.loadWithCustom(getContext(), ivImage, Const.BASE_URL + File
                    .separator + wordDetailBean.getImage(), new AppImageLoader.OnCustomImage() {
                @Override
                public void onCustom(DrawableRequestBuilder drawableTypeRequest) {
                    drawableTypeRequest.bitmapTransform(new ColorFilterTransformation(getContext(), Color
                            .parseColor("#66000000")));
                }
            });
        }
        // Tapping the image opens FullImageViewActivity with a one-item list holding the same URL,
        // flagged as not coming from camera or gallery.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imagesList = new ArrayList<>();
                imagesList.add(Const.BASE_URL + File.separator + wordDetailBean.getImage());
                Intent showImageIntent = new Intent(getContext(), FullImageViewActivity.class);
                showImageIntent.putExtra("image_from_camera_or_gallery", false);
                showImageIntent.putStringArrayListExtra("image_urls", imagesList);
                getContext().startActivity(showImageIntent);
            }
        });
        optionBeans = wordDetailBean.getList();
        fragments.clear();
        titles.clear();
        // Detaching the pager first lets the tabs be emptied and the adapter refilled while the
        // TabLayout no longer tracks the old pages. Reattaching at the end builds tabs from the
        // new adapter contents. For example, options named A, B and C give three
        // WordOptionFragments and tabs A, B, C in that order.
        mTabLayout.setupWithViewPager(null);
        if (optionBeans != null) {
            mSwipeLayout.setEnabled(false);//设置之后滑动顶部不监听下拉刷新手势拦截
            mTabLayout.removeAllTabs();
            for (int i = 0; i < optionBeans.size(); i++) {
                // Each option bean reaches its page as the "option_bean" argument.
                WordOptionFragment wordOptionFragment = new WordOptionFragment();
                Bundle args = new Bundle();
                args.putSerializable("option_bean", optionBeans.get(i));
                wordOptionFragment.setArguments(args);
                titles.add(optionBeans.get(i).getName());
                fragments.add(wordOptionFragment);
            }
            optionAdapter.setFragments(fragments);
            optionAdapter.setTitles(titles);
            // The adapter is notified before reattaching so the TabLayout reads the updated page
            // count.
            mViewPager.getAdapter().notifyDataSetChanged();
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            CustomToast.show("数据获取失败，刷新重试");
        }
    }

    /**
     * Must run before any response reaches showWordDetail, because that method clears and fills
     * the lists created here.
     */
    private void setupViewPager() {
        // Scrollable mode lets many option tabs share the strip.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        if (ThemePref.isDayMode(getContext())) {
            mTabLayout.setTabTextColors(getResources().getColor(R.color.text_color_333333),
                    getResources().getColor(R.color.color_05c0fd));
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_05c0fd));
        } else {
            mTabLayout.setTabTextColors(getResources().getColor(R.color.color_4e525c),
                    getResources().getColor(R.color.color_405a7e));
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_405a7e));
        }
        // in display mode 5 the kill button is hidden
        if (showMode == 5) {
            ivKillWord.setVisibility(View.INVISIBLE);
        }
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        optionAdapter = new WordOptionFragmentAdapter(getChildFragmentManager(), fragments,
                titles);
        mViewPager.setAdapter(optionAdapter);
        // Keeps up to three pages on each side of the current one alive, so with four options and
        // the first selected, all four stay created.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Fills the header straight from the argument word so something shows before the network
     * answers. A marked value of 1 picks the selected mark icon from the current theme's set.
     */
    private void bindWordFromArguments() {
        word = (HS_dict_word) getArguments().getSerializable(ARG_WORD);
        if (word != null) {
            tvWord.setText(word.getWord());
            tvSymbol.setText(word.getSymbol());
            tvMean.setText(word.getMean());
            if (!ThemePref.isDayMode(getContext())) {
                ivBottomMark.setImageResource(word.getMarked() == 1 ? R.drawable
                        .ic_word_night_collect_set : R.drawable.ic_word_night_collect);
            } else {
                ivBottomMark.setImageResource(word.getMarked() == 1 ? R.drawable
                        .ic_collect_select : R.drawable.ic_collect_gray);
            }
            //本地缓存的广告数据
            String wordAd = PrefHelper.getString("word_ad");
            // An empty cached value hides the ad row; otherwise the title and text color come from
            // the cached JSON. Color.parseColor throws IllegalArgumentException for an unparsable
            // color, and that is caught alongside JSON errors.
            if (!TextUtils.isEmpty(wordAd)) {
                try {
                    JSONObject jsonObject = new JSONObject(wordAd);
                    JsonObject adJsonObject = new JsonObject(jsonObject);
                    tvAd.setText(adJsonObject.getString("title"));
                    tvAd.setTextColor(Color.parseColor(adJsonObject.getString("color")));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                llAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查询当前单词的详细信息
     */
    private void requestWordDetail() {
        // Needs a non-null word. The same helper may already carry an except parameter added by
        // lazyLoad or refreshEvent.
        urlHelper.addParam("word", word.getWord());

        // Besides loadData on the base class, a direct HttpHelper request is sent. Both onSuccess
        // and onDataLoaded render through showWordDetail only while isPrepared is true.
        loadData(urlHelper);
        new HttpHelper(getContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject jsonObject, int requestCode) {
                // Every outcome stops the refresh spinner.
                hideRefreshing();
                if (isPrepared) {
                    showWordDetail(jsonObject);
                }
            }

            @Override
            public boolean onFailure(int state) {
                hideRefreshing();
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject jsonObject, int requestCode, boolean handleErrorByDefault) {
                MyLog.debug(TAG, jsonObject.toString());
                hideRefreshing();
                // A failure with a state other than 3 re-enables pull-to-refresh, which
                // showWordDetail disabled, and shows a toast. State 3 leaves both alone.
                if (jsonObject.getInt("state") != 3) {
                    mSwipeLayout.setEnabled(true);//加载失败了之后复位下拉刷新
                    CustomToast.show("加载失败！请下拉刷新");
                }
                return false;
            }
        });
    }

    /**
     * The null check is needed because callbacks can land after unbind has nulled mSwipeLayout.
     */
    private void hideRefreshing() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);//停止加载
        }
    }

    /**
     * Flips marked between 1 and 0 and saves the word. The icon changes only when save reports
     * success.
     */
    private void toggleMarked() {
        word.setMarked(word.getMarked() == 1 ? 0 : 1);
        if (word.save()) {
            if (!ThemePref.isDayMode(getContext())) {
                ivBottomMark.setImageResource(word.getMarked() == 1 ? R.drawable
                        .ic_word_night_collect_set : R.drawable.ic_word_night_collect);
            } else {
                ivBottomMark.setImageResource(word.getMarked() == 1 ? R.drawable
                        .ic_collect_select : R.drawable.ic_collect_gray);
            }
        } else {
            CustomToast.show("操作失败");
        }
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    /**
     * Like onSuccess, this base-class callback renders only once the view is prepared.
     */
    @Override
    public void onDataLoaded(JsonObject response) {
        super.onDataLoaded(response);
        if (isPrepared) {
            showWordDetail(response);
        }
    }

    /**
     * Proceeds only when the view exists (isPrepared), a load is pending (needLoad) and the
     * fragment is visible. Clearing needLoad afterwards stops repeat visibility changes from
     * re-requesting. A non-empty "word_option_except" preference becomes the except parameter.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !needLoad || !isVisibleToUser) {
            return;
        }
        String wordOptionExcept = PrefHelper.getString("word_option_except");
        if (!TextUtils.isEmpty(wordOptionExcept)) {
            urlHelper.addParam("except", wordOptionExcept);
        }
        requestWordDetail();
        needLoad = false;
    }

    /**
     * Plays only while the user-visible hint is true. A running animation is stopped first so that
     * start replays it from the beginning. The service is started even when the image has no
     * drawable.
     */
    public void playBroadcast() {
        if (getUserVisibleHint()) {
            if (ivBroadcast != null) {
                AnimationDrawable drawable = (AnimationDrawable) ivBroadcast.getDrawable();
                if (drawable != null) {
                    if (drawable.isRunning()) {
                        drawable.stop();
                    }
                    drawable.start();
                }
            }
            startAudioService(audioUrl);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Restores show mode and play status. A saved true play status sets shouldAutoPlay to
        // false, so the first response after recreation does not autoplay.
        if (savedInstanceState != null) {
            showMode = savedInstanceState.getInt("show_mode");
            shouldAutoPlay = !savedInstanceState.getBoolean("is_play_status");
            isPlaying = savedInstanceState.getBoolean("is_play_status");
        }
        // Paired with unregister in onDestroyView, so events are received only while the view
        // exists.
        EventBus.getDefault().register(this);
        setupViewPager();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks a load as pending so a recreated view fetches again. It also cancels queued
        // requests for this URL so that none completes against an unbound view.
        needLoad = true;
        HttpQueueHelper.getInstance().cancelAll(urlHelper.getUrl());
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("show_mode", showMode);
        outState.putBoolean("is_play_status", isPlaying);
    }

    /**
     * One handler serves all seven listed views, and every case acts on the argument word.
     */
    @OnClick({R.id.iv_broadcast, R.id.tv_comments, R.id.ll_bottom_setting, R.id.ll_bottom_share, R.id.ll_bottom_mark, R.id.iv_kill, R.id.ll_ad})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_ad://广告跳转
                // Builds the ad route from the cached action and action_url, with the word
                // appended as dict_word. For example, action_url "x?a=1" for the word "run"
                // becomes "x?a=1&dict_word=run".
                String wordAd = PrefHelper.getString("word_ad");
                try {
                    JSONObject jsonObject = new JSONObject(wordAd);
                    JsonObject adJsonObject = new JsonObject(jsonObject);
                    Utils.openRoute(getContext(), adJsonObject.getString
                            ("action"), adJsonObject.getString
                            ("action_url") + "&dict_word=" + word.getWord(), adJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_bottom_share://分享这个词汇
                // Requests share/shareInfo with request code 7. onSuccess passes this same
                // listener on to Utils.shareContent, and a success carrying code 123456 shows the
                // returned msg.
                UrlHelper shareUrlHelper = new UrlHelper("share/shareInfo");
                shareUrlHelper.addParam("word", word.getWord());
                new HttpHelper(7, getContext()).request(shareUrlHelper, new HttpHelper.HttpListener() {
                    @Override
                    public void onSuccess(JsonObject jsonObject, int requestCode) {
                        if (requestCode == 7) {
                            Utils.shareContent(getContext(), llBottomShare, jsonObject, this, "dict", word.getWord());
                        } else if (requestCode == 123456) {
                            CustomToast.show(jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public boolean onFailure(int state) {
                        hideLoading();
                        return false;
                    }

                    @Override
                    public boolean onRequestFailed(JsonObject jsonObject, int requestCode, boolean handleErrorByDefault) {
                        return false;
                    }
                });
                break;
            case R.id.ll_bottom_setting://选项设置
                startActivity(new Intent(getContext(), OptionSelectActivity.class));
                break;
            case R.id.iv_kill://斩词功能
                // Kill sets killed to 1 and updates the row by id asynchronously. A
                // DefaultNullEvent is posted only when at least one row changed.
                if (showMode == 5) {
                    CustomToast.show("无法操作");
                    return;
                }
                word.setKilled(1);
                word.updateAsync(word.getId()).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        if (rowsAffected > 0) {
                            EventBus.getDefault().post(new DefaultNullEvent());
                        } else {
                            CustomToast.show("操作失败");
                        }
                    }
                });
                break;
            case R.id.ll_bottom_mark://标记这个词汇
                if (showMode == 5) {
                    CustomToast.show("无法操作");
                    return;
                }
                toggleMarked();
                break;
            case R.id.tv_comments://查看评论
                Intent intent = new Intent();
                intent.putExtra("word", word.getWord());
                intent.putExtra("type", "word");
                intent.putExtra("url", "topic/view");
                intent.setClass(getContext(), TopicViewActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.iv_broadcast://发音
                // Setting the theme's animation drawable before playing ensures playBroadcast
                // finds an AnimationDrawable on the image.
                if (ThemePref.isDayMode(getContext())) {
                    ivBroadcast.setImageResource(R.drawable.anim_broadcast);
                } else {
                    ivBroadcast.setImageResource(R.drawable.anim_broadcast_night);
                }
                playBroadcast();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isPrepared and urlHelper must be set before lazyLoad, which checks the first and adds a
        // parameter to the second.
        isPrepared = true;
        urlHelper = new UrlHelper("dict/wordDetail");
        bindWordFromArguments();
        lazyLoad();

        mSwipeLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh forces a pending load and then goes through the same gates as
                // the first display.
                needLoad = true;
                lazyLoad();
            }
        });
    }

    /**
     * Runs on the main thread. A fresh helper drops earlier parameters, so only the event's except
     * value and the word are sent. The request skips lazyLoad's gates, and setting shouldAutoPlay
     * to false keeps the reloaded detail silent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(OptionSettingEvent optionSettingEvent) {
        String except = optionSettingEvent.getExcept();
        urlHelper = new UrlHelper("dict/wordDetail");
        urlHelper.addParam("except", except);
        shouldAutoPlay = false;
        requestWordDetail();
    }
}
