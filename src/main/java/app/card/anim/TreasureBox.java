/*
 * Animates a treasure box bitmap sitting on a BoxContainer slot and reports its selection to a
 * TargetCallback. layoutBounds centres the box horizontally on the slot's bottom edge and turns
 * drawing on. showTreasure then plays a chained entry animation or starts a looping sway, and in
 * both cases schedules a 6-second task that reports the box if nobody taps it. A tap inside the
 * box (delivered through setBounds) reports it at once and cancels that task, and the listener is
 * cleared after the first report. Two nested static helpers log click events and keep counters
 * read from remote configuration.
 */
package app.card.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import app.common.util.DensityUtil;
import app.autopilot.topic.ThreadUtils;

import app.remoteconfig.RemoteConfig;
import app.config2.ConfigManager;
import app.stats.AnalyticsLogger;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class TreasureBox extends BaseBoxView {

    public RectF bounds;

    /**
     * Set by stopBreath and cleared by start. While set, startBreathAnim returns at once, which
     * also ends the self-restarting loop.
     */
    public boolean breathStopped;

    public Bitmap bitmap;

    /**
     * translateX and translateY are the screen position of the bitmap's top-left corner. pivotX
     * and pivotY are in bitmap coordinates, and rotation is in degrees.
     */
    public float translateX;
    public float translateY;
    public float scaleX;
    public float scaleY;
    public float pivotX;
    public float pivotY;
    public float rotation;

    /**
     * Shared by the scale phases. Each phase copies the current scale here when it starts, so two
     * chains running at once would overwrite each other's values.
     */
    public float startScaleX;
    public float startScaleY;
    public Paint paint;
    public TargetCallback listener;

    public boolean showing = false;

    public TreasureBox(Paint paint) {
        this.paint = paint;
        bitmap = CardResources.getBoxBackgroundBitmap();
        matrix = new Matrix();
        showing = false;
        breathStopped = false;
    }

    public ValueAnimator breathAnimator;
    public boolean autoStart = false;
    /**
     * Runs when the 6-second timer from scheduleHide expires. Clearing listener means a later tap
     * cannot report the box a second time.
     */
    public Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTargetSelected(parent);
                listener = null;
            }
        }
    };


    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public void setBounds(float left, float top, float right, float bottom) {
        // (left, top) is treated as a tap point. Points outside the box are ignored.
        if (!bounds.contains(left, top)) {
            return;
        }
        ClickTracker.trackClick();
        if (listener != null) {
            listener.onTargetSelected(parent);
            listener = null;
            // The tap has already reported the box, so the pending timeout task is dropped.
            ThreadUtils.removeCallbacks(hideTask);
        }
    }

    //region 动画
    @Override
    public void startBreathAnim(long delay) {
        // Reads parent, so the box must be attached to a container before it breathes.
        String message = "TreasureBox#startBreathAnim.......... isStopBreathAnim = " + breathStopped + ", position = " + parent.getIndex();
        if (breathStopped) {
            return;
        }
        if (breathAnimator == null) {
            // Eight keyframes give seven 120 ms segments over 840 ms, swinging ±8 degrees around
            // the bottom-centre pivot and returning to 0.
            breathAnimator = ValueAnimator.ofFloat(0, -8, 8, -8, 8, -8, 8, 0);
            breathAnimator.setDuration(840);
            breathAnimator.setInterpolator(new LinearInterpolator());
            breathAnimator.addUpdateListener(valueAnimator -> {
                rotation = (float) valueAnimator.getAnimatedValue();
            });

            breathAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Cancellation also fires onAnimationEnd. Without this check, stopBreath would
                    // restart the loop it just cancelled.
                    if (cancelled) {
                        return;
                    }
                    // The loop restarts after a 100 ms pause. startBreathAnim checks breathStopped
                    // again each time.
                    startBreathAnim(100);
                }
            });
        }
        breathAnimator.setStartDelay(delay);
        breathAnimator.start();
    }


    @Override
    public void draw(Canvas canvas) {
        if (!isShowing()) {
            return;
        }
        matrix.reset();
        matrix.setTranslate(translateX, translateY);
        matrix.preScale(scaleX, scaleY, pivotX, pivotY);
        // Scale and rotation are both pre-operations around the bottom-centre pivot, so the box
        // sways and squashes on its base. They happen before the move to translateX and
        // translateY.
        matrix.preRotate(rotation, pivotX, pivotY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void layoutBounds(RectF bounds) {
        computeLayout(bounds);
        // Drawing is enabled only after layout, because bounds does not exist before computeLayout
        // creates it.
        showing = true;
    }

    public void setListener(TargetCallback listener) {
        this.listener = listener;
    }

    @Override
    public void showTreasure(boolean showAnim, boolean startBreath) {
        autoStart = startBreath;
        if (showAnim) {
            playEnterAnim();
        } else if (autoStart) {
            startBreathAnim(1000);
        }
        // The timeout is scheduled whether or not an animation plays.
        scheduleHide();
    }

    @Override
    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }

    public final void computeLayout(RectF parent) {
        // Centres the box on the container's middle and rests its bottom a card margin above the
        // container's bottom. For example, parent 100..300 and width 80 give bounds 160..240.
        float left = parent.left + (parent.right - parent.left) / 2;
        float w = CardResources.getBoxBackgroundWidth();
        float h = CardResources.getBoxBackgroundHeight();
        bounds = new RectF();
        bounds.left = left - w / 2;
        bounds.bottom = parent.bottom - CardResources.getCardBottomMargin();
        bounds.right = bounds.left + w;
        bounds.top = bounds.bottom - h;

        scaleX = scaleY = 1;
        translateX = bounds.left;
        translateY = bounds.top;
        pivotX = w / 2;
        pivotY = h;
        rotation = 0;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public void release() {
        // Turning showing off stops draw from painting the box. stop then cancels the sway and the
        // timeout.
        showing = false;
        stop();
    }

    @Override
    public void start() {
        // Clears the flag left by an earlier stop, which would otherwise make startBreathAnim
        // return at once.
        breathStopped = false;
        startBreathAnim(1000);
        scheduleHide();
    }

    @Override
    public void stop() {
        stopBreath();
        ThreadUtils.removeCallbacks(hideTask);
    }

    public final void stopBreath() {
        breathStopped = true;
        if (breathAnimator != null) {
            breathAnimator.cancel();
        }
    }

    public final void scheduleHide() {
        ThreadUtils.postDelayed(hideTask, TimeUnit.SECONDS.toMillis(6));
    }

    //region 宝箱动画部分

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * First of four scale phases that chain through their end listeners: show, squash, tilt,
     * settle. Over 440 ms the scale goes from 1.2×1.2 to 0.8×1.1.
     */
    public final void playShowAnim() {
        ValueAnimator vc = ValueAnimator.ofFloat(0, 1);
        vc.setDuration(440);
        vc.setInterpolator(new LinearInterpolator());
        startScaleX = 1.2f;
        startScaleY = 1.2f;
        vc.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playSquashAnim();
            }
        });
        vc.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            scaleX = startScaleX + -0.4f * value;
            scaleY = startScaleY + -0.1f * value;
        });
        vc.start();
    }

    public final void playSettleAnim() {
        ValueAnimator vc = ValueAnimator.ofFloat(0, 1);
        vc.setDuration(120);
        vc.setInterpolator(new LinearInterpolator());
        startScaleX = this.scaleX;
        startScaleY = this.scaleY;
        vc.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Settle takes 0.85×1.15 to 1.0×1.0, so the chain always ends at natural size
                // (1.2→0.8→1.25→0.85→1.0 in x).
                if (autoStart) {
                    startBreathAnim(1000);
                }
            }
        });
        vc.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            scaleX = startScaleX + 0.15f * value;
            scaleY = startScaleY + -0.15f * value;
        });
        vc.start();
    }

    public final void playEnterAnim() {
        // Sets the starting scale before the first frame. playDropAnim runs in parallel with the
        // scale chain, and both last 440 ms at the start.
        scaleX = 1.2f;
        scaleY = 1.2f;
        playShowAnim();
        playDropAnim();
    }

    public final void playSquashAnim() {
        ValueAnimator vc = ValueAnimator.ofFloat(0, 1);
        vc.setDuration(40);
        vc.setInterpolator(new LinearInterpolator());
        startScaleX = this.scaleX;
        startScaleY = this.scaleY;
        vc.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playTiltAnim();
            }
        });
        vc.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            // In 40 ms the scale goes from 0.8×1.1 to 1.25×0.75.
            scaleX = startScaleX + 0.45f * value;
            scaleY = startScaleY + -0.35f * value;
        });
        vc.start();
    }

    public final void playTiltAnim() {
        ValueAnimator vc = ValueAnimator.ofFloat(0, 1);
        vc.setDuration(160);
        vc.setInterpolator(new LinearInterpolator());
        startScaleX = this.scaleX;
        startScaleY = this.scaleY;
        vc.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playSettleAnim();
            }
        });
        vc.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            // In 160 ms the scale goes from 1.25×0.75 to 0.85×1.15.
            scaleX = startScaleX + -0.4f * value;
            scaleY = startScaleY + 0.4f * value;
        });
        vc.start();
    }

    public final void playDropAnim() {
        // Drops the box from 93 dp above its resting top to the top. The curve's control points
        // make it start slowly and speed up toward the landing.
        ValueAnimator vc = ValueAnimator.ofFloat(bounds.top - DensityUtil.dpToPx(93), bounds.top);
        vc.setDuration(440);
        vc.setInterpolator(android.support.v4.view.animation.PathInterpolatorCompat.create(0.69f, 0f, 0.83f, 0.83f));
        vc.addUpdateListener(animation -> {
            translateY = (float) animation.getAnimatedValue();
        });
        vc.start();
    }

    //endregion

    public static class ClickTracker {
        /**
         * Called from setBounds only after the tap point lies inside the box.
         */
        public static void trackClick() {
            sendClickEvent();
        }

        public static void sendClickEvent() {
            AnalyticsLogger.logEventAndTrackFlag("Mainpage_FreeDog_Click", true);
        }
    }

    public static class PigCounter {
        /**
         * Static, so the counts are shared by every caller in the process.
         */
        public static int continuousCount;
        public static int intervalCount;

        public static int getIntervalCount() {
            return intervalCount;
        }

        public static void setIntervalCount(int intervalCount) {
            PigCounter.intervalCount = intervalCount;
        }

        public static void decrementIntervalCount() {
            intervalCount--;
        }

        public static int getContinuousCount() {
            return continuousCount;
        }

        public static void setContinuousCount(int continuousCount) {
            // Zero and negative values are ignored and the previous count stays. Only
            // decrementContinuousCount can take it to zero or below.
            if (continuousCount <= 0) {
                return;
            }
            PigCounter.continuousCount = continuousCount;
        }

        public static void decrementContinuousCount() {
            continuousCount--;
        }

        public static int computeSpawnPosition(int currentPosition) {
            List<Map<String, Object>> maps = RemoteConfig.getList("Application", "TreasureBox", "RecommendGrade");
            Random random = new Random();
            // The first config row whose MinGrade..MaxGrade range holds currentPosition decides
            // the result. For example, position 20 with a 10..30 row and MinDis 2, MaxDis 5
            // returns a value between 15 and 18. nextInt requires MaxDis ≥ MinDis.
            for (Map<String, Object> map : maps) {
                int minPos = parseIntValue(map.get("MinGrade"));
                int maxPos = parseIntValue(map.get("MaxGrade"));
                if (currentPosition < minPos || currentPosition > maxPos) {
                    continue;
                }

                int minDis = parseIntValue(map.get("MinDis"));
                int maxDis = parseIntValue(map.get("MaxDis"));
                int randomDis = random.nextInt(maxDis - minDis + 1) + minDis;
                return currentPosition - randomDis;
            }
            // Used when the list has no matching row.
            return ConfigManager.getInstance().getMinGrade();
        }

        public static int parseIntValue(Object value) {
            // Any value whose string form is not an integer, including null (which becomes
            // "null"), throws NumberFormatException.
            return Integer.parseInt(String.valueOf(value));
        }
    }
}
