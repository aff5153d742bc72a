/*
 * Pull-to-refresh layout that does not intercept gestures that turn out mostly sideways. On each
 * touch it records the down point and compares later moves against the system touch slop. Once a
 * drag is judged sideways, it stops intercepting until the gesture ends.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新。横向为主的滑动不拦截，留给里面可以横向滑动的视图（翻页、横向列表）。
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    /**
     * Set once a gesture is judged sideways; cleared on down, up and cancel.
     */
    private boolean horizontalDrag;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event still reaches the parent class below, so it can record its own
                // starting point.
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Sideways needs horizontal travel past the slop and greater than vertical travel;
                // for example, with slop 16, dx 20 and dy 5 qualifies, while dx 20 and dy 25 does
                // not.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
            default:
                break;
        }
        // Any other gesture falls through to normal pull-to-refresh interception.
        return super.onInterceptTouchEvent(ev);
    }
}
