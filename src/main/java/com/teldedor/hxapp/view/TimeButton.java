package com.teldedor.hxapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

/**
 * Button for asking an SMS code. startCountdown disables it and shows the seconds left of a
 * 60 s wait, then restores its text and enables it again. A countdown survives the screen
 * being closed and reopened: onDestroy keeps its end time and onCreate picks it up.
 */
public class TimeButton extends Button {

    private static final long COUNTDOWN_MS = 60 * 1000;

    /**
     * End times (elapsedRealtime) of running countdowns, by screen and button id.
     */
    private static final Map<String, Long> endTimes = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTimeLeft();
        }
    };
    private CharSequence normalText;
    private long endTime;

    public TimeButton(Context context) {
        super(context);
        init();
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (getText().length() == 0) {
            setText("获取验证码");
        }
        normalText = getText();
    }

    private String key() {
        return getContext().getClass().getName() + "#" + getId();
    }

    /**
     * Disables the button and starts the 60 s countdown.
     */
    public void startCountdown() {
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + COUNTDOWN_MS;
        endTimes.put(key(), endTime);
        setEnabled(false);
        showTimeLeft();
    }

    /**
     * Resumes a countdown that was still running when this screen was last destroyed.
     */
    public void onCreate() {
        Long saved = endTimes.get(key());
        if (saved != null && saved > SystemClock.elapsedRealtime()) {
            endTime = saved;
            setEnabled(false);
            showTimeLeft();
        } else {
            endTimes.remove(key());
        }
    }

    /**
     * Stops the timer, keeping the end time of a running countdown for onCreate.
     */
    public void onDestroy() {
        handler.removeCallbacks(tick);
        if (endTime > SystemClock.elapsedRealtime()) {
            endTimes.put(key(), endTime);
        } else {
            endTimes.remove(key());
        }
    }

    private void showTimeLeft() {
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            endTime = 0;
            endTimes.remove(key());
            setText(normalText);
            setEnabled(true);
            return;
        }
        setText((left + 999) / 1000 + "秒");
        // Wakes when the shown second changes.
        long delay = left % 1000;
        handler.postDelayed(tick, delay == 0 ? 1000 : delay);
    }
}
