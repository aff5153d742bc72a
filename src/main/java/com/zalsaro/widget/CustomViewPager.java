/*
 * Pager that ignores touch completely, so pages change only through setCurrentItem, while child
 * views still get their own touches.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主页各个标签页的容器：只随底部标签切换（setCurrentItem），手指滑动不翻页。
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touches go on to the child views of the current page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refuses every touch, so a swipe cannot start dragging between pages.
        return false;
    }
}
