/*
 * Builds the profile tab: a header with avatar, nickname, target school, four counters, level
 * icon, score and an activity banner, plus a list of setting rows rebuilt from scratch. Server
 * data flows from loadData's request to user/activity into onSuccess and then onDataLoaded, which
 * fills the header; the current user's own fields come from HSApplication in updateView. State is
 * tied to three lifecycle pairs: a user-info broadcast receiver between onAttach and onDetach,
 * EventBus registration between onCreate and onDestroy, and ButterKnife bindings between
 * onCreateView and onDestroyView. Login events either force a reload or clear the header with an
 * empty response.
 */
package com.zalsaro.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.MarkListActivity;
import com.zalsaro.activity.MessageListActivity;
import com.zalsaro.activity.SearchListActivity;
import com.zalsaro.activity.VideoManageActivity;
import com.zalsaro.activity.mine.AdmissionTicketActivity;
import com.zalsaro.activity.mine.HelpCenterActivity;
import com.zalsaro.activity.mine.MineSettingActivity;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.event.LoginEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.SettingItem;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends CommonFragment implements HttpHelper.HttpListener {
    /**
     * Found by hand in onCreateView rather than bound; containerLayout doubles as the has-view
     * flag that updateView checks and onDestroyView clears.
     */
    private TextView nickNameView;
    private ViewGroup containerLayout;
    private CircleImageView avatarView;

    private SettingItem admissionTicketItem;
    private View orderItemView;
    /**
     * Last has_message value seen; onDataLoaded compares against it so the row list is only
     * rebuilt on a change, and updateView feeds it to the message row's new-item dot.
     */
    private boolean hasMessage;
    /**
     * Created in onCreate and handed to the inherited loadData overload each time the view is
     * created.
     */
    private UrlHelper activityUrlHelper;
    private BroadcastReceiver userInfoReceiver;

    /**
     * Bound by SettingFragment_ViewBinding in onCreateView and nulled on unbind, so these are null
     * before the view exists and after onDestroyView; onDataLoaded and changeScore test tvActivity
     * as the sign that they are set.
     */
    @BindView(R.id.tv_activity)
    TextView tvActivity;
    @BindView(R.id.ll_mine_coupon)
    LinearLayout mLlMineCoupon;
    @BindView(R.id.tv_mine_school)
    TextView mTvMineSchool;
    @BindView(R.id.iv_mine_class)
    ImageView mIvMineClass;
    @BindView(R.id.rl_mine_logined_area)
    RelativeLayout mRlMineLogined;
    @BindView(R.id.tv_mine_login)
    TextView mTvMineLogin;
    @BindView(R.id.tv_mine_score)
    TextView mTvMineScore;
    @BindView(R.id.tv_mine_question_num)
    TextView mTvMineQuestionNum;
    @BindView(R.id.tv_mine_note_num)
    TextView mTvMineNoteNum;
    @BindView(R.id.tv_mine_collect_num)
    TextView mTvMineCollectNum;
    @BindView(R.id.tv_mine_coupon_num)
    TextView mTvMineCouponNum;
    @BindView(R.id.iv_setting_indicator)
    ImageView mIvIndicator;


    /**
     * Holds the bindings made in onCreateView; onDestroyView releases them once per view.
     */
    private Unbinder unbinder;
    /**
     * Optional hook set by the host and run when the message row is opened while
     * key_message_update is set; null skips it.
     */
    private Runnable refreshCallback;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    /**
     * Used only by the collect click, to open an activity with no extras.
     */
    private void startActivityOf(Class<?> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    /**
     * The key_version_hint preference defaults to false, so the dot stays hidden until something
     * stores true; mIvIndicator exists only after ButterKnife.bind, which is why onCreateView
     * calls this after binding.
     */
    private void updateVersionIndicator() {
        mIvIndicator.setVisibility(PrefHelper.getBoolean("key_version_hint", false) ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by the avatar, the school line and the login prompt: logged-in users go to profile
     * settings, others to login.
     */
    private void openProfileOrLogin() {
        if (HSApplication.isLoggedIn()) {
            startActivity(new Intent(getContext(), ProfileSettingActivity.class));
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * No request type gets special handling here; false is returned for all of them.
     */
    @Override
    public boolean onFailure(int type) {
        return false;
    }

    /**
     * Every section hides itself or shows "0" when its object or string is missing or empty. That
     * is why a logout can clear the header by passing an empty JsonObject. The host must be a
     * MainActivity, or the cast throws; when detached only has_message is recorded, and while
     * the page has no view only has_message and the tab's message dot.
     */
    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);
        boolean hasMessage = result.getBoolean("has_message");
        // Compared with the stored flag because updateView discards and recreates every row; for
        // example false then true rebuilds the list once so the message row shows its dot, and a
        // repeated true does nothing.
        if (hasMessage != this.hasMessage) {
            this.hasMessage = hasMessage;
            updateView();
        }
        final MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            // The tab's dot is set on every load, even when the flag did not change.
            activity.setMessageIndicator(hasMessage);
            // The bound views are null while the pager has destroyed this page's view.
            if (tvActivity == null) {
                return;
            }
            final JsonObject activityInfo = result.getJsonObject("activity");
            if (activityInfo != null) {
                String title = activityInfo.getString("title");
                if (TextUtils.isEmpty(title)) {
                    tvActivity.setVisibility(View.GONE);
                } else {
                    tvActivity.setText(title);
                    tvActivity.setVisibility(View.VISIBLE);
                    // The listener captures this response's activity object, so the route opened
                    // is always the one from the latest load.
                    tvActivity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The route is chosen by the action and action_url fields, with the
                            // whole object passed along.
                            Utils.openRoute(getContext(), activityInfo.getString("action"),
                                    activityInfo.getString("action_url"), activityInfo);
                        }
                    });
                }
            } else {
                tvActivity.setVisibility(View.GONE);
            }

            /*处理答疑，笔记，收藏，优惠卷信息*/
            final JsonObject mineInfo = result.getJsonObject("head_count");
            if (mineInfo != null) {
                // The question counter shows topic_count and the note counter shows reply_count.
                String ask = mineInfo.getString("topic_count");
                String note = mineInfo.getString("reply_count");
                String coupon = mineInfo.getString("coupon_count");
                String collect = mineInfo.getString("collect_count");
                mTvMineQuestionNum.setText(TextUtils.isEmpty(ask) ? "0" : ask);
                mTvMineNoteNum.setText(TextUtils.isEmpty(note) ? "0" : note);
                mTvMineCollectNum.setText(TextUtils.isEmpty(collect) ? "0" : collect);
                mTvMineCouponNum.setText(TextUtils.isEmpty(coupon) ? "0" : coupon);
            } else {
                mTvMineQuestionNum.setText("0");
                mTvMineNoteNum.setText("0");
                mTvMineCollectNum.setText("0");
                mTvMineCouponNum.setText("0");
            }

            final JsonObject levelInfo = result.getJsonObject("level");
            if (levelInfo != null) {
                String classIcon = levelInfo.getString("image");
                // Without an image URL the level icon is hidden rather than showing the default
                // drawable passed to the loader.
                if (TextUtils.isEmpty(classIcon)) {
                    mIvMineClass.setVisibility(View.GONE);
                } else {
                    mIvMineClass.setVisibility(View.VISIBLE);
                    AppImageLoader.load(mIvMineClass, classIcon, R.drawable.ic_mine_class_default);
                }
            } else {
                mIvMineClass.setVisibility(View.GONE);
            }

            final JsonObject scoreInfo = result.getJsonObject("score");
            if (scoreInfo != null) {
                String score = scoreInfo.getString("title");
                if (TextUtils.isEmpty(score)) {
                    mTvMineScore.setVisibility(View.GONE);
                } else {
                    mTvMineScore.setVisibility(View.VISIBLE);
                    mTvMineScore.setText(score);
                    // Same routing as the activity banner, using the score object captured from
                    // this response.
                    mTvMineScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.openRoute(getContext(), scoreInfo.getString("action"),
                                    scoreInfo.getString("action_url"), scoreInfo);
                        }
                    });
                }
            } else {
                mTvMineScore.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onSuccess(JsonObject result, int type) {
        // Every request type is handled as a user/activity response, which is what both requests
        // made in this class fetch.
        onDataLoaded(result);
    }

    @Override
    public boolean onRequestFailed(JsonObject result, int type, boolean changed) {
        return false;
    }

    public void setRefreshCallback(Runnable callback) {
        this.refreshCallback = callback;
    }

    @Override
    public void loadData(boolean force) {
        // super.loadData runs first, then a fresh HttpHelper always requests user/activity
        // whatever force is, with the answer coming back through onSuccess.
        super.loadData(force);
        HttpHelper helper = new HttpHelper(getContext());
        helper.request(new UrlHelper("user/activity"), this);
    }

    /**
     * Delivered on the main thread; the bound-view check covers events arriving while the page has
     * no view. Only the banner text changes, its visibility and click route stay as the last load
     * set them, and the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeScore(EmptyEventWithResult emptyEventWithResult) {
        if (tvActivity == null) {
            return;
        }
        tvActivity.setText("今日已签到");
    }

    public void updateView() {
        // Null before onCreateView and after onDestroyView, so calls from the receiver, a
        // message-flag change or a row click do nothing until a view exists.
        if (containerLayout != null) {
            // Every row is removed and re-added on each call, so rows appear in code order: orders
            // and admission ticket only when logged in, then messages, cache and help. A
            // logged-out user sees three rows.
            containerLayout.removeAllViews();

            mRlMineLogined.setVisibility(HSApplication.isLoggedIn() ? View.VISIBLE : View.GONE);
            mTvMineLogin.setVisibility(HSApplication.isLoggedIn() ? View.GONE : View.VISIBLE);

            // getCurrentUser is dereferenced unconditionally, so it must return a user object even
            // when logged out; an empty nickname hides the label.
            String nickName = HSApplication.getCurrentUser().getNickName();
            nickNameView.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
            nickNameView.setText(nickName);

            String avatar = HSApplication.getCurrentUser().getAvatar();
            // An empty avatar path resets to the bundled default; otherwise the path is expanded
            // with Utils.toFullUrl before loading.
            if (TextUtils.isEmpty(avatar)) {
                avatarView.setImageResource(R.drawable.default_profile);
            } else {
                AppImageLoader.load(getContext(), avatarView, Utils.toFullUrl(avatar), R.drawable.default_profile);
            }

            //学校加专业
            if (!TextUtils.isEmpty(HSApplication.getCurrentUser().getmGoalSchool()) &&
                    !TextUtils.isEmpty(HSApplication.getCurrentUser().getMajorName())) {
                // Reached only when both school and major are non-empty; for school A and major B
                // the label reads A-B, otherwise a fixed prompt is set.
                mTvMineSchool.setText(HSApplication.getCurrentUser().getmGoalSchool() + "-" + HSApplication.getCurrentUser().getMajorName());
            } else {
                mTvMineSchool.setText("您尚未设置目标院校");
            }


            if (HSApplication.isLoggedIn()) {
                SettingItem orderItem = new SettingItem(R.drawable.ic_mine_order, R.string.setting_item_order,
                        null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), SearchListActivity.class);
                        intent.putExtra("url", "orders/list");
                        intent.putExtra("title", "我的订单");
                        startActivity(intent);
                    }
                });
                // The order row's view is kept so a later logged-out rebuild can remove it.
                orderItemView = orderItem.getView(containerLayout);
                orderItem.addTo(containerLayout);
            } else {
                if (orderItemView != null) {
                    containerLayout.removeView(orderItemView);
                }
            }



            if (HSApplication.isLoggedIn()) {
                admissionTicketItem = new SettingItem(R.drawable.ic_mine_setting_admission,
                        R.string.setting_item_admission_ticket, null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), AdmissionTicketActivity.class));
                    }
                });
                admissionTicketItem.addTo(containerLayout);
            } else if (admissionTicketItem != null) {
                View admissionView = admissionTicketItem.getView(containerLayout);
                if (admissionView != null) {
                    containerLayout.removeView(admissionView);
                }
            }

            // The message row's dot follows the stored has_message flag.
            new SettingItem(R.drawable.ic_mine_message, R.string.setting_item_message,
                    null, false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), MessageListActivity.class);
                    // key_message_update is consumed on the first click: the list opens with
                    // refresh=true, the preference is removed, the host callback runs and the rows
                    // are rebuilt before the activity starts.
                    if (PrefHelper.getBoolean("key_message_update", false)) {
                        intent.putExtra("refresh", true);
                        PrefHelper.remove("key_message_update");
                        //直接清楚私信的提示
                        if (refreshCallback != null) {
                            refreshCallback.run();
                        }
                        updateView();
                    }
                    startActivity(intent);
                }
            }).setHasNew(hasMessage).addTo(containerLayout);


            new SettingItem(R.drawable.ic_mine_cache, R.string.setting_item_cache_manage,
                    null, false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), VideoManageActivity.class));
                }
            }).addTo(containerLayout);


            new SettingItem(R.drawable.ic_mine_help, R.string.setting_item_suggest,
                    null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), HelpCenterActivity.class);
                    intent.putExtra("url", "article/guide?type=topic");
                    startActivity(intent);
                }
            }).addTo(containerLayout);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on the activity and unregistered in onDetach. A
        // "com.zalsaro.user_info_change" broadcast rebuilds the header and list.
        userInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateView();
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.zalsaro.user_info_change");
        getActivity().registerReceiver(userInfoReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so every later onCreateView reuses the same helper;
        // the EventBus registration here is undone in onDestroy.
        activityUrlHelper = new UrlHelper("user/activity");

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_tab_setting, container, false);
        nickNameView = (TextView) view.findViewById(R.id.nick_name);
        containerLayout = (ViewGroup) view.findViewById(R.id.container);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar);
        avatarView.setImageResource(R.drawable.default_profile);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileOrLogin();
            }
        });


        // Binding has to happen before updateVersionIndicator and updateView, which use the bound
        // views; containerLayout is assigned above so updateView does not skip its work.
        unbinder = ButterKnife.bind(this, view);
        updateVersionIndicator();
        updateView();
        // Requests user/activity through the inherited loadData overload with the helper created
        // in onCreate.
        loadData(activityUrlHelper);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, and updateView waits for the next onCreateView. A second unbind throws.
        unbinder.unbind();
        containerLayout = null;
    }

    @Override
    public void onDetach() {
        // Undoes the onAttach registration on the host activity; the check skips this when no
        // receiver was created.
        if (userInfoReceiver != null) {
            getActivity().unregisterReceiver(userInfoReceiver);
        }
        super.onDetach();
    }


    /**
     * No thread mode is given, so EventBus calls this on the posting thread. Type 1 forces a
     * reload, type 2 resets the header through an empty response, and any other type is ignored.
     */
    @Subscribe
    public void onHandleLoginEvent(LoginEvent event) {
        if (event.getType() == 1) {
            loadData(true);
        } else if (event.getType() == 2) {
            onDataLoaded(new JsonObject());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume.
        setTitle(R.string.fragment_title_setting);
        MobclickAgent.onPageStart("SettingFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && HSApplication.isLoggedIn()) {
            Logger.d("loadCacheData");
            loadData(false);
        }
    }

    @OnClick({R.id.iv_mine_setting_icon, R.id.tv_mine_school,
            R.id.tv_mine_login, R.id.ll_mine_question, R.id.ll_mine_note, R.id.ll_mine_collect,
            R.id.ll_mine_coupon
    })
    public void viewClick(View view) {
        // The ids here match the seven views SettingFragment_ViewBinding wires to this method; the
        // login prompt and the school line share openProfileOrLogin.
        switch (view.getId()) {
            case R.id.iv_mine_setting_icon:
                startActivity(new Intent(getContext(), MineSettingActivity.class));
                break;
            case R.id.tv_mine_login:
            case R.id.tv_mine_school:
                openProfileOrLogin();
                break;
            case R.id.ll_mine_question:
                // The question and note lists reuse SearchListActivity with a title and a
                // topic/list url, filtered by my_pub=1 and my_reply=1 respectively.
                Intent questionIntent = new Intent(getActivity(), SearchListActivity.class);
                questionIntent.putExtra("title", getString(R.string.topic_list_title_mine));
                questionIntent.putExtra("url", "topic/list?my_pub=1");
                startActivity(questionIntent);
                break;

            case R.id.ll_mine_note:
                Intent noteIntent = new Intent(getActivity(), SearchListActivity.class);
                noteIntent.putExtra("title", getString(R.string.topic_list_title_reply));
                noteIntent.putExtra("url", "topic/list?my_reply=1");
                startActivity(noteIntent);
                break;

            case R.id.ll_mine_collect:
                // The collect list checks login first and sends logged-out users to LoginActivity.
                if (HSApplication.isLoggedIn()) {
                    startActivityOf(MarkListActivity.class);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;

            case R.id.ll_mine_coupon:
                // Opened by route name and path only, with no extra object.
                Utils.openRoute(getContext(), "coupon", "coupon/mycoupon");
                break;
        }
    }
}
