/*
 * Draws one card slot on a shared canvas: an optional background, a card bitmap placed by a
 * translate-and-scale matrix, a level badge with its number, and a floating reward label.
 * layoutRects sets every rectangle from the frame and must run before drawing, bindProgress or
 * resetState. A finished entry fade and pop schedules, after 1500 ms, a repeating cycle:
 * hideRunnable starts the bounce and rising label, and the end of the label fade-out posts
 * hideRunnable again after displayDuration. The cycle stops once cancelAllAnimations sets
 * hidePending. A touch inside the card hands it to a sprite and reports it to the controller.
 * Builder gathers the paints, host, controller and progress for the constructor.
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
import android.view.animation.LinearInterpolator;

import app.drawing.RenderHost;
import app.drawing.Renderer;
import app.farm.SoundManager;
import app.common.util.DensityUtil;
import app.autopilot.topic.ThreadUtils;

public class AnimatedCard extends BaseBoxView implements BoxStateListener {
    /**
     * Pause in ms between the end of one bounce cycle's label fade and the start of the next;
     * onStart sets it to 4000 and onEnd to 2000.
     */
    public long displayDuration = 4000;
    public float subtitleX, subtitleY;
    /**
     * Scheduled by startBreathAnim. It does nothing once hidePending is set; otherwise it starts a
     * bounce cycle, whose fade-out end schedules this runnable again.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (hidePending) {
                return;
            }
            startExitAnimations();
        }
    };
    /**
     * Resting baseline of the reward label. After layoutRects it equals the card's vertical
     * centre, and subtitleY is animated as an offset from it.
     */
    public float baseY;

    /**
     * Stop flag for the bounce loop. cancelAllAnimations sets it; reveal, showTreasure, start and
     * onDeactivate clear it; hideRunnable and both animator end listeners check it before going
     * on.
     */
    public volatile boolean hidePending;
    public Resettable listener;

    /**
     * Only stores collaborators and loads the badge and background bitmaps. The rects, cardBitmap
     * and sprite stay null until layoutRects runs, so contains, setBounds and resetState need
     * layoutBounds first.
     */
    public AnimatedCard(RenderHost group, TreasureController controller, Paint paint,
                        TextPaint titlePaint, TextPaint outlinePaint, TextPaint textPaint, ItemState progress) {
        this.cardGroup = group;
        callback = controller;
        this.paint = paint;
        backgroundBitmap = CardResources.getBackgroundBitmap();
        badgeBitmap = CardResources.getBadgeBitmap();
        this.titlePaint = titlePaint;
        this.outlinePaint = outlinePaint;
        this.textPaint = textPaint;
        // Starts hidden and not showing, so drawContent draws nothing until layoutBounds has run
        // and a reveal or showTreasure clears hidden.
        this.hidden = true;
        this.showing = false;
        matrix = new Matrix();
        this.progress = progress;
    }

    public RenderHost cardGroup;
    public TreasureController callback;

    public Paint paint;

    public TextPaint titlePaint;
    public TextPaint outlinePaint;
    public TextPaint textPaint;

    public Bitmap backgroundBitmap;
    public Bitmap cardBitmap;
    public Bitmap badgeBitmap;

    public Renderer sprite;

    public RectF bounds;
    public RectF iconRect;
    public RectF cardRect;
    public RectF badgeRect;
    public float titleX, titleY;
    public String title;
    public String subtitle;

    public ItemState progress;

    public boolean hidden;
    public boolean showing;

    @Override
    public void onVisibilityChanged(boolean show) {
        // Only toggles the background drawn behind the card in draw; the card content itself
        // follows hidden and showing.
        showOverlay = show;
    }

    public ItemState getProgress() {
        return progress;
    }

    @Override
    public void onDeactivate() {
        // Before layout this does nothing. Otherwise it makes the card visible, clears hidePending
        // so the end listeners keep the loop going, and starts a bounce cycle at once.
        if (!isShowing()) {
            return;
        }
        hidden = false;
        hidePending = false;
        startExitAnimations();
    }

    @Override
    public void onActivate() {
        // Hides the card content, stops the bounce loop (which sets hidePending) and returns
        // position, scale and alpha to rest; entry animators are not cancelled here.
        hidden = true;
        cancelAllAnimations();
        resetState();
    }

    @Override
    public RectF getBounds() {
        return cardRect;
    }

    public void setListener(Resettable reset) {
        listener = reset;
    }

    @Override
    public void reveal(int addedLevels) {
        // A positive count raises progress, which clamps at the configured maximum, then rebinds
        // the title, label and sprite. Zero or a negative count goes straight to the entry
        // animation.
        if (addedLevels > 0) {
            progress.addLevel(addedLevels);
            bindProgress(progress);
        }
        hidden = false;
        hidePending = false;
        startEntryAnimations();
    }

    @Override
    public void showTreasure(boolean show, boolean animate) {
        // Cleared first so that hideRunnable, if it runs below, does not return early. With show,
        // startIntro gets hideRunnable as its end action only when animate is true. Without show,
        // animate starts a bounce cycle now; with neither flag, only hidden changes.
        hidePending = false;
        Runnable endAction = null;
        if (animate) {
            endAction = hideRunnable;
        }
        if (show) {
            startIntro(endAction);
        } else {
            if (endAction != null) {
                endAction.run();
            }
        }
        hidden = false;
    }

    @Override
    public boolean contains(float x, float y) {
        // On a hit, the touch passes to sprite, sprite is registered with the host for later
        // events, this card's own drawing is hidden and parent is reported to the controller. On a
        // miss nothing changes.
        boolean contains = cardRect.contains(x, y);
        if (contains) {
            sprite.contains(x, y);
            cardGroup.addListener(sprite);
            onActivate();
            callback.addBox(parent);
        }
        return contains;
    }

    @Override
    public void moveTo(float x, float y) {
        sprite.moveTo(x, y);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void stop() {
        cancelEntryAnimations();
    }

    @Override
    public void setBounds(float myLeft, float myTop, float actualLeft, float actualTop) {
        // Unregisters the sprite before moving it, then reports the card centre shifted by the
        // actual offset. For example, cardRect spanning 100 to 200 with actualLeft 30 gives
        // centerX 180.
        cardGroup.removeListener(sprite);
        sprite.setBounds(myLeft, myTop, actualLeft, actualTop);
        float centerX = cardRect.left + (cardRect.right - cardRect.left) / 2 + actualLeft;
        float centerY = cardRect.top + (cardRect.bottom - cardRect.top) / 2 + actualTop;
        callback.addBoxAt(parent, centerX, centerY);
    }

    @Override
    public void layoutBounds(RectF bounds) {
        // Cancels every animation before new rects replace the ones the animators read, then marks
        // the card as showing.
        cancelEntryAnimations();
        layoutRects(bounds);
        showing = true;
    }

    @Override
    public void onStart() {
        displayDuration = 4000;
    }

    @Override
    public void onEnd() {
        displayDuration = 2000;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public void start() {
        // Clears the stop flag and restores the rest pose without starting anything; the loop
        // resumes only when hideRunnable next runs.
        hidePending = false;
        resetState();
    }

    public boolean showOverlay = false;

    @Override
    public void startBreathAnim(long delay) {
        // Drops any queued hideRunnable so only the latest delay applies, then schedules it after
        // delay ms.
        ThreadUtils.removeCallbacks(hideRunnable);
        ThreadUtils.postDelayed(hideRunnable, delay);
    }

    @Override
    public void release() {
        // Cancels entry animators and the bounce loop, then hides the card until layoutBounds runs
        // again.
        hidden = true;
        stop();
        showing = false;
    }

    /**
     * Needs layoutRects first for badgeRect and bounds. The title is the level centred on the
     * badge: a badge from 40 to 60 with text width 8 gives titleX 46. The reward label is centred
     * 10 dp right of the frame centre. A new sprite wraps the card bitmap chosen by reward count.
     */
    public final void bindProgress(ItemState progress) {
        title = progress.getLevel() + "";
        titleX = badgeRect.left + (badgeRect.right - badgeRect.left) / 2 - titlePaint.measureText(title) / 2;
        subtitle = CardResources.formatReward(progress.getRewardValue());
        subtitleX = bounds.left + (bounds.right - bounds.left) / 2 + DensityUtil.dpToPx(10) - textPaint.measureText(subtitle) / 2;
        cardBitmap = CardResources.getCardBitmap(progress.getRewardCount());
        sprite = new ShadowBitmapItem(cardBitmap, cardRect, paint);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is drawn into iconRect, so showOverlay needs layoutRects to have run.
        if (showOverlay) {
            canvas.drawBitmap(backgroundBitmap, null, iconRect, paint);
        }
        drawContent(canvas);
    }

    public final void drawContent(Canvas canvas) {
        if (!isShowing() || hidden) {
            return;
        }
        // preScale applies before the translate, so the card scales about pivotX, pivotY (its own
        // centre in bitmap coordinates) and then moves to transX, transY. baseScale is the
        // horizontal factor and scale the vertical one.
        matrix.reset();
        matrix.setTranslate(transX, transY);
        matrix.preScale(baseScale, scale, pivotX, pivotY);
        // The paints are passed in from outside, so their own alpha is saved and restored around
        // drawing at this card's alpha.
        int alpha = paint.getAlpha();
        paint.setAlpha(this.alpha);
        canvas.drawBitmap(cardBitmap, matrix, paint);
        canvas.drawBitmap(badgeBitmap, null, badgeRect, paint);
        paint.setAlpha(alpha);
        int titleAlpha = titlePaint.getAlpha();
        titlePaint.setAlpha(this.alpha);
        canvas.drawText(title, titleX, titleY, titlePaint);
        titlePaint.setAlpha(titleAlpha);
        drawLabels(canvas);
    }

    public final void layoutRects(RectF frame) {
        // The background is centred in the frame. The card is centred horizontally with its bottom
        // one bottom margin above the frame bottom. The badge is pinned to the frame's bottom edge
        // and extends getBadgeOffsetX past its right edge.
        bounds = frame;
        float height = frame.bottom - frame.top;
        float centerX = frame.left + (frame.right - frame.left) / 2;

        float iconWidth = CardResources.getBackgroundWidth();
        float iconHeight = CardResources.getBackgroundHeight();
        iconRect = new RectF();
        this.iconRect.left = centerX - iconWidth / 2;
        iconRect.top = frame.top + height / 2 - iconHeight / 2;
        iconRect.right = iconRect.left + iconWidth;
        iconRect.bottom = iconRect.top + iconHeight;

        float boxWidth = CardResources.getCardWidth();
        float boxHeight = CardResources.getCardHeight();
        cardRect = new RectF();
        cardRect.left = centerX - boxWidth / 2;
        cardRect.top = frame.top + height - CardResources.getCardBottomMargin() - boxHeight;
        cardRect.right = cardRect.left + boxWidth;
        cardRect.bottom = cardRect.top + boxHeight;

        badgeRect = new RectF();
        badgeRect.right = frame.right + CardResources.getBadgeOffsetX();
        badgeRect.bottom = frame.bottom;
        badgeRect.left = badgeRect.right - CardResources.getBadgeWidth();
        badgeRect.top = badgeRect.bottom - CardResources.getBadgeHeight();
        // Provisional centre; bindProgress moves it left by half the measured text width.
        titleX = badgeRect.left + (badgeRect.right - badgeRect.left) / 2;
        titleY = badgeRect.bottom - DensityUtil.dpToPx(8);

        // The label offset is the bottom margin plus half the card height, so baseY lands on the
        // card's vertical centre.
        baseY = frame.bottom - CardResources.getLabelOffset();
        subtitleY = baseY;
        labelAlpha = 0;

        pivotX = boxWidth / 2;
        pivotY = boxHeight / 2;

        // resetState needs cardRect and baseY, both set above. bindProgress then needs badgeRect
        // and bounds.
        resetState();
        bindProgress(progress);
    }

    public final void startEntryAnimations() {
        // Animators are built once and reused. Alpha fades from 0 to 255 over 130 ms while both
        // axes scale 0.8, 1.2, 1.0 over 250 ms.
        if (fadeInAnimator == null) {
            fadeInAnimator = ValueAnimator.ofInt(new int[]{0, 255});
            fadeInAnimator.setDuration(130);
            fadeInAnimator.setInterpolator(new LinearInterpolator());
            fadeInAnimator.addUpdateListener((ValueAnimator va) -> {
                alpha = (int) va.getAnimatedValue();
            });
        }
        if (scaleAnimator2 == null) {
            scaleAnimator2 = ValueAnimator.ofFloat(new float[]{0.8f, 1.2f, 1.0f});
            scaleAnimator2.setDuration(250);
            scaleAnimator2.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.61f, 0.83f, 0.67f));
            scaleAnimator2.addUpdateListener((ValueAnimator animator) -> {
                float values = (float) animator.getAnimatedValue();
                scale = values;
                baseScale = scale;
            });
            // Attached only once, because it sits in the block that first builds scaleAnimator2;
            // fadeInAnimator is already built by the check above.
            fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                // ValueAnimator.cancel also fires onAnimationEnd, so this flag stops a cancelled
                // fade from scheduling the loop. onAnimationStart clears it for the next run.
                public boolean cancelled = false;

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
                    if (hidePending) {
                        return;
                    }
                    // A completed entry starts the first bounce cycle 1500 ms later.
                    startBreathAnim(1500);
                }
            });
        }
        // Cancelling before start replays from the first frame, and the end listener ignores the
        // cancelled run.
        if (fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }
        fadeInAnimator.start();
        if (scaleAnimator2.isRunning()) {
            scaleAnimator2.cancel();
        }
        scaleAnimator2.start();
    }

    public ValueAnimator textFadeAnimator;
    public ValueAnimator scaleAnimator2;
    public ValueAnimator bounceAnimator;

    public ValueAnimator fadeOutAnimator;

    public ValueAnimator textAnimator;

    public ValueAnimator fadeInAnimator;

    public final void startExitAnimations() {
        String trace = "" + hidePending + ", position = " + parent.getIndex();

        if (bounceAnimator == null) {
            bounceAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 480.0f});
            // Three phases: squash down, stretch up, settle back to rest
            bounceAnimator.addUpdateListener((ValueAnimator value) -> {
                // The animation is linear over 480 ms, so the value equals elapsed ms. Up to 200
                // the card sinks 2.33 dp while width goes to 1.06 and height to 0.94. From 200 to
                // 360 it rises to 2.67 dp above rest with width 0.95 and height 1.06. It returns
                // to 1.0 and rest by 480. At 280, delta 0.5 gives baseScale 1.005 and scale 1.0.
                float animValue = (float) value.getAnimatedValue();
                if (animValue < 200) {
                    float v = animValue / 200;
                    transY = cardRect.top + DensityUtil.dpToPx(2.33f) * v;
                    float change = v * 0.06f;
                    baseScale = change + 1.0f;
                    scale = 1.0f - change;
                } else {
                    float v = animValue - 200;
                    if (animValue < 360) {
                        float delta = v / 160;
                        transY = cardRect.top + (DensityUtil.dpToPx(2.33f) - DensityUtil.dpToPx(5) * delta);
                        baseScale = 1.06f - 0.11f * delta;
                        scale = delta * 0.12f + 0.94f;
                    } else {
                        float v1 = v - 160;
                        float delta = v1 / 120;
                        transY = cardRect.top + DensityUtil.dpToPx(-2.67f) * (1 - delta);
                        baseScale = 0.05f * delta + 0.95f;
                        scale = 1.06f - delta * 0.06f;
                    }
                }
            });
            bounceAnimator.setDuration(480);
            bounceAnimator.setInterpolator(new LinearInterpolator());
        }

        if (fadeOutAnimator == null) {
            // The label fades from 255 to 0 between 1060 and 1140 ms, the end of the cycle, so its
            // end schedules the next cycle after displayDuration.
            fadeOutAnimator = ValueAnimator.ofInt(255, 0);
            fadeOutAnimator.setDuration(80);
            fadeOutAnimator.setStartDelay(1060);
            fadeOutAnimator.setInterpolator(new LinearInterpolator());
            fadeOutAnimator.addUpdateListener((ValueAnimator animation) -> {
                labelAlpha = (int) animation.getAnimatedValue();
            });
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                public boolean cancelled = false;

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
                    // Keeps a loop stopped by cancelAllAnimations from being scheduled again.
                    if (hidePending) {
                        return;
                    }
                    startBreathAnim(displayDuration);
                }
            });
        }

        if (textAnimator == null) {
            // From 240 ms the label rises 23.6 dp in 160 ms. On start it becomes fully opaque,
            // resets the listener and plays the sound.
            textAnimator = ValueAnimator.ofFloat(0, DensityUtil.dpToPx(-23.6f));
            textAnimator.setStartDelay(240);
            textAnimator.setDuration(160);
            textAnimator.setInterpolator(PathInterpolatorCompat.create(0.17f, 0.17f, 0.67f, 1));
            textAnimator.addUpdateListener((ValueAnimator value) -> {
                float animValue = (float) value.getAnimatedValue();
                subtitleY = baseY + animValue;
            });
            textAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    labelAlpha = 255;
                    if (listener != null) {
                        listener.reset();
                    }
                    SoundManager.getInstance().playSound();
                }
            });
        }

        if (textFadeAnimator == null) {
            // Continues the rise another 3 dp from 400 ms over 740 ms, ending with the fade-out at
            // 1140 ms.
            textFadeAnimator = ValueAnimator.ofFloat(
                    DensityUtil.dpToPx(-23.6f),
                    DensityUtil.dpToPx(-26.6f)
            );
            textFadeAnimator.setStartDelay(400);
            textFadeAnimator.setDuration(800 - 60);
            textFadeAnimator.setInterpolator(new LinearInterpolator());
            textFadeAnimator.addUpdateListener((ValueAnimator v) -> {
                float value = (float) v.getAnimatedValue();
                subtitleY = baseY + value;
            });
        }

        // Each animator is cancelled and then restarted, so a cycle started mid-cycle begins from
        // zero. The fade-out's cancelled flag keeps the interrupted run from scheduling an extra
        // cycle.
        if (bounceAnimator.isRunning()) {
            bounceAnimator.cancel();
        }
        bounceAnimator.start();
        if (fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }
        fadeOutAnimator.start();
        if (textAnimator.isRunning()) {
            textAnimator.cancel();
        }
        textAnimator.start();
        if (textFadeAnimator.isRunning()) {
            textFadeAnimator.cancel();
        }
        textFadeAnimator.start();
    }

    /**
     * Entry animators keep running, but the fade-in end listener checks hidePending, which is set
     * here, so it will not restart the loop.
     */
    public final void cancelAllAnimations() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        if (textAnimator != null) {
            textAnimator.cancel();
        }
        if (textFadeAnimator != null) {
            textFadeAnimator.cancel();
        }
        labelAlpha = 0;
        hidePending = true;
        // Also drops a queued hideRunnable so no cycle starts later.
        ThreadUtils.removeCallbacks(hideRunnable);
    }

    public final void cancelEntryAnimations() {
        // Stops the entry fade and pop as well as the bounce loop, for relayout and release.
        if (scaleAnimator2 != null) {
            scaleAnimator2.cancel();
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        cancelAllAnimations();
    }

    /**
     * Rest pose: card at cardRect's top-left, unscaled, fully opaque, with the label hidden at
     * baseY. Requires cardRect from layoutRects.
     */
    public final void resetState() {
        transX = cardRect.left;
        transY = cardRect.top;
        baseScale = 1.0f;
        scale = 1.0f;
        alpha = 255;
        labelAlpha = 0;
        subtitleY = baseY;
    }

    ///////////////////// Animation Properties /////////////////////
    public float transX, transY;
    public float pivotX, pivotY;
    public int labelAlpha;

    public final void drawLabels(Canvas canvas) {
        // Both paints stay at labelAlpha afterwards. The text is filled and then outlined at the
        // same position, so the outline lies on top.
        textPaint.setAlpha(labelAlpha);
        outlinePaint.setAlpha(labelAlpha);
        canvas.drawText(subtitle, subtitleX, subtitleY, textPaint);
        canvas.drawText(subtitle, subtitleX, subtitleY, outlinePaint);
    }

    /**
     * Each setter returns the builder for chaining; any field left unset reaches the constructor
     * as null.
     */
    public static class Builder {
        public Paint paint;
        public TextPaint titlePaint;
        public TextPaint subtitlePaint;
        public TextPaint outlinePaint;
        public ItemState progress;
        public RenderHost scene;
        public TreasureController callback;

        public Builder setPaint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public Builder setTitlePaint(TextPaint titlePaint) {
            this.titlePaint = titlePaint;
            return this;
        }

        public Builder setScene(RenderHost scene) {
            this.scene = scene;
            return this;
        }

        public Builder setProgress(ItemState progress) {
            this.progress = progress;
            return this;
        }

        public Builder setCallback(TreasureController callback) {
            this.callback = callback;
            return this;
        }


        public AnimatedCard build() {
            return new AnimatedCard(scene, callback, paint, titlePaint, subtitlePaint, outlinePaint, progress);
        }

        public Builder setOutlinePaint(TextPaint outlinePaint) {
            this.outlinePaint = outlinePaint;
            return this;
        }

        public Builder setSubtitlePaint(TextPaint subtitlePaint) {
            this.subtitlePaint = subtitlePaint;
            return this;
        }
    }


}
