/*
 * A TextView that counts down to zero, showing the remaining time as HH:MM:SS each second and
 * notifying a listener when the countdown ends. start() always stops any earlier timer first, so
 * at most one CountDownTimer drives the text, and detaching the view from its window stops it as
 * well.
 */
package com.beltavik.richman.cn.lottery;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CounterTimeTextView extends AppCompatTextView {

    public OnCountdownFinishListener finishListener;
    public CountDownTimer countDownTimer;
    public long remainingTime;
    public boolean running = false;

    public interface OnCountdownFinishListener {
        void onCountdownFinished();
    }
    public CounterTimeTextView(Context context) {
        super(context);
    }

    public CounterTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Splits whole seconds into hours, minutes and seconds without wrapping hours at 24. Example:
     * 3723500 ms becomes 3723 s, giving 1 h, 2 min, 3 s and "01:02:03"; leftover milliseconds are
     * dropped.
     */
    public final String formatTime(long timeInMs) {
        long timeInSeconds = timeInMs / 1000;
        long hours, minutes, seconds;
        hours = timeInSeconds / 3600;
        timeInSeconds = timeInSeconds - hours * 3600;
        minutes = timeInSeconds / 60;
        timeInSeconds = timeInSeconds - minutes * 60;
        seconds = timeInSeconds;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void stop() {
        running = false;
        // The listener and remainingTime are only cleared when a timer exists; with no timer this
        // call just clears the running flag.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            finishListener = null;
            remainingTime = 0;
        }
    }

    public void start(long duration, OnCountdownFinishListener listener) {
        // Cancels the previous timer and its listener, so a stale timer can never fire the new
        // listener.
        stop();
        running = true;
        finishListener = listener;
        // The full duration is shown immediately, because CountDownTimer's first onTick can arrive
        // after a delay.
        setTimeText(duration);
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTimeText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                running = false;
                if (finishListener != null) {
                    finishListener.onCountdownFinished();
                }

                remainingTime = 0;
                setText("");
            }
        };
        countDownTimer.start();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach cancels the timer, so it no longer updates a view that has left the
        // window.
        stop();
    }

    public void setTimeText(long timeMills){
        remainingTime = timeMills;
        setText(formatTime(remainingTime));
    }
}
