/*
 * Counts a duration down in one-minute steps by posting itself as a Runnable on its own view's
 * message queue. startCountdown sets the remaining milliseconds and schedules the first tick. Each
 * run subtracts 60000 and schedules the next tick until the remainder is zero or less.
 */
package com.teldedor.hxapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义文字倒计时控件
 */
public class CountDownText extends TextView implements Runnable {

    private Timer t;
    private TimerTask tt;
    /**
     * Remaining time in milliseconds, shared by startCountdown and run.
     */
    private long ms = 0;

    private String dayStr;
    private String hourStr;
    private String minStr;

    public CountDownText(Context context) {
        super(context);
    }

    public CountDownText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setTimeText() {
    }

    public void formatTime(long ms) {
    }

    @Override
    public void run() {
        setTimeText();
        ms = ms - 60000;
        // Clears any pending tick before posting again, so only one tick is queued at a time.
        removeCallbacks(this);
        // Example: startCountdown(150000) leaves 90000, then 30000, then -30000, and stops after
        // the third tick.
        if (ms <= 0) {
            setTimeText();
        } else {
            postDelayed(this, 60000);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public void startCountdown(long duration) {
        ms = duration;
        setTimeText();
        // A zero duration schedules nothing, but a negative one still runs a single tick and then
        // stops.
        if (duration != 0) postDelayed(this, 60000);
    }
}
