/*
 * Shows a question with shared material on top and its sub-questions below. setQuestions builds
 * the material into a scrolling area and one ContentAdapter per item in a ViewPager, and a drag
 * handle between the two resizes them. The adapters and their fragments are kept in two lists in
 * the same order. Pages load lazily through preloadPages around the current page: on setup, on
 * showQuestion, and once the pager has rested for 800 ms after settling. setQuestionParams must be
 * called before setQuestions, because addAdapter copies those fields into each adapter.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalsaro.R;
import com.zalsaro.activity.QuestionShowActivity;
import com.zalsaro.adapter.ContentAdapter;
import com.zalsaro.adapter.CustomFragmentStateAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.QuestionViewBuilder;
import com.zalsaro.network.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuestionComplexFragment extends CommonFragment implements View.OnTouchListener {
    private LinearLayout dragView;
    private ScrollView scrollView;
    private ViewPager pager;
    private LinearLayout contentLayout;
    /**
     * fragments[i] is the fragment of adapters[i]; both lists are filled only through addAdapter
     * and cleared together.
     */
    private List<QuestionContentFragment> fragments;
    private List<ContentAdapter> adapters = new ArrayList<>();
    private CustomFragmentStateAdapter pagerAdapter;
    private String extraText;
    /**
     * left through bottom hold the handle's last computed bounds during a drag.
     */
    private float lastTouchY;
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Last pager scroll state; 0 equals ViewPager.SCROLL_STATE_IDLE, which the idle timer checks.
     */
    private int scrollState = 0;
    /**
     * Set when the pager enters SCROLL_STATE_SETTLING and cleared when the delayed preload runs.
     */
    private boolean pendingScroll = false;
    private int sourceType = 0;
    private boolean showAnswers;
    private JsonObject questionData;
    private boolean expanded;
    /**
     * Stops setQuestions from rebuilding unless forced; reset in onCreateView so that a new view
     * is always filled again.
     */
    private boolean initialized = false;
    private int currentPosition = 0;

    public QuestionComplexFragment() {
        fragments = new ArrayList<>();
    }

    /**
     * Each adapter receives the current values from setQuestionParams, so those must be set first.
     */
    private void addAdapter(QuestionShowActivity.OnClickItemToNext clickItemToNext, JsonObject item, int count, int size, String area_body) {
        ContentAdapter adapter = new ContentAdapter(getActivity(), clickItemToNext, item, count, sourceType, size, area_body, showAnswers, questionData, expanded);
        adapters.add(adapter);
        fragments.add(adapter.getFragment());
    }

    // 设定预加载页面
    public void preloadPages(int page) {
        // Loads the page and up to two neighbours on each side that lie within range. With 5
        // pages, page 0 loads 0, 1 and 2, and page 3 loads 3, 4, 2 and 1, because page+2 = 5 is
        // out of range. The check page - 1 > 0 guards index page - 2.
        if (adapters.size() > page) {
            adapters.get(page).load();
            if (page + 1 < adapters.size()) {
                adapters.get(page + 1).load();
            }
            if (page > 0) {
                adapters.get(page - 1).load();
            }
            if (page - 1 > 0) {
                adapters.get(page - 2).load();
            }
            if (page + 2 < adapters.size()) {
                adapters.get(page + 2).load();
            }
        }
    }

    public void setQuestionParams(int sourceType, String extraText, boolean showAnswers, JsonObject questionData, boolean expanded) {
        this.sourceType = sourceType;
        this.extraText = extraText;
        this.showAnswers = showAnswers;
        this.questionData = questionData;
        this.expanded = expanded;
    }

    public void setQuestions(QuestionShowActivity.OnClickItemToNext clickItemToNext, List<Object> headerList, List<JsonObject> data, int textSize, int size, int total, boolean forceUpdate, List<QuestionShowActivity.QuestionInfo> questions) {
        // A second call without forceUpdate changes nothing, including the header content.
        if (!initialized || forceUpdate) {
            QuestionViewBuilder builder = new QuestionViewBuilder(getContext(), textSize);
            builder.build(contentLayout, headerList);

            // The pager exists only after onCreateView; until then initialized stays false, so a
            // later call builds the pages.
            if (pager != null) {
                initialized = true;
                pager.setVisibility(View.VISIBLE);
                fragments.clear();
                adapters.clear();
                for (int i = 0; i < data.size(); ++i) {
                    JsonObject object = data.get(i);
                    // With a positive size, item i gets number size + i (size 5 and i 2 give 7);
                    // otherwise the number is read from the item's "title" field.
                    int count = size + i;
                    if (size <= 0) {
                        count = object.getInt("title");
                    }
                    // total is passed as the adapter's size. The order string comes from questions
                    // at index count, except that a count equal to questions.size() uses the last
                    // entry.
                    addAdapter(clickItemToNext, object, count, total, questions.get(count == questions.size() ? questions.size() - 1 : count).order);
                }
                pagerAdapter = new CustomFragmentStateAdapter(getChildFragmentManager(), fragments);
                pager.setAdapter(pagerAdapter);
                // currentPosition keeps its value across rebuilds, so the pages around the
                // question shown before are loaded.
                preloadPages(currentPosition);
            }
        }
    }

    @Override
    public void showQuestion(int position) {
        if (pager != null) {
            // Jumps without animation and records the position itself, then loads the
            // neighbourhood at once instead of waiting for the idle timer.
            pager.setCurrentItem(position, false);
            currentPosition = position;
            preloadPages(position);
        }
    }


    @Override
    public void refresh() {
        for (QuestionContentFragment fragment : fragments) {
            fragment.refresh();
        }
        if (pager != null) {
            // Moving to page 0 and back makes the pager show the current page again after every
            // fragment has refreshed; the position is read from the pager itself.
            int currentPosition = pager.getCurrentItem();
            pager.setCurrentItem(0);
            pager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_complex_fragment, container, false);
        dragView = (LinearLayout) view.findViewById(R.id.drag);

        initialized = false;
        dragView.setOnTouchListener(this);
        pager = (ViewPager) view.findViewById(R.id.vp_complex_pager);
        pager.setOffscreenPageLimit(2);
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        contentLayout = (LinearLayout) view.findViewById(R.id.content);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager.getLayoutParams();
        // The pager starts at a quarter of the screen height, 480 pixels on a screen 1920 pixels
        // high; dragging the handle changes it later.
        params.height = metrics.heightPixels / 4;
        pager.setLayoutParams(params);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // Only a scroll that passes through settling, such as the snap after a release,
                // marks a preload as pending.
                if(state == ViewPager.SCROLL_STATE_SETTLING) {
                    pendingScroll = true;
                }
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    // preload once the pager has stayed idle for a while
                    final Timer idleTimer = new Timer();
                    // The timer fires once after 800 ms and cancels itself. The preload runs only
                    // if the pager is still idle then and a settle happened, so quick swipes do
                    // not load every page passed on the way.
                    idleTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            idleTimer.cancel();
                            if(scrollState == 0 && pendingScroll) {
                                pendingScroll = false;
                                preloadPages(currentPosition);
                            }
                        }
                    }, 800);

                }
            }
        });
        // No adapters exist until setQuestions, so on a fresh view this call finds an empty list
        // and loads nothing.
        preloadPages(currentPosition);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuestionComplexFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionComplexFragment");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // The handle may move down only as far as the pager's current bottom edge.
        int maxBottom = pager.getBottom();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The handle moves by the raw Y change since the last event and is clamped between
                // the top of the layout and maxBottom. For example, with a 40-pixel handle and
                // maxBottom 1200, a move to bottom 1230 is clamped to bottom 1200 and top 1160.
                float offsetY = event.getRawY() - lastTouchY;
                left = v.getLeft();
                top = (int) (v.getTop() + offsetY);
                right = v.getRight();
                bottom = (int) (v.getBottom() + offsetY);
                if (top < 0) {
                    top = 0;
                    bottom = v.getHeight();
                }
                if (bottom > maxBottom) {
                    bottom = maxBottom;
                    top = maxBottom - v.getHeight();
                }
                // The scroll area spans from 0 to the handle's top and the pager from the handle's
                // bottom to maxBottom, so the three views stay stacked without gaps.
                scrollView.layout(left, 0, right, top);
                v.layout(left, top, right, bottom);
                pager.layout(left, bottom, right, maxBottom);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
                // Writing the pager's new laid-out height into its layout params keeps that height
                // on the next layout pass instead of the quarter-screen value.
                layoutParams.height = pager.getHeight();
                pager.setLayoutParams(layoutParams);
                // lastTouchY is updated on each move, so every offset is measured from the
                // previous event, not from the first touch.
                lastTouchY = event.getRawY();
                break;

        }
        // Returning true claims the gesture from ACTION_DOWN onward, which is needed to receive
        // the following ACTION_MOVE events.
        return true;
    }
}
