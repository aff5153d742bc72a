/*
 * Daily check-in list screen with a header that shows today's date, rank, check-in time, days
 * checked and a month calendar. initView inflates and binds the header, so its views exist before
 * data arrives. onDataLoaded then fills the header and rebuilds one calendar event per day of the
 * current month up to today. markTodayChecked recolors today's event in place and relies on that
 * list already being built. Returning from the course manage screen with RESULT_OK reloads the
 * data.
 */
package com.zalsaro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.zalsaro.R;
import com.zalsaro.activity.TrendingActivity;
import com.zalsaro.activity.course.CourseManageActivity;
import com.zalsaro.common.ParentListFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DailyExercisesListFragment extends ParentListFragment {

    //顶部日历控件背景
    @BindView(R.id.calendarContainer)
    View calendarContainer;

    //今日日期
    @BindView(R.id.tv_today)
    TextView tvToday;

    //设置
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;

    //排名
    @BindView(R.id.tv_rank)
    TextView tvRank;

    //打卡时间
    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.ll_trending)
    LinearLayout llTrending;

    //已打卡天数
    @BindView(R.id.tv_count)
    TextView tvCount;

    //打卡动态
    @BindView(R.id.tv_trending)
    TextView tvTrending;

    //日历控件View
    @BindView(R.id.calendar)
    CompactCalendarView calendarView;

    //关闭
    @BindView(R.id.close)
    View close;

    //顶部拦截
    @BindView(R.id.fl_intercept)
    FrameLayout flIntercept;

    /**
     * Bound to the header view in initHeaderView and released in onDestroyView.
     */
    Unbinder unbinder;

    //存储日历控件事件集合
    private List<Event> events = new ArrayList<>();

    /**
     * Inflated once per initView and added to the list adapter as its header.
     */
    private View headerView;

    /**
     * Stores the url under "url" in the new fragment's arguments.
     */
    public static DailyExercisesListFragment newInstance(String url) {
        DailyExercisesListFragment fragment = new DailyExercisesListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private void initHeaderView() {
        // Binding against headerView means the @BindView fields and the @OnClick handler resolve
        // only to views inside this header.
        headerView = getInflater().inflate(R.layout.daily_header_view, null);
        unbinder = ButterKnife.bind(this, headerView);
        //设置今日日期
        tvToday.setText("每日打卡：" + Utils.formatDate(new Date(), "yyyy-MM-dd"));

        //初始化日历控件
        calendarView.setLocale(TimeZone.getDefault(), Locale.CHINESE);
        //周日位于第一列
        calendarView.setFirstDayOfWeek(1);
        // Starts the calendar on the current month, the same month onDataLoaded builds events for.
        calendarView.setCurrentDate(new Date());
        // Column names follow the Sunday-first order set above.
        calendarView.setDayColumnNames(new String[]{"日", "一", "二", "三", "四", "五", "六"});

        // Together with setEnabled(false) below, this leaves the calendar display-only.
        calendarView.setFocusable(false);
        calendarView.setFocusableInTouchMode(false);
        calendarView.setClickable(false);
        //设置顶部拦截
        flIntercept.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Giving the frame a click listener makes it clickable, so it consumes taps that would
        // otherwise reach the views under it.
        flIntercept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        calendarView.setEnabled(false);

        // getAdapter must already exist when initView runs, since the header is added here.
        getAdapter().addHeaderView(headerView);
    }

    //更新日历控件数据和其他数据（排名，打卡时间，打卡次数）
    @Override
    public void onDataLoaded(JsonObject data) {
        super.onDataLoaded(data);
        String rank = data.getString("rank");
        // An empty or missing rank shows "--" instead of a number.
        if (TextUtils.isEmpty(rank)) {
            tvRank.setText("今日排名：--");
        } else {
            tvRank.setText("今日排名：第" + rank + "名");
        }

        String time = data.getString("time");
        if (TextUtils.isEmpty(time)) {
            tvTime.setText("今日打卡时间：--");
        } else {
            tvTime.setText("今日打卡时间：" + time);
        }

        // Expected to be comma-separated days of the current month, for example "1,3,5".
        String signin = data.getString("signin");
        Calendar calendar = Calendar.getInstance();
        // An empty signin still splits into one empty entry, which is why the count below checks
        // isEmpty rather than using arr.length alone.
        String[] arr = signin.split(",");
        List asList = Arrays.asList(arr);

        // One event is added per day from day 1 through today, so index day−1 of events holds
        // that day; markTodayChecked depends on this.
        events.clear();
        calendarView.removeAllEvents();
        // Example: today is the 5th and signin is "1,3". Days 1 and 3 get the checked-in color,
        // days 2, 4 and 5 get gray, and the count shows 2.
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= today; i++) {
            // Only the day changes, so each event's time is that day at the current clock time.
            calendar.set(Calendar.DAY_OF_MONTH, Utils.toInt(i));
            // Matching compares strings, so an entry such as "03" would not match day 3.
            if (asList.contains(String.valueOf(i))) {//打卡
                events.add(new Event(Color.parseColor("#499ef3"), calendar.getTimeInMillis()));
            } else {//未打卡
                events.add(new Event(Color.GRAY, calendar.getTimeInMillis()));
            }
        }

        // The count is the number of entries in signin (none when it is empty), not the number of blue events.
        tvCount.setText("已打卡：" + (TextUtils.isEmpty(signin) ? 0 : arr.length) + "天");
        // The calendar was cleared above, so it ends up showing only the rebuilt list.
        calendarView.addEvents(events);

    }

    //更新日历控件的今日打卡数据
    public void markTodayChecked(String rank, String time) {
        Calendar calendar = Calendar.getInstance();
        // Uses index day−1, so events must already hold every day through today from onDataLoaded;
        // a shorter list makes List.set throw IndexOutOfBoundsException.
        events.set(calendar.get(Calendar.DAY_OF_MONTH) - 1, new Event(Color.parseColor("#499ef3"), calendar.getTimeInMillis()));
        calendarView.addEvents(events);

        // Shows the calendar again, even if the close button had hidden it.
        calendarContainer.setVisibility(View.VISIBLE);
        //设置排名，打卡时间
        if (!TextUtils.isEmpty(rank)) {
            tvRank.setText("今日排名：第" + rank + "名");
        } else {
            tvRank.setText("今日排名 --");
        }

        if (!TextUtils.isEmpty(time)) {
            tvTime.setText("今日打卡时间：" + time);
        } else {
            tvTime.setText("今日打卡时间：--");
        }
    }

    @Override
    protected void initView(View view) {
        initHeaderView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave the current data as is.
        if (resultCode == Activity.RESULT_OK) {
            loadData(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the header bindings made in initHeaderView.
        unbinder.unbind();
    }

    /**
     * All three ids are header views, handled through the header binding.
     */
    @OnClick({R.id.ll_trending, R.id.close, R.id.ll_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_trending://跳转打卡动态界面
                startActivity(new Intent(getContext(), TrendingActivity.class));
                break;
            case R.id.close://隐藏日历
                calendarContainer.setVisibility(View.GONE);
                break;
            case R.id.ll_setting://跳转课程管理界面
                // The result of this screen comes back through onActivityResult, where RESULT_OK
                // reloads the list.
                startForResult(new Intent(getContext(), CourseManageActivity.class));
                break;
        }
    }
}
