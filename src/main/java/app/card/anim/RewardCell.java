/*
 * Draws one reward as an icon near the bottom of the rect given to layoutBounds, and adds its
 * amount as text when hasText is true. layoutBounds must run before draw, contains or setBounds,
 * because it creates bounds and the matrix and sets showing. After layout, start or showTreasure
 * begin a looping breath that moves the icon and text down by up to 4dp and back. stop and release
 * cancel the loop, and breathStopped blocks any restarts still pending. setBounds works as a tap
 * check: a point inside bounds reports the prop to clickListener and releases parent.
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
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextPaint;

import app.common.util.DensityUtil;
import app.autopilot.topic.ThreadUtils;

/**
 * 道具内容实现
 */
public abstract class RewardCell extends BaseBoxView {
    /**
     * Breath timing in ms: the rise takes 880, the fall starts at 920 and lasts 1080. One cycle
     * therefore ends at 2000ms, when the fall's end listener starts the next one.
     */
    public static final int BREATH_RISE_DURATION = 440 * 2;

    public static final int BREATH_FALL_DELAY = 460 * 2;

    public static final int BREATH_FALL_DURATION = 540 * 2;

    public ValueAnimator riseAnimator;

    public ValueAnimator fallAnimator;

    public RectF bounds;

    public String countText;

    public float centerX;

    public float centerY;

    public float halfWidth;

    public float halfHeight;

    /**
     * The drawn top of the icon: bounds.top plus the current breath offset.
     */
    public float boundsTop;

    public float boundsLeft;

    public float textX;

    public float textBaseY;

    /**
     * Holds the resting text baseline copied from textBaseY; each breath frame adds its offset to
     * this value.
     */
    public float textStartX;

    public TextPaint textPaint;

    public Paint bgPaint;

    public Bitmap iconBitmap;

    public RewardInfo prop;

    /**
     * Volatile; it is checked at the top of startBreath, so calls delayed by startBreathAnim do
     * nothing once the breath has been stopped.
     */
    public volatile boolean breathStopped;

    /**
     * Set only by layoutBounds and cleared by release; draw returns early while it is false, which
     * is also before bounds exists.
     */
    public boolean showing;

    public ProgressListener clickListener;

    public RewardCell(RewardInfo prop, TextPaint textPaint, Paint bgPaint) {
        this.prop = prop;
        this.textPaint = textPaint;
        this.bgPaint = bgPaint;
        iconBitmap = CardResources.getLockerBitmap(prop.getPropId());
        showing = false;
    }

