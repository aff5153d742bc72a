/*
 * Draws the divider drawable into the gaps between RecyclerView cells and reserves those gaps.
 * getItemOffsets gives each cell a right gap of the line width unless it ends its row, and a
 * bottom gap of the line height unless it is in the last row; onDraw paints the same drawable into
 * those gaps for each child on screen. Both decide by adapter position with isLastColumn and
 * isLastRow, using a span count of 1 for any layout manager that is not a GridLayoutManager.
 */
package com.zalsaro.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines between the cells of a RecyclerView: the divider drawable is drawn under each cell
 * and to its right, except after the last column and below the last row. The drawable is taken
 * from the list's own context the first time it is needed.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerRes;
    /**
     * Loaded once from the first list's context and then reused by every later call.
     */
    private Drawable divider;

    public DividerGridItemDecoration(int dividerRes) {
        this.dividerRes = dividerRes;
    }

    private Drawable getDivider(RecyclerView parent) {
        if (divider == null) {
            divider = parent.getContext().getResources().getDrawable(dividerRes);
        }
        return divider;
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager counts as one column, so every item is a last column and no
        // vertical lines are drawn.
        return 1;
    }

    private int lineWidth(Drawable d) {
        // getIntrinsicWidth returns -1 for a drawable with no intrinsic size, so at least 1 px is
        // used.
        return Math.max(d.getIntrinsicWidth(), 1);
    }

    private int lineHeight(Drawable d) {
        return Math.max(d.getIntrinsicHeight(), 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable d = getDivider(parent);
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The horizontal line runs past the cell's right edge by one line width, which also
            // fills the corner where it crosses the vertical line.
            if (!isLastRow(position, spanCount, itemCount)) {
                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin + lineWidth(d);
                int top = child.getBottom() + params.bottomMargin;
                d.setBounds(left, top, right, top + lineHeight(d));
                d.draw(c);
            }
            if (!isLastColumn(position, spanCount)) {
                // The vertical line covers the cell's full height including its top and bottom
                // margins.
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                int left = child.getRight() + params.rightMargin;
                d.setBounds(left, top, left + lineWidth(d), bottom);
                d.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable d = getDivider(parent);
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // With a span count of 3, positions 2, 5 and 8 end their rows and get no right gap.
        int right = isLastColumn(position, spanCount) ? 0 : lineWidth(d);
        int bottom = isLastRow(position, spanCount, itemCount) ? 0 : lineHeight(d);
        outRect.set(0, 0, right, bottom);
    }

    private boolean isLastColumn(int position, int spanCount) {
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // Rounds up: 7 items over 3 columns give (7 + 2) / 3 = 3 rows, so only position 6 (row 2)
        // counts as last row, and positions 4 and 5 in row 1 still get a bottom line.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount >= rows - 1;
    }
}
