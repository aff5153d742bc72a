/*
 * A lazily created singleton that reaches into the TabLayout's first child, the tab strip. It
 * gives every current tab an equal weight, with no padding and fixed side margins, so each tab and
 * its indicator become narrower.
 */
package com.zalsaro.util;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * TabLayout指示器宽度：给每个tab左右留出边距，指示器随tab变窄
 */
public class TablayoutManager {

    private static TablayoutManager instance;

    public static synchronized TablayoutManager getInstance() {
        if (instance == null) {
            instance = new TablayoutManager();
        }
        return instance;
    }

    /**
     * @param leftDip  每个tab左边距（dp）
     * @param rightDip 每个tab右边距（dp）
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // The strip must be the first child and a ViewGroup, otherwise nothing changes. Tabs added
        // after this call keep their default layout.
        if (tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // Dip values are converted to pixels and truncated, for example 10 dp at density 3 gives
        // 30 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                tabs.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            // Padding is cleared so the margins alone decide the gap around each tab.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip equally among the tabs before the margins are
            // taken off each one.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
