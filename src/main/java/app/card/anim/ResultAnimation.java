/*
 * Runs a timed overlay effect for one BoxContainer. ValueAnimator listeners write fields, and draw
 * reads those fields on each call. The constructor locks the anchor, loads the shared bitmaps from
 * PigFarmState and works out every position from the anchor's bounds. It then starts either
 * startMainSlide or, when there is no bitmap, startAnimations directly. startAnimations starts
 * four independent animator groups whose start delays set the timeline. The end of the dots'
 * fade-out is the single completion point: it unlocks the anchor, calls removeListener on the host
 * and runs onFinish.
 */
package app.card.anim;

import com.beltavik.richman.cn.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.LinearInterpolator;

import app.drawing.NoOpRenderer;
import app.drawing.RenderHost;
import app.farm.SoundManager;
import app.util.PigFarmState;
import app.common.util.DensityUtil;
import app.autopilot.topic.ThreadUtils;

/**
 * Plays the result effect over one BoxContainer. With a main bitmap, two copies first slide apart
 * and tilt, then return. After that the ring, icon, bubble and dots play. The effect ends when the
 * dots finish fading out.
 */
public class ResultAnimation extends NoOpRenderer {

    /**
     * Drawn twice, as a left copy and a right copy; when null, the slide phase and drawMain are
     * both skipped.
     */
    public Bitmap mainBitmap;

    public Bitmap iconBitmap;

    public Bitmap bubbleBitmap;

    public Bitmap dotBitmap;

    public BoxContainer anchor;

    /**
     * Read once in the constructor; every position below is derived from it.
     */
    public RectF anchorRect;

    /**
     * A square around the center whose half-size is ringRadius times the animated progress; it is
     * rewritten on each ring frame.
     */
    public RectF ringRect;

    /**
     * 0 to 255; it follows iconScale while the icon scales up, then fades to 0 starting at 550ms.
     */
    public int iconAlpha;

    public float iconScale;

    /**
     * Whole degrees, truncated from a float running 0 to 100.
     */
    public int iconRotation;

    public int bubbleAlpha;

    public float bubbleScale;

    /**
     * Degrees; every update sets it to the negative of rightTilt, so the two copies lean apart
     * symmetrically.
     */
    public float leftTilt;

    public float rightTilt;

    /**
     * Starts equal to rightX, so the two copies overlap exactly until the slide separates them.
     */
    public float leftX;

    public float rightX;

    public float mainY;

    /**
     * Pivot in bitmap space, shared by both copies.
     */
    public float mainPivotX;

    public float mainPivotY;

    public float iconX;

    public float iconY;

    /**
     * Center of the icon bitmap in its own coordinates, used for scaling and rotation.
     */
    public float iconPivotX;

    public float iconPivotY;

    public float bubbleX;

    public float bubbleY;

    public float bubblePivotX;

    public float bubblePivotY;

    /**
     * Current top-left corner of each dot; each Y equals its base value minus the rise offset.
     */
    public float dotX1;

    public float dotY1;

    public float dotX2;

    public float dotY2;

    public float dotX3;

    public float dotY3;

    /**
     * Resting Y of each dot before its 4dp rise.
     */
    public float dotBaseY1;

    public float dotBaseY2;

    public float dotBaseY3;

    /**
     * May be null; removeListener is called on it once the effect ends.
     */
    public RenderHost listener;

    /**
     * Shared by every bitmap draw, so each draw sets its alpha just before drawing.
     */
    public Paint fillPaint;

    public Paint ringPaint;

    public int ringAlpha;

    /**
     * Base radius of 45dp; the ring grows to 1.2 times this, which is 54dp.
     */
    public float ringRadius;

    public float strokeWidth;

    public float centerX;

    public float centerY;

    public Matrix matrix;

    /**
     * Gates drawRing; only startAnimations sets it to true.
     */
    public boolean ringVisible = false;

    /**
     * One alpha shared by all three dots, so they fade together.
     */
    public int flashAlpha;

    /**
     * Cleared in startAnimations, so the two copies disappear as the effects begin.
     */
    public boolean mainVisible = true;

    public Runnable onFinish;

