/*
 * Turns a long press on a row into a drag. The down event schedules a delayed task that starts the
 * drag, unless the finger moves past the touch slop or lifts first. While dragging, the list
 * intercepts every event and shows a snapshot of the row in its overlay that follows the finger.
 * It reports the start, the row under the snapshot's centre on each move, and the release to the
 * adapter, which does the reordering. The dragging flag and the down position are shared by both
 * touch handlers and the three drag steps.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalsaro.adapter.DragListAdapter;

/**
 * 可拖动排序的列表（适配器为 {@link DragListAdapter}）：长按一行后它跟着手指上下移动，
 * 经过别的行时两行交换位置，松手放下。拖动期间外层的滚动视图不接手势。
 */
public class DragListView extends ListView {

    private final int touchSlop;
    private final int longPressTimeout;
    private float downX;
    private float downY;
    /**
     * Adapter position under the down event. startDrag reads it later to find the row to lift.
     */
    private int downPosition = INVALID_POSITION;
    private boolean dragging;
    private BitmapDrawable dragImage;
    private int dragImageTop;
    /**
     * Distance from the row's top to the finger at the press, so the snapshot keeps the same grip
     * point as it moves. For example, a row top at 300 and a press at y 340 give 40.
     */
    private float dragOffsetY;

    private final Runnable startDragRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    private DragListAdapter getDragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragListAdapter ? (DragListAdapter) adapter : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                if (downPosition != INVALID_POSITION && getDragAdapter() != null) {
                    // The drag starts only if no later move past the touch slop, up or cancel
                    // removes this task before the long-press timeout ends.
                    postDelayed(startDragRunnable, longPressTimeout);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    removeCallbacks(startDragRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDragRunnable);
                break;
            default:
                break;
        }
        // Returning true while dragging sends the rest of the gesture to onTouchEvent instead of
        // the child row.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the list itself is the touch target, onInterceptTouchEvent is not called for later
        // events, so the same cancel checks are repeated here before normal list handling.
        if (!dragging) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE
                    && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                removeCallbacks(startDragRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(startDragRunnable);
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveDrag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag() {
        DragListAdapter adapter = getDragAdapter();
        // The child index is the adapter position minus the first visible position. If the row has
        // scrolled out of view, getChildAt gives null and no drag starts.
        View row = getChildAt(downPosition - getFirstVisiblePosition());
        if (adapter == null || row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the row as it looks now into a bitmap, so the overlay can move the picture while
        // the real row stays in the list.
        row.draw(new Canvas(bitmap));
        dragImage = new BitmapDrawable(getResources(), bitmap);
        dragImage.setAlpha(200);
        dragImageTop = row.getTop();
        dragOffsetY = downY - row.getTop();
        dragImage.setBounds(row.getLeft(), dragImageTop, row.getRight(), dragImageTop + row.getHeight());
        getOverlay().add(dragImage);
        dragging = true;
        if (getParent() != null) {
            // Keeps parent scrolling views from taking the gesture for the rest of the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // The adapter gets the row's full pitch, row height plus divider.
        adapter.startDrag(downPosition, row.getHeight() + getDividerHeight());
    }

    private void moveDrag(float y) {
        if (dragImage == null) {
            return;
        }
        int height = dragImage.getBounds().height();
        // The snapshot's top is clamped so it stays inside the list. For a 1000 px list, a 120 px
        // image and an offset of 80, a finger at y 50 gives a raw top of -30, which becomes 0; a
        // finger at y 1100 gives 880.
        dragImageTop = (int) Math.max(0, Math.min(getHeight() - height, y - dragOffsetY));
        dragImage.setBounds(dragImage.getBounds().left, dragImageTop, dragImage.getBounds().right, dragImageTop + height);
        invalidate();
        // The row under the snapshot's centre is the target. INVALID_POSITION, for example over
        // empty space, skips the adapter call for this move.
        int target = pointToPosition(getWidth() / 2, dragImageTop + height / 2);
        DragListAdapter adapter = getDragAdapter();
        if (target != INVALID_POSITION && adapter != null) {
            adapter.moveDrag(target);
        }
    }

    private void stopDrag() {
        // Cleared first so the next gesture is treated as a normal touch.
        dragging = false;
        if (dragImage != null) {
            getOverlay().remove(dragImage);
            dragImage = null;
        }
        DragListAdapter adapter = getDragAdapter();
        if (adapter != null) {
            adapter.stopDrag();
        }
    }
}
