/*
 * Shows a paged image carousel built from a JsonObject list, with dot indicators and automatic
 * advance. setDataList installs a fresh adapter, rebuilds the dots and starts the timer. Every
 * page change, by the timer or a swipe, goes through onPageSelected, which repaints the dots and
 * posts the next turnPage with that page's delay. scheduleNext cancels before posting, so at most
 * one turnPage is pending, and it posts nothing while the attached flag, kept by the attach and
 * detach callbacks, is false.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每条数据一页图片（image），底部圆点指示当前页，显示中按各页的停留时间
 * （setUpdateTime，秒，0 时为 3 秒）自动翻到下一页，最后一页之后回到第一页。
 * 高度按 setAspectRatio 的 宽/高 比由宽度算出。点击某页回调它的 action / action_url。
 */
public class BannerView extends FrameLayout {

    /**
     * Receives the tapped page view, its index, the item's action and action_url strings, and the
     * item itself.
     */
    public interface onItemClickListener {
        void onClick(View v, int index, String content, String url, JsonObject jsonObject);
    }

    private static final int DEFAULT_SECONDS = 3;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<JsonObject> dataList = new ArrayList<>();
    /**
     * Per-page delays in seconds, indexed like dataList; setUpdateTime stores the list it is given
     * by reference, or an empty list for null.
     */
    private List<Integer> updateTimes = new ArrayList<>();
    /**
     * Width divided by height; 0 or below leaves the height to the normal measure.
     */
    private float aspectRatio;
    private onItemClickListener itemClickListener;
    /**
     * True between attach and detach; scheduleNext posts nothing while it is false.
     */
    private boolean attached;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = dataList.size();
            if (count > 1) {
                // Wraps from the last page to index 0 with an animated scroll; e.g. with 3 pages,
                // 2 goes to 0. The resulting onPageSelected schedules the next turn, which keeps
                // the cycle going.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicatorLayout, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A manual swipe also lands here, so the countdown restarts for the newly shown
                // page.
                updateIndicator(position);
                scheduleNext();
            }
        });
    }

    /** 宽/高 比，如 2 表示宽是高的两倍。 */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /** 每一页的停留秒数，与数据一一对应。 */
    public void setUpdateTime(List<Integer> updateTimes) {
        this.updateTimes = updateTimes == null ? new ArrayList<Integer>() : updateTimes;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDataList(List<JsonObject> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        // A new adapter makes the ViewPager drop the old pages and start at index 0, which the
        // indicator and timer calls below assume.
        viewPager.setAdapter(new BannerAdapter());
        indicatorLayout.removeAllViews();
        // One page or none gets no dots and, in scheduleNext, no timer.
        if (dataList.size() > 1) {
            for (int i = 0; i < dataList.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                indicatorLayout.addView(dot, params);
            }
        }
        updateIndicator(0);
        scheduleNext();
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // A new oval per dot: opaque white for the current page, half-transparent white for
            // the rest; with no dots the loop does nothing.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private void scheduleNext() {
        // Cancelling first keeps at most one turn pending, even when called again before it fires.
        removeCallbacks(turnPage);
        if (!attached || dataList.size() <= 1) {
            return;
        }
        int position = viewPager.getCurrentItem();
        int seconds = DEFAULT_SECONDS;
        // Missing, null or non-positive entries fall back to 3 seconds; e.g. times [5, 0] give 5 s
        // on page 0 and 3 s on page 1.
        if (position < updateTimes.size() && updateTimes.get(position) != null && updateTimes.get(position) > 0) {
            seconds = updateTimes.get(position);
        }
        postDelayed(turnPage, seconds * 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Restarts the countdown for the current page, since detaching removed it.
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Drops the pending turn so no page change runs while off the window.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applies only with a ratio set and a bounded width: e.g. width 360 and ratio 2 force an
        // exact height of 180.
        if (aspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float value) {
        // Converts dp to pixels, rounded to the nearest pixel.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final JsonObject item = dataList.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image URL comes from the item's image field.
            AppImageLoader.load(container.getContext(), imageView, item.getString("image"));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v, position, item.getString("action"),
                                item.getString("action_url"), item);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added, since that view is the key object.
            container.removeView((View) object);
        }
    }
}