    /**
     * anchor must be non-null, and the three PigFarmState bitmaps must load, because their sizes
     * are read here. Nothing is drawn from this constructor; it only sets up fields and starts one
     * animation phase.
     */
    public ResultAnimation(Bitmap fruitBitmap, BoxContainer anchor, RenderHost listener, Runnable onAnimationEnd) {
        this.mainBitmap = fruitBitmap;
        this.anchor = anchor;
        this.listener = listener;
        this.onFinish = onAnimationEnd;

        // Released only in the end listener of startDotsFade's fade-out.
        anchor.setLocked(true);
        anchorRect = anchor.getBounds();
        PigFarmState pigFarmState = PigFarmState.getInstance();

        iconBitmap = pigFarmState.getBitmap(R.drawable.pig_merge_icon);
        bubbleBitmap = pigFarmState.getBitmap(R.drawable.pig_merge_bubble);
        dotBitmap = pigFarmState.getBitmap(R.drawable.pig_merge_dot);
        ringRect = new RectF();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringAlpha = 255;

        ringRadius = DensityUtil.dp(45);
        centerX = anchorRect.left + (anchorRect.right - anchorRect.left) / 2f;
        centerY = anchorRect.top + (anchorRect.bottom - anchorRect.top) / 2f;

        matrix = new Matrix();

        leftX = anchorRect.left;
        rightX = anchorRect.left;
        mainY = anchorRect.top;
        mainPivotX = (anchorRect.right - anchorRect.left) / 2f;
        // mainY is the anchor's top, so this works out to the anchor height plus 13dp. The copies
        // therefore swing about a point below their bottom edge: a 120px-tall anchor with 13dp =
        // 39px gives a pivot at 159px.
        mainPivotY = anchorRect.bottom - mainY + DensityUtil.dp(13);

        iconX = centerX - iconBitmap.getWidth() / 2f;
        iconY = centerY - iconBitmap.getHeight() / 2f;
        iconPivotX = iconBitmap.getWidth() / 2f;
        iconPivotY = iconBitmap.getHeight() / 2f;

        bubbleX = centerX - bubbleBitmap.getWidth() / 2f;
        bubbleY = centerY - bubbleBitmap.getHeight() / 2f;
        bubblePivotX = bubbleBitmap.getWidth() / 2f;
        bubblePivotY = bubbleBitmap.getHeight() / 2f;

        float dotOffsetX = dotBitmap.getWidth() / 2f;
        float dotOffsetY = dotBitmap.getHeight() / 2f;
        // Subtracting half the dot size centers each dot. Dot 1 sits 40dp left of center and 4dp
        // below it, dot 2 sits 40dp right and 26dp above, and dot 3 sits 40dp right and 44dp
        // below.
        dotX1 = centerX - dotOffsetX - DensityUtil.dp(40);
        dotBaseY1 = centerY - dotOffsetY + DensityUtil.dp(4);
        dotY1 = dotBaseY1;
        dotX2 = centerX - dotOffsetX + DensityUtil.dp(40);
        dotBaseY2 = centerY - dotOffsetY - DensityUtil.dp(26);
        dotY2 = dotBaseY2;
        dotX3 = centerX - dotOffsetX + DensityUtil.dp(40);
        dotBaseY3 = centerY - dotOffsetY + DensityUtil.dp(44);
        dotY3 = dotBaseY3;

        // With no main bitmap the slide is skipped and the effects start at once. The anchor is
        // shown again after 260ms (180 + 80). Otherwise the effects start when the slide's
        // tilt-back ends.
        if (fruitBitmap == null) {
            startAnimations();
            ThreadUtils.postDelayed(() -> anchor.reveal(0), 180 + 80);
        } else {
            startMainSlide();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing the main copies first puts the ring, icon, bubble and dots on top of them.
        drawMain(canvas);
        drawRing(canvas);
    }

    public final void drawRing(Canvas canvas) {
        if (!ringVisible) {
            return;
        }
        ringPaint.setAlpha(ringAlpha);
        ringPaint.setStrokeWidth(strokeWidth);
        // A full 360-degree arc with the STROKE style draws a ring whose width is strokeWidth.
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);

        matrix.reset();
        // setTranslate followed by pre-scale and pre-rotate applies scale and rotation in bitmap
        // space about the icon's center, then moves the result to iconX, iconY.
        matrix.setTranslate(iconX, iconY);
        matrix.preScale(iconScale, iconScale, iconPivotX, iconPivotY);
        matrix.preRotate(iconRotation, iconPivotX, iconPivotY);
        fillPaint.setAlpha(iconAlpha);
        canvas.drawBitmap(iconBitmap, matrix, fillPaint);

        matrix.reset();
        matrix.setTranslate(bubbleX, bubbleY);
        matrix.preScale(bubbleScale, bubbleScale, bubblePivotX, bubblePivotY);
        fillPaint.setAlpha(bubbleAlpha);
        canvas.drawBitmap(bubbleBitmap, matrix, fillPaint);

        fillPaint.setAlpha(flashAlpha);
        matrix.reset();
        matrix.setTranslate(dotX1, dotY1);
        canvas.drawBitmap(dotBitmap, matrix, fillPaint);
        matrix.reset();
        matrix.setTranslate(dotX2, dotY2);
        canvas.drawBitmap(dotBitmap, matrix, fillPaint);
        matrix.reset();
        matrix.setTranslate(dotX3, dotY3);
        canvas.drawBitmap(dotBitmap, matrix, fillPaint);
    }

