/*
 * ViewPagerLayoutManager (com.leochuan) working replacement: a horizontal carousel. Items sit in
 * one row, the first one centred at the start, itemSpace pixels apart; an item is scaled down
 * (to minScale, 0.8) the farther its centre is from the middle of the list, and a scroll of dx
 * pixels moves the items by dx * moveSpeed.
 */
package com.leochuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ScaleLayoutManager extends RecyclerView.LayoutManager {

    private static final float MIN_SCALE = 0.8f;

    private final int itemSpace;

    private final float moveSpeed;

    /**
     * How far the row has scrolled, in the same pixels as item positions.
     */
    private float offset;

    private float interval;

    private int itemWidth;

    private int itemHeight;

    private int pendingPosition = RecyclerView.NO_POSITION;

    private ScaleLayoutManager(Builder builder) {
        this.itemSpace = builder.itemSpace;
        this.moveSpeed = builder.moveSpeed;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        View scrap = recycler.getViewForPosition(0);
        measureChildWithMargins(scrap, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(scrap);
        itemHeight = getDecoratedMeasuredHeight(scrap);
        recycler.recycleView(scrap);
        interval = itemWidth + itemSpace;
        if (pendingPosition != RecyclerView.NO_POSITION) {
            offset = pendingPosition * interval;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        offset = Math.max(0, Math.min(offset, maxOffset(state.getItemCount())));
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler, state.getItemCount());
    }

    private float maxOffset(int itemCount) {
        return (itemCount - 1) * interval;
    }

    private void layoutItems(RecyclerView.Recycler recycler, int itemCount) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + width / 2f;
        for (int i = 0; i < itemCount; i++) {
            float itemCenter = centerX + i * interval - offset;
            float left = itemCenter - itemWidth / 2f;
            if (left + itemWidth < 0 || left > getWidth()) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int top = getPaddingTop() + (height - itemHeight) / 2;
            layoutDecorated(view, (int) left, top, (int) left + itemWidth, top + itemHeight);
            float distance = Math.min(Math.abs(itemCenter - centerX), interval);
            float scale = interval == 0 ? 1f : 1f - distance / interval * (1f - MIN_SCALE);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        // Scrapped views that were not laid out again go back to the pool.
        List<RecyclerView.ViewHolder> scrapList = recycler.getScrapList();
        for (int i = scrapList.size() - 1; i >= 0; i--) {
            removeAndRecycleView(scrapList.get(i).itemView, recycler);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0 || moveSpeed == 0) {
            return 0;
        }
        float target = offset + dx * moveSpeed;
        float clamped = Math.max(0, Math.min(target, maxOffset(state.getItemCount())));
        int consumed = target == clamped ? dx : (int) ((clamped - offset) / moveSpeed);
        offset = clamped;
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (interval > 0 && moveSpeed != 0) {
            recyclerView.smoothScrollBy((int) ((position * interval - offset) / moveSpeed), 0);
        }
    }

    /**
     * The position of the item nearest to the middle.
     */
    public int getCurrentPosition() {
        return interval == 0 ? 0 : Math.round(offset / interval);
    }

    /**
     * The scroll (in pixels of dx) that brings the nearest item to the middle.
     */
    public int getOffsetToCenter() {
        if (interval == 0 || moveSpeed == 0) {
            return 0;
        }
        return (int) ((getCurrentPosition() * interval - offset) / moveSpeed);
    }

    public static class Builder {

        private final int itemSpace;

        private float moveSpeed = 1.0f;

        public Builder(int itemSpace) {
            this.itemSpace = itemSpace;
        }

        /**
         * How many pixels the items move per pixel scrolled.
         */
        public Builder setMoveSpeed(float moveSpeed) {
            this.moveSpeed = moveSpeed;
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(this);
        }
    }
}
