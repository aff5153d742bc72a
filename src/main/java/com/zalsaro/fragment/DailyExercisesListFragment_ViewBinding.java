/*
 * Binds the views of a DailyExercisesListFragment into its fields by resource ID and sends clicks
 * on the settings row, the close view and the trending row to the fragment's single
 * onViewClicked(View) handler. The constructor does every lookup and attaches every listener at
 * once. unbind reverses that work. It nulls the fields, detaches the three listeners and drops the
 * target, so it can succeed only once per binding.
 */
package com.zalsaro.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.zalsaro.R;

public class DailyExercisesListFragment_ViewBinding<T extends DailyExercisesListFragment> implements Unbinder {
    protected T target;

    /**
     * Each saved click view is kept apart from the target's field so unbind can still detach its
     * listener after the target's fields have been set to null.
     */
    private View viewClose;

    private View viewLlTrending;

    private View viewLlSetting;

    /**
     * Each lookup uses Butter Knife's required finders, which fail when the ID is absent or of the
     * wrong type. The quoted description names the field, and the method where there is one, for
     * that error. A failure partway leaves the earlier fields already assigned.
     */
    public DailyExercisesListFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.tvRank = finder.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
        target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvTrending = finder.findRequiredViewAsType(source, R.id.tv_trending, "field 'tvTrending'", TextView.class);
        view = finder.findRequiredView(source, R.id.ll_setting, "field 'llSetting' and method 'onViewClicked'");
        target.llSetting = finder.castView(view, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
        viewLlSetting = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap reaches onViewClicked
        // once. The handler must switch on the view's ID, because all three views share it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.calendarView = finder.findRequiredViewAsType(source, R.id.calendar, "field 'calendarView'", CompactCalendarView.class);
        // The close view is stored as a plain View with no cast, so any widget type in the layout
        // is accepted.
        view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
        target.close = view;
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.calendarContainer = finder.findRequiredView(source, R.id.calendarContainer, "field 'calendarContainer'");
        view = finder.findRequiredView(source, R.id.ll_trending, "field 'llTrending' and method 'onViewClicked'");
        target.llTrending = finder.castView(view, R.id.ll_trending, "field 'llTrending'", LinearLayout.class);
        viewLlTrending = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvToday = finder.findRequiredViewAsType(source, R.id.tv_today, "field 'tvToday'", TextView.class);
        target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.flIntercept = finder.findRequiredViewAsType(source, R.id.fl_intercept, "field 'flIntercept'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind, or an unbind after a failed constructor cleared nothing, ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvRank = null;
        target.tvTime = null;
        target.tvTrending = null;
        target.llSetting = null;
        target.calendarView = null;
        target.close = null;
        target.calendarContainer = null;
        target.llTrending = null;
        target.tvToday = null;
        target.tvCount = null;
        target.flIntercept = null;

        // Listeners are cleared through the saved views, not the target fields, because those
        // fields were nulled just above.
        viewLlSetting.setOnClickListener(null);
        viewLlSetting = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewLlTrending.setOnClickListener(null);
        viewLlTrending = null;

        this.target = null;
    }
}
