package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 外层滚动视图。里面的拖动列表正在拖动条目时 setScroll(true)，这期间本视图不滚动，
 * 手势全部交给列表；setScroll(false) 后恢复滚动。
 */
public class MyScrollView extends ScrollView {

    private boolean childScrolling;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean childScrolling) {
        this.childScrolling = childScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !childScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !childScrolling && super.onTouchEvent(ev);
    }
}