    public final void drawMain(Canvas canvas) {
        // Nothing is drawn after startAnimations runs, or at any time when there is no main
        // bitmap.
        if (!mainVisible || mainBitmap == null) {
            return;
        }
        // Resets the alpha to 255, because fillPaint still holds whatever alpha the ring layer
        // last set.
        fillPaint.setAlpha(255);

        matrix.reset();
        matrix.setTranslate(leftX, mainY);
        matrix.preRotate(leftTilt, mainPivotX, mainPivotY);
        canvas.drawBitmap(mainBitmap, matrix, fillPaint);

        matrix.reset();
        matrix.setTranslate(rightX, mainY);
        matrix.preRotate(rightTilt, mainPivotX, mainPivotY);
        canvas.drawBitmap(mainBitmap, matrix, fillPaint);
    }

    /**
     * Over 80ms, linearly, the bubble fades in and grows from 0.5 to 1; at 40ms its scale is 0.75
     * and its alpha is about 128. At 260ms it is hidden abruptly by setting its alpha to zero,
     * with no animator.
     */
    public final void startBubbleFade() {
        ValueAnimator alphaAnim = ValueAnimator.ofInt(0, 255);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.addUpdateListener(animation -> bubbleAlpha = (int) animation.getAnimatedValue());
        alphaAnim.setDuration(80);
        alphaAnim.start();

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.5f, 1f);
        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.addUpdateListener(animation -> bubbleScale = (Float) animation.getAnimatedValue());
        scaleAnim.setDuration(80);
        scaleAnim.start();

