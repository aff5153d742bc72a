/*
 * convert binds a row and starts one CountDownTimer per view holder. Two maps keyed by holder are
 * shared between convert and an attach-state listener added once per holder: timers holds the
 * running countdown and boundItems the item last bound. Detaching a row cancels its timer.
 * Reattaching binds the row again from boundItems, so the countdown restarts from the current
 * clock. When a timer finishes, the item's current position in getData is reported to
 * StopTimerListener.
 */
package com.zalsaro.adapter;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Open group buys of a course: the starter's avatar and name, what the group still lacks
 * ("message") and a countdown to "end_time" (unix seconds). When a countdown runs out the
 * StopTimerListener gets that group's index so the page can drop it. The join button is a child
 * click the page handles.
 */
public class CourseDetailGroupBookAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    private final Map<BaseViewHolder, CountDownTimer> timers = new HashMap<>();
    private final Map<BaseViewHolder, JsonObject> boundItems = new HashMap<>();
    private StopTimerListener stopTimerListener;

    public CourseDetailGroupBookAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setStopTimerListener(StopTimerListener stopTimerListener) {
        this.stopTimerListener = stopTimerListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final JsonObject item) {
        ImageView avatarView = (ImageView) helper.getView(R.id.iv_course_group_avatar);
        AppImageLoader.load(helper.itemView.getContext(), avatarView, item.getString("image"));
        helper.setText(R.id.tv_course_group_name, item.getString("name"))
                .setText(R.id.tv_course_group_need, item.getString("message"));
        helper.addOnClickListener(R.id.tv_course_group_take);

        // A recycled holder may still run the timer of its previous item; cancelling it first
        // keeps two timers from writing to the same TextView.
        CountDownTimer old = timers.remove(helper);
        if (old != null) {
            old.cancel();
        }
        // put returns null only on the first bind of this holder, so the attach listener is added
        // once per holder rather than once per bind.
        if (boundItems.put(helper, item) == null) {
            helper.itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // This only binds again when no timer is stored, which is the case after a
                    // detach cancelled it. A holder that already has a running countdown is left
                    // alone.
                    if (!timers.containsKey(helper) && boundItems.get(helper) != null) {
                        convert(helper, boundItems.get(helper));
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    CountDownTimer running = timers.remove(helper);
                    if (running != null) {
                        running.cancel();
                    }
                }
            });
        }
        final TextView timeView = (TextView) helper.getView(R.id.tv_course_group_time);
        // end_time is in seconds, so it is scaled to milliseconds. A group already past its end
        // shows "已结束" without starting a timer, and onTimerStop is not called for it.
        long remaining = item.getLong("end_time") * 1000L - System.currentTimeMillis();
        if (remaining <= 0) {
            timeView.setText("已结束");
            return;
        }
        timeView.setText(formatRemaining(remaining));
        CountDownTimer timer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(formatRemaining(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                timeView.setText("已结束");
                // The position is looked up when the timer finishes, because rows may have moved
                // since binding. If the item is gone, indexOf gives -1 and the listener is
                // skipped.
                int index = getData().indexOf(item);
                if (stopTimerListener != null && index >= 0) {
                    stopTimerListener.onTimerStop(index);
                }
            }
        };
        timers.put(helper, timer);
        timer.start();
    }

    /**
     * "剩余 hh:mm:ss", e.g. 3725000 ms gives "剩余 01:02:05".
     */
    private static String formatRemaining(long millis) {
        // Hours do not wrap at 24: 90061000 ms is 90061 s, which formats as 25:01:01.
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "剩余 %02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * position is the finished group's index in getData at the moment its countdown ended.
     */
    public interface StopTimerListener {
        void onTimerStop(int position);
    }
}
