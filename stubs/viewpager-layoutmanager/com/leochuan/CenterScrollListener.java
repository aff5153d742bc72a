/*
 * ViewPagerLayoutManager (com.leochuan) working replacement: when a ScaleLayoutManager list stops
 * scrolling, scrolls the item nearest to the middle into the middle.
 */
package com.leochuan;

import android.support.v7.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof ScaleLayoutManager) {
            int delta = ((ScaleLayoutManager) layoutManager).getOffsetToCenter();
            if (delta != 0) {
                recyclerView.smoothScrollBy(delta, 0);
            }
        }
    }
}
