/*
 * Shows a countdown to an end time given in seconds and stops at zero. setTimes stores the end and
 * starts a self-reposting tick on the view's queue. Attaching restarts the tick while running is
 * set, and detaching only removes it, so a view added back to a window resumes.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文字：显示到结束时间还剩的 时:分:秒，每秒减一；到 0 时停在 00:00:00 并回调 {@link StopListener}。
 */
public class TimeTextView extends TextView {

    public interface StopListener {
        void onTimeStop();
    }

    private long endSeconds;
    private boolean running;
    private StopListener stopListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The remaining time is recomputed from the clock on each tick, so late ticks do not
            // add up to drift.
            long left = endSeconds - System.currentTimeMillis() / 1000;
            if (left <= 0) {
                running = false;
                setText(format(0));
                if (stopListener != null) {
                    stopListener.onTimeStop();
                }
                return;
            }
            setText(format(left));
            postDelayed(this, 1000);
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 结束时间，Unix 时间戳（秒）。 */
    public void setTimes(long endSeconds) {
        this.endSeconds = endSeconds;
        // An end time already past shows 00:00:00 at once, and the posted tick then reports the
        // stop.
        long left = Math.max(0, endSeconds - System.currentTimeMillis() / 1000);
        setText(format(left));
        running = true;
        // Removing any pending tick first keeps a single tick chain when setTimes is called again.
        removeCallbacks(tick);
        // 第一次检查放到下一轮，让随后设置的 StopListener 也能收到已经结束的回调
        post(tick);
    }

    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private static String format(long seconds) {
        // Hours do not wrap at 24: 90061 seconds gives 25:01:01, and 3725 gives 01:02:05.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