        ThreadUtils.postDelayed(() -> bubbleAlpha = 0, 180 + 80);
    }

    /**
     * Progress runs from 0 to 1.2 over 450ms on an ease-out curve; at progress 0.6 the square's
     * half-size is 27dp. A separate linear animator of the same length thins the stroke from 7dp
     * to 0.
     */
    public final void startRingExpand() {
        ValueAnimator ringAnim = ValueAnimator.ofFloat(0, 1.2f);
        ringAnim.setInterpolator(PathInterpolatorCompat.create(0.32f, 0.66f, 0.60f, 1f));
        ringAnim.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            ringRect.set(
                    centerX - ringRadius * progress,
                    centerY - ringRadius * progress,
                    centerX + ringRadius * progress,
                    centerY + ringRadius * progress
            );
        });
        ringAnim.setDuration(450);
        ringAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A stroke width of 0 draws a one-pixel hairline on Android, so the alpha is set
                // to zero to hide what is left of the ring.
                ringAlpha = 0;
            }
        });
        ringAnim.start();

        ValueAnimator strokeAnim = ValueAnimator.ofFloat(0, 1);
        strokeAnim.setDuration(450);
        strokeAnim.setInterpolator(new LinearInterpolator());
        strokeAnim.addUpdateListener(animation -> strokeWidth = DensityUtil.dp(7) - (float) animation.getAnimatedValue() * DensityUtil.dp(7));
        strokeAnim.start();
    }

    /**
     * All four animators start together. Start delays make the outward phase run from 0 to 220ms
     * and the return phase from 220 to 370ms. The offset moves the copies apart symmetrically: at
     * 110ms each copy is 20dp from anchorRect.left, one to the left and one to the right. The tilt
     * follows the same pattern, 0 to 25 degrees outward and 25 back to 0.
     */
    public final void startMainSlide() {
        ValueAnimator leftSlide = ValueAnimator.ofFloat(0, DensityUtil.dp(40));
        leftSlide.setDuration(220);
        leftSlide.setStartDelay(0);
        leftSlide.setInterpolator(new LinearInterpolator());
        leftSlide.addUpdateListener(animation -> {
            float offset = (float) animation.getAnimatedValue();
            leftX = anchorRect.left - offset;
            rightX = anchorRect.left + offset;
        });

        ValueAnimator backSlide = ValueAnimator.ofFloat(DensityUtil.dp(40), 0);
        backSlide.setDuration(150);
        backSlide.setStartDelay(220);
        backSlide.setInterpolator(PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f));
        backSlide.addUpdateListener(animation -> {
            float offset = (float) animation.getAnimatedValue();
            leftX = anchorRect.left - offset;
            rightX = anchorRect.left + offset;
        });

        ValueAnimator tiltOut = ValueAnimator.ofFloat(0, 25);
        tiltOut.setDuration(220);
        tiltOut.setInterpolator(new LinearInterpolator());
        tiltOut.addUpdateListener(animation -> {
            float tilt = (float) animation.getAnimatedValue();
            rightTilt = tilt;
            leftTilt = -tilt;
        });

        ValueAnimator tiltBack = ValueAnimator.ofFloat(25, 0);
        tiltBack.setDuration(150);
        tiltBack.setStartDelay(220);
        tiltBack.setInterpolator(PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f));
        tiltBack.addUpdateListener(animation -> {
            float tilt = (float) animation.getAnimatedValue();
            rightTilt = tilt;
            leftTilt = -tilt;
        });
        // Only the tilt-back end moves on to the next phase, at 370ms, which is the last moment of
        // the slide.
        tiltBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 启动所有其他动画动画
                startAnimations();
                // The sound plays only on this path; the no-bitmap path starts the effects
                // silently.
                SoundManager.getInstance().playSound();
            }
        });

        leftSlide.start();
        backSlide.start();
        tiltOut.start();
        tiltBack.start();

        // 630ms is 260ms after the effects start at 370ms. This is the same gap the no-bitmap path
        // uses before its reveal(0).
        ThreadUtils.postDelayed(() -> anchor.reveal(1), 630);
    }

    /**
     * The icon rotates from 0 to 100 degrees over 650ms, so it is at 50 degrees at 325ms. During
     * the first 100ms its scale rises from 0 to 1 and its alpha from 0 to 255; at 50ms the scale
     * is 0.5 and the alpha is 127. Between 100ms and 550ms nothing changes it. From 550ms its
     * alpha falls to 0 while its scale grows from 1 to 1.1, and both finish with the rotation at
     * 650ms.
     */
    public final void startIconPulse() {
        ValueAnimator rotationAnim = ValueAnimator.ofFloat(0,1);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.addUpdateListener(animation -> iconRotation = (int) ((Float) animation.getAnimatedValue() * 100));
        rotationAnim.setDuration(650);
        rotationAnim.start();

        ValueAnimator scaleUp = ValueAnimator.ofFloat(0, 1);
        scaleUp.setInterpolator(new LinearInterpolator());
        scaleUp.addUpdateListener(animation -> {
            iconScale = (Float) animation.getAnimatedValue();
            iconAlpha = (int) (iconScale * 255);
        });
        scaleUp.setDuration(100);
        scaleUp.start();

        ValueAnimator veryFastFade = ValueAnimator.ofInt(255, 0);
        veryFastFade.setInterpolator(new LinearInterpolator());
        veryFastFade.addUpdateListener(animation -> iconAlpha = (int) animation.getAnimatedValue());
        veryFastFade.setDuration(100);
        veryFastFade.setStartDelay(420 + 130);
        veryFastFade.start();

        ValueAnimator scaleDown = ValueAnimator.ofFloat(1, 1.1f);
        scaleDown.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.57f, 0.74f, 1f));
        scaleDown.addUpdateListener(animation -> iconScale = (Float) animation.getAnimatedValue());
        scaleDown.setDuration(100);
        scaleDown.setStartDelay(420 + 130);
        scaleDown.start();
    }

    /**
     * The ring layer is shown and the main copies are hidden in the same step. The four groups
     * then start at once, so their start delays, not the order of these calls, set the timeline.
     */
    public final void startAnimations() {
        ringVisible = true;
        mainVisible = false;
        startRingExpand();
        startIconPulse();
        startBubbleFade();
        startDotsFade();
    }

    /**
     * The dots rise 4dp during the first 80ms while still invisible, since flashAlpha starts at 0.
     * They fade in from 350ms to 700ms on an ease-out curve, then fade out linearly from 700ms to
     * 870ms.
     */
    public final void startDotsFade() {
        ValueAnimator alphaAnim = ValueAnimator.ofInt(0, 255);
        alphaAnim.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.8f, 0.74f, 1f));
        alphaAnim.addUpdateListener(animation -> flashAlpha = (int) animation.getAnimatedValue());
        alphaAnim.setDuration(350);
        alphaAnim.setStartDelay(70 + 280);
        alphaAnim.start();

        ValueAnimator riseAnim = ValueAnimator.ofFloat(0, DensityUtil.dp(4));
        riseAnim.setInterpolator(new LinearInterpolator());
        riseAnim.addUpdateListener(animation -> {
            float offset = (float) animation.getAnimatedValue();
            dotY1 = dotBaseY1 - offset;
            dotY2 = dotBaseY2 - offset;
            dotY3 = dotBaseY3 - offset;
        });
        riseAnim.setDuration(80);
        riseAnim.start();

        ValueAnimator fadeOut = ValueAnimator.ofInt(255, 0);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.addUpdateListener(animation -> flashAlpha = (int) animation.getAnimatedValue());
        fadeOut.setDuration(170);
        fadeOut.setStartDelay(70 + 280 + 350);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleanup runs in this order: unlock, detach from the host, then the callback.
                // This way onFinish already sees the anchor unlocked.
                anchor.setLocked(false);
                if (listener != null) {
                    listener.removeListener(ResultAnimation.this);
                }
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
        fadeOut.start();
    }
}
