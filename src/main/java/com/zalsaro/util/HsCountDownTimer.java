/*
 * Wraps android.os.CountDownTimer and copies each tick into remainTime, so callers can poll
 * getRemainTime as well as receive callbacks. The listener is read on every callback, so it can be
 * set or swapped at any time, or left null. remainTime holds the full duration until the first
 * tick and drops to 0 on finish or cancel.
 */
package com.zalsaro.util;

import android.os.CountDownTimer;

/**
 * 倒计时，剩余时间（毫秒）通过CountDown回调，结束后getRemainTime()为0
 */
public class HsCountDownTimer {

    public interface CountDown {
        void onTick(long remainCount);

        void onFinish();
    }

    /**
     * The inner timer is created once in the constructor with fixed values, so a new duration
     * needs a new HsCountDownTimer.
     */
    private final CountDownTimer timer;
    private CountDown countDownListener;
    private long remainTime;

    public HsCountDownTimer(long millisInFuture, long countDownInterval) {
        remainTime = millisInFuture;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                if (countDownListener != null) {
                    countDownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                remainTime = 0;
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            }
        };
    }

    public void setCountDownListener(CountDown countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
        // Cancelling does not trigger onFinish, so the listener is not notified. remainTime is
        // reset here so that getRemainTime reads 0, the same as after a normal finish.
        remainTime = 0;
    }

    public long getRemainTime() {
        return remainTime;
    }
}
