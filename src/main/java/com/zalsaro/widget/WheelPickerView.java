/*
 * Shows a vertical list of strings as a scroll wheel whose middle row is the selection. fill
 * rebuilds the rows with itemOffset blank rows at each end, and onMeasure fixes the height at
 * 2*itemOffset+1 rows. When a touch ends, stopCheck polls until scrolling stops, then snap aligns
 * to a row, recolours and notifies. A scroll offset of index*itemHeight puts item index in the
 * middle row.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：竖向排开的一列文字，中间一格为选中项（上下两条线之间，字色更深），
 * 上下各露出 itemOffset 格。松手后停到最近的一格，并回调 {@link OnScrollListener}。
 */
public class WheelPickerView extends ScrollView {

    public interface OnScrollListener {
        /** index 从 0 起，对应 setItems 给的列表。 */
        void onScroll(int index, String item);
    }

    private final LinearLayout container;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private int itemOffset = 1;
    private int itemHeight;
    private int selectedIndex;
    /**
     * -1 means no stop check is in progress; otherwise it holds the scroll offset seen at the last
     * poll.
     */
    private int lastCheckY = -1;
    private OnScrollListener onScrollListener;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // The wheel counts as stopped once two polls 50 ms apart read the same offset, which
            // waits out a fling.
            if (y != lastCheckY) {
                lastCheckY = y;
                postDelayed(this, 50);
                return;
            }
            lastCheckY = -1;
            snap();
        }
    };

    public WheelPickerView(Context context) {
        this(context, null);
    }

    public WheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        linePaint.setColor(0xFF05C0FD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** 选中项上下各显示几格。 */
    public void setItemOffset(int itemOffset) {
        this.itemOffset = itemOffset;
        // Rebuilding the rows keeps the blank padding equal to the new offset, and onMeasure then
        // reads the offset for the new height.
        fill();
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // A new list resets the selection to the first item without calling the listener.
        selectedIndex = 0;
        fill();
        scrollTo(0, 0);
    }

    /** 选中与 item 文字相同的一项；找不到时不变。 */
    public void setSelectedItem(String item) {
        final int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        selectedIndex = index;
        refreshColors();
        // Posted because before layout the child has no height and ScrollView clamps scrollTo to
        // zero. The listener is not called here.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * itemHeight);
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    private void fill() {
        container.removeAllViews();
        for (int i = 0; i < itemOffset; i++) {
            container.addView(createItem(""));
        }
        for (String item : items) {
            container.addView(createItem(item));
        }
        for (int i = 0; i < itemOffset; i++) {
            container.addView(createItem(""));
        }
        refreshColors();
        requestLayout();
    }

    private TextView createItem(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        return textView;
    }

    private void refreshColors() {
        for (int i = 0; i < items.size(); i++) {
            // Item i sits after the itemOffset blank rows.
            TextView textView = (TextView) container.getChildAt(i + itemOffset);
            if (textView != null) {
                textView.setTextColor(i == selectedIndex ? 0xFF05C0FD : 0xFFBBBBBB);
            }
        }
    }

    private void snap() {
        if (items.isEmpty()) {
            return;
        }
        // For example, itemHeight 80 px and scrollY 130 give 1.625, which rounds to index 2 and a
        // scroll to 160. The clamp keeps the index within the list.
        int index = Math.round(getScrollY() / (float) itemHeight);
        index = Math.max(0, Math.min(items.size() - 1, index));
        smoothScrollTo(0, index * itemHeight);
        // The listener fires only on a changed index, so settling back on the same row notifies
        // nobody.
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshColors();
            if (onScrollListener != null) {
                onScrollListener.onScroll(index, items.get(index));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(stopCheck);
            // Seeding with the current offset means a release without a fling snaps at the first
            // poll.
            lastCheckY = getScrollY();
            postDelayed(stopCheck, 50);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the default offset 1 and 40dp rows the view is 120dp tall, whatever height the
        // parent asks for.
        int height = itemHeight * (itemOffset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // This canvas is already shifted by the scroll, so adding getScrollY keeps both lines
        // fixed on screen around the middle row.
        float top = getScrollY() + itemHeight * itemOffset;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