    public abstract boolean hasText();

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    public void setClickListener(ProgressListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Works as a hit test: only the (l, t) point is checked, and r and b are not used. A point
     * inside bounds reports the prop's id and amount to clickListener, if one is set, and then
     * calls parent.release.
     */
    @Override
    public void setBounds(float l, float t, float r, float b) {
        if (!bounds.contains(l, t))return;
        if(clickListener != null) clickListener.onProgressUpdate(prop.getPropId(), prop.getAmount()); // 传参
        parent.release();
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void start() {
        breathStopped = false;
        startBreath();
    }

    @Override
    public void stop() {
        stopBreath();
    }

    @Override
    public void release() {
        // Stopping the breath before clearing showing means a hidden cell has no animators still
        // running.
        stop();
        showing = false;
    }

    @Override
    public void startBreathAnim(long delay) {
        // Runs after the delay unless stop sets breathStopped first.
        ThreadUtils.postDelayed(this::startBreath, delay);
    }

    @Override
    public void draw(Canvas canvas) {
        if(!isShowing()) return;
        drawIcon(canvas);
        drawText(canvas);
    }

    @Override
    public void layoutBounds(RectF bounds) {
        layoutBounds2(bounds);
        showing = true;
    }

    @Override
    public void showTreasure(boolean anim, boolean floatAnim) {
        // Clears the stop flag so the breath can run again after an earlier stop.
        breathStopped = false;
        Runnable postRunnable = floatAnim ? this::startBreath : null;
        if (anim) {
            // With anim set, the breath start is handed to startIntro to run afterwards, or null
            // when floatAnim is false.
            startIntro(postRunnable);
            return;
        }
        resetScale();
        if (postRunnable != null) {
            postRunnable.run();
        }
    }

    @Override
    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }

    public final void drawIcon(Canvas canvas) {
        // bgPaint comes from outside, so its alpha is saved here and restored after drawing. The
        // icon is scaled by baseScale horizontally and by scale vertically, about its center.
        int alpha = bgPaint.getAlpha();
        bgPaint.setAlpha(this.alpha);
        matrix.reset();
        matrix.setTranslate(boundsLeft, boundsTop);
        matrix.preScale(baseScale, scale, halfWidth, halfHeight);
        canvas.drawBitmap(iconBitmap, matrix, bgPaint);
        bgPaint.setAlpha(alpha);
    }

    public final void drawText(Canvas canvas) {
        if (!hasText() || textPaint == null) {
            return;
        }
        canvas.drawText(countText, textX, textBaseY, textPaint);
    }

    public final void layoutBounds2(RectF bounds) {
        float width = CardResources.getLockerWidth();
        float height = CardResources.getLockerHeight();
        centerX = bounds.left + (bounds.right - bounds.left) / 2f;
        this.bounds = new RectF();
        this.bounds.left = centerX - width / 2f;
        // The icon is centered horizontally in the given rect, and its bottom sits
        // getCardBottomMargin above the rect's bottom. With a bottom of 500, a margin of 20 and a
        // height of 100, the top is 380 and the bottom is 480.
        this.bounds.top = bounds.top + (bounds.bottom - bounds.top) - CardResources.getCardBottomMargin() - height;
        this.bounds.right = this.bounds.left + width;
        this.bounds.bottom = this.bounds.top + height;
        centerY = this.bounds.top + (this.bounds.bottom - this.bounds.top) / 2f;

        boundsLeft = this.bounds.left;
        boundsTop = this.bounds.top;
        halfWidth = width / 2f;
        halfHeight = height / 2f;
        matrix = new Matrix();
        resetScale();

        if (hasText() && textPaint != null) {
            // The amount is truncated to an int, so 2.9 is shown as "2".
            countText = String.valueOf((int) prop.getAmount());
            float countWidth = textPaint.measureText(countText);
            textX = centerX - countWidth / 2f - DensityUtil.dp(2);
            // The baseline is the icon's center plus half the text size, after passing through
            // px2dp and dpToPx, then lifted by 2dp.
            textBaseY = centerY + DensityUtil.dpToPx((float) DensityUtil.px2dp((int) textPaint.getTextSize())) / 2f - DensityUtil.dp(2);
            textStartX = textBaseY;
        }
    }

    public final void stopBreath() {
        breathStopped = true;
        if (riseAnimator != null) {
            riseAnimator.cancel();
        }
        if (fallAnimator != null) {
            fallAnimator.cancel();
        }
    }

    public final void resetScale() {
        baseScale = 1f;
        scale = 1f;
        alpha = 255;
    }

    /**
     * The animators are built once and reused. Both start together, and the fall waits 920ms
     * through its start delay. A running animator is cancelled before it is restarted, so each
     * call begins a fresh cycle.
     */
    public final void startBreath() {
        String message = "Prop#startBreathAnim"
                + ".......... isStopBreathAnim = " + breathStopped + ", position = " + parent.getIndex();
        if (breathStopped) {
            return;
        }

        if (riseAnimator == null) {
            riseAnimator = ValueAnimator.ofFloat(0, DensityUtil.dp(4));
            riseAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                boundsTop = bounds.top + value;
                textBaseY = textStartX + value;
            });
            riseAnimator.setDuration(BREATH_RISE_DURATION);
            riseAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
        }
        if (fallAnimator == null) {
            fallAnimator = ValueAnimator.ofFloat(DensityUtil.dp(4), 0);
            fallAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                boundsTop = bounds.top + value;
                textBaseY = textStartX + value;
            });
            fallAnimator.setDuration(BREATH_FALL_DURATION);
            fallAnimator.setStartDelay(BREATH_FALL_DELAY);
            fallAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
            fallAnimator.addListener(new AnimatorListenerAdapter() {
                // Cancelling a running animator notifies the cancel callback before the end
                // callback. This flag stops the end callback from restarting the loop after
                // stopBreath, or when startBreath cancels a running fall.
                public boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }
                    startBreath();
                }
            });
        }

        if (riseAnimator.isRunning()) {
            riseAnimator.cancel();
        }
        riseAnimator.start();
        if (fallAnimator.isRunning()) {
            fallAnimator.cancel();
        }
        fallAnimator.start();
    }

    public RewardInfo getProp() {
        return prop;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }
}
