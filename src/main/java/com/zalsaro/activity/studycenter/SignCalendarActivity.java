/*
 * Shows a sign-in calendar for the current month. onCreate binds the views, registers with
 * EventBus, fills the title bar and month heading, then requests the check-in info. The success
 * callback records each past day in DayManager as signed or unsigned before passing the current
 * date to the calendar view. Later, an EmptyEventWithResult on the bus marks today as signed,
 * disables the sign button and shows a streak one above the server's count. continuousDays carries
 * that count between the two paths; onDestroy undoes the binding and the registration.
 */
package com.zalsaro.activity.studycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.calendar.CalendarView;
import com.zalsaro.widget.calendar.DayManager;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签到日历页面
 * 顶部的时间标题取得是当前时间
 */
public class SignCalendarActivity extends CommonActivity {

    @BindView(R.id.calendar_view_sign)
    CalendarView mCalendarViewSign;
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_sign_score)
    TextView mTvSignScore;
    @BindView(R.id.tv_sign_month_title)
    TextView mTvSignMonthTitle;
    @BindView(R.id.tv_sign_day_num)
    TextView mTvSignDayNum;
    @BindView(R.id.tv_sign_get_score)
    TextView mTvSignGetScore;
    @BindView(R.id.common_title_center)
    View commonTitle;

    private Unbinder unbinder;
    /**
     * Streak length read from "running" in the check-in response; changeScore shows it plus one,
     * so 0 is used if the event arrives before the response.
     */
    private int continuousDays;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_calendar;
    }

    /**
     * Runs on the main thread because every step touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeScore(EmptyEventWithResult event) {
        mTvSignGetScore.setText("已签到");
        mTvSignGetScore.setBackgroundResource(R.drawable.bg_gray_radius_px35);
        mTvSignGetScore.setTextColor(getResources().getColor(R.color.color_cac8c8));
        mTvSignGetScore.setEnabled(false);
        // Today's day of month comes from the device clock, matching the way loadSignInfo picks
        // today.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        DayManager.addSignDay(today);
        // Passes the current date to the calendar view again after the new day is added to
        // DayManager.
        mCalendarViewSign.setCalendar(Calendar.getInstance());
        // The score text comes from the event's data, not from a new request.
        String score = event.getData().getString("score");
        mTvSignScore.setText(score);
        // Example: a server streak of 4 shows "您已连续签到5天".
        mTvSignDayNum.setText(String.valueOf("您已连续签到" + (continuousDays + 1) + "天"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initTitleBar();
        showMonthTitle();
        loadSignInfo();
    }

    /**
     * DayManager is reached through static calls, so its signed and unsigned days are cleared
     * before this response is applied.
     */
    private void loadSignInfo() {
        DayManager.clearSignDays();
        DayManager.clearUnsignDays();
        showProgress(true);
        UrlHelper url = new UrlHelper("user/checkinInfo");
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(url, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject responseObj, int tag) {
                int todayNum = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                List<String> alreadyChecked = responseObj.getStringList("data");
                // Example: with today being the 5th and data ["1","2","4"], days 1, 2 and 4 become
                // signed, day 3 unsigned, and day 5 stays unmarked. Matching is by plain decimal
                // string, so an entry like "04" would not match day 4.
                for (int i = 1; i <= todayNum; i ++) {
                    if (alreadyChecked.contains(String.valueOf(i))) {
                        DayManager.addSignDay(i);
                        continue;
                    }
                    // Today is left unmarked when it is not signed, since it can still be signed.
                    if (i != todayNum) {
                        DayManager.addUnsignDay(i);
                        continue;
                    }
                }
                mCalendarViewSign.setCalendar(Calendar.getInstance());
                JsonObject activity = responseObj.getJsonObject("activity");
                // Without an "activity" block the sign button is made INVISIBLE, which still keeps
                // its layout space.
                if (activity != null) {
                    String title = activity.getString("title");
                    final String action = activity.getString("action");
                    final String actionUrl = activity.getString("action_url");
                    // If today is already in the list, the button shows the server title, turns
                    // grey and is disabled; otherwise a click opens the route from "action" and
                    // "action_url".
                    if (alreadyChecked.contains(String.valueOf(todayNum))) {
                        mTvSignGetScore.setText(title);
                        mTvSignGetScore.setBackgroundResource(R.drawable.bg_gray_radius_px35);
                        mTvSignGetScore.setTextColor(getResources().getColor(R.color.color_cac8c8));
                        mTvSignGetScore.setEnabled(false);
                    } else {
                        mTvSignGetScore.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Utils.openRoute(getContext(), action, actionUrl);
                            }
                        });
                    }
                    mTvSignGetScore.setVisibility(View.VISIBLE);
                } else {
                    mTvSignGetScore.setVisibility(View.INVISIBLE);
                }
                // Without a "score" block the score view keeps its layout text and gets no click
                // handler.
                JsonObject score = responseObj.getJsonObject("score");
                if (score != null) {
                    final String action = score.getString("action");
                    final String actionUrl = score.getString("action_url");
                    String title = score.getString("title");
                    mTvSignScore.setText(title);
                    mTvSignScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(getContext(), action, actionUrl);
                        }
                    });
                }
                // The streak is kept in continuousDays so changeScore can show one more after a
                // sign-in.
                continuousDays = responseObj.getInt("running");
                mTvSignDayNum.setText(String.valueOf("您已连续签到" + continuousDays + "天"));
            }

            @Override
            public boolean onFailure(int tag) {
                dismissProgress();
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject responseObj, int tag, boolean byNetwork) {
                dismissProgress();
                return false;
            }
        });
    }

    /**
     * Calendar.MONTH is zero-based, so January (0) shows as "1月签到日历".
     */
    private void showMonthTitle() {
        Calendar calendar = Calendar.getInstance();
        String monthSign = String.valueOf(calendar.get(Calendar.MONTH) + 1 + "月签到日历");
        mTvSignMonthTitle.setText(monthSign);
    }

    /**
     * The title bar has a transparent background, no menu icon or text, and a back button that
     * finishes the activity.
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("今日打卡");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        commonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Undoes the ButterKnife binding and the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
