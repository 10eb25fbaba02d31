/*
 * Text view that counts down whole seconds: startCountDown shows the start value, then a Timer
 * ticks every second and posts each tick to the UI thread. There the count drops and the text
 * updates; at zero the timer is cancelled, the view hidden and the callback run.
 */
package com.beltavik.richman.cn.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import app.autopilot.topic.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTextView extends AppCompatTextView {

    public Timer countDownTimer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void startCountDown(final int seconds, final Runnable onFinish) {
        setText(String.valueOf(seconds));
        // Cancelling first means a restart leaves only one timer ticking.
        cancelCountDown();

        countDownTimer = new Timer();
        countDownTimer.schedule(new TimerTask() {
            public int innerSec = seconds;

            @Override
            public void run() {
                ThreadUtils.runOnUiThread(() -> {
                    // Starting at 3, the ticks show 2 and 1, and the third tick finishes; a start
                    // of 0 or less finishes on the first tick.
                    if (--innerSec <= 0) {
                        // 销毁定时器
                        cancelCountDown();
                        setVisibility(View.INVISIBLE);
                        if (onFinish != null) {
                            onFinish.run();
                        }
                    } else {
                        setText(String.valueOf(innerSec));
                    }
                });
            }
        }, 1000L, 1000L);
    }

}
