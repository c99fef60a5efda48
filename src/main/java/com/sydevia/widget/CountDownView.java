package com.sydevia.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import countdown.SettingsRepository;

/**
 * A text button that counts down whole seconds and tells its listener when the count starts,
 * on every second, and when it ends.
 */
public class CountDownView extends TextView {
    private SettingsRepository countDownListener;
    private CountDownTimer timer;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXMCountDownListener(SettingsRepository listener) {
        this.countDownListener = listener;
    }

    /** Starts counting down from the given number of seconds; a running count is replaced. */
    public void start(int seconds) {
        stop();
        if (countDownListener != null) {
            countDownListener.onCountDownStart();
        }
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownListener != null) {
                    countDownListener.onCountDownTick((int) ((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (countDownListener != null) {
                    countDownListener.onCountDownFinish();
                }
            }
        };
        timer.start();
    }

    /** Cancels a running count without telling the listener. */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
