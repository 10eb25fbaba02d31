/*
 * Draws an animated hand hint over a ConstraintLayout in two modes: a wiggle in place started by
 * playAt, and a drag from a start point to an end point with a ripple, started by playFromPath.
 * Each mode adds its ImageViews to the container, logs a show event, clears its stopped flag and
 * runs a Runnable that replays the animators and reposts itself through ThreadUtils. stopWiggle or
 * stopMove sets the flag, removes the callback, detaches the views and cancels the animators.
 * Whether the hand view is attached is what blocks a second start. Animators are built lazily and
 * reused, except the path-dependent move animator.
 */
package app.guide.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.beltavik.richman.cn.R;

import app.config.PlayGuideConfig;
import app.stats.AnalyticsLogger;
import app.common.util.DensityUtil;
import app.autopilot.topic.ThreadUtils;

import app.remoteconfig.RemoteConfig;

import java.util.concurrent.TimeUnit;

public class HandGuideAnimator {
    public ConstraintLayout container;
    public ImageView handImage;
    public ImageView rippleImage;

    public ObjectAnimator wiggleAnimator;
    /**
     * Starts true so neither loop does anything until a play method clears its flag; isGuideActive
     * reads both flags.
     */
    public boolean wiggleStopped = true;

    public ObjectAnimator fadeInAnimator;
    public ObjectAnimator moveAnimator;
    public ObjectAnimator fadeOutAnimator;
    public ObjectAnimator secondFadeInAnimator;
    public ObjectAnimator scaleAnimator;
    public ObjectAnimator secondFadeOutAnimator;

    public boolean moveStopped = true;

    /**
     * The source is static and shared by every instance; it is null in each logged event until
     * setSource has been called.
     */
    public static class GuideStats {
        public static String source;
        public static void logShow() {
            PlayGuideConfig.reportHandGuideShow();
            AnalyticsLogger.logEventAndTrackPairs("Hand_Guide_Show", true, "guide_source", source);
        }
        public static void setSource(String x) {
            source = x;
        }
    }

    /**
     * Coordinates in pixels from the container's top-left; the start becomes the views' margins,
     * and end minus start becomes the hand's translation.
     */
    public static class GuidePath {
        public int startX;
        public int startY;
        public int endX;
        public int endY;

        public int getStartX() {
            return startX;
        }

        public void setStartX(int startX) {
            this.startX = startX;
        }

        public int getStartY() {
            return startY;
        }

        public void setStartY(int startY) {
            this.startY = startY;
        }

        public int getEndX() {
            return endX;
        }

        public void setEndX(int endX) {
            this.endX = endX;
        }

        public int getEndY() {
            return endY;
        }

        public void setEndY(int endY) {
            this.endY = endY;
        }
    }

    // Repeats the wiggle until stopWiggle() is called.
    public Runnable wiggleLoop = new Runnable() {
        public void run() {
            // Checked on each pass, so a run that starts after stopWiggle does nothing and posts
            // nothing.
            if (HandGuideAnimator.this.wiggleStopped) return;
            HandGuideAnimator.this.startWiggle();
            // A 1140 ms period gives 640 ms of wiggle, then 500 ms of rest before the next pass.
            ThreadUtils.postDelayed(this, 1140L);
        }
    };

    /**
     * Both views are created here but are attached to the container only when a guide starts.
     */
    public HandGuideAnimator(ConstraintLayout container) {
        this.container = container;
        handImage = new ImageView(container.getContext());
        handImage.setImageResource(R.drawable.ic_hand);

        rippleImage = new ImageView(container.getContext());
        rippleImage.setImageResource(R.drawable.ic_hand_ripple);
    }

    public final void startWiggle() {
        if (wiggleAnimator == null) {
            // Five keyframes alternate the scale between 1.2 and 1 while the rotation swings to
            // -20 degrees twice, ending at scale 1.2 with no rotation.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1f, 1.2f, 1f, 1.2f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f, 1.2f, 1f, 1.2f);
            PropertyValuesHolder rotationProperty = PropertyValuesHolder.ofFloat("rotation", 0f, -20f, 0f, -20f, 0f);
            wiggleAnimator = ObjectAnimator.ofPropertyValuesHolder(handImage, scaleX, scaleY, rotationProperty);
            wiggleAnimator.setDuration(640L);
            wiggleAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
        }
        wiggleAnimator.start();
    }

    public boolean isGuideActive() {
        return !this.wiggleStopped || !this.moveStopped;
    }

    public void setHandPosition(float x, float y) {
        // A detached hand is left untouched; showHandAt resets the translation to 0 on the next
        // start anyway.
        if (container.indexOfChild(handImage) == -1) return;
        handImage.setTranslationX(x);
        handImage.setTranslationY(y);
    }

    public void stopAll() {
        stopMove();
        stopWiggle();
    }

    public void stopWiggle() {
        wiggleStopped = true;
        ThreadUtils.removeCallbacks(wiggleLoop);
        // Detaching the hand is also what lets playAt or playFromPath start again.
        hideHand();
        if (wiggleAnimator != null) {
            wiggleAnimator.cancel();
        }
    }

    /**
     * Created once and reused; it fades the hand from 0.5 to 1 in 100 ms.
     */
    public ObjectAnimator pulseAnimator;

    public void playAt(int x, int y) {
        // An attached hand means a guide in either mode is showing, so a second call is ignored
        // and logs no extra show.
        if(container.indexOfChild(handImage) != -1) return;
        GuideStats.logShow();
        wiggleStopped = false;
        showHandAt(x, y);
        // showHandAt leaves the alpha at 0, so this pulse is what makes the hand visible.
        startPulse();
        // The first pass runs synchronously, and it posts each later pass.
        wiggleLoop.run();
    }

    public final void showHandAt(int x, int y) {
        handImage.setScaleX(1.0f);
        handImage.setScaleY(1.0f);
        // Resets scale, alpha and translation, which the animators of an earlier run may have
        // changed.
        handImage.setAlpha(0.0f);
        handImage.setTranslationX(0);
        handImage.setTranslationY(0);

        ConstraintLayout.LayoutParams layoutParams = createLayoutParams(x, y);
        container.addView(handImage, layoutParams);
    }

    public final ConstraintLayout.LayoutParams createLayoutParams(int x, int y) {
        // -2 is WRAP_CONTENT, and constraints of 0 mean the parent, so the margins place the
        // view's top-left at (x, y).
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-2, -2);
        layoutParams.leftToLeft = 0;
        layoutParams.topToTop = 0;
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        return layoutParams;
    }

    public final void hideHand() {
        container.removeView(handImage);
    }

    public final void startPulse() {
        if(pulseAnimator == null) {
            pulseAnimator = ObjectAnimator.ofFloat(handImage, "alpha", 0.5f, 1.0f);
            pulseAnimator.setDuration(100L);
            pulseAnimator.setInterpolator(new LinearInterpolator());
        }
        pulseAnimator.start();
    }

    public final void showRippleAt(int x, int y) {
        rippleImage.setScaleY(1.0f);
        rippleImage.setScaleX(1.0f);
        rippleImage.setAlpha(0.0f);

        // At a density of 2, 50 dp is 100 px, so a start of (300, 400) puts the ripple at (200,
        // 300).
        int rippleTargetX = x - DensityUtil.dpToPx(50.0f);
        int rippleTargetY = y - DensityUtil.dpToPx(50.0f);

        ConstraintLayout.LayoutParams rippleParams = createLayoutParams(rippleTargetX, rippleTargetY);
        container.addView(rippleImage, rippleParams);
    }

    public final void hideRipple() {
        container.removeView(rippleImage);
    }

    // Repeats the move animations until stopMove() is called.
    public Runnable moveLoop = new Runnable() {
        public void run() {
            if (HandGuideAnimator.this.moveStopped) return;
            HandGuideAnimator.this.startMoves();
            // The 1200 ms period (48 × 25) outlasts the longest animation, the hand fade-out,
            // which ends at 840 + 160 = 1000 ms.
            ThreadUtils.postDelayed(this, 48L*25);
        }
    };

    public void playFromPath(GuidePath path) {
        // Refuses to start while either view is attached, whichever mode attached it.
        if (container.indexOfChild(handImage) != -1) return;
        if (container.indexOfChild(rippleImage) != -1) return;
        GuideStats.logShow();
        moveStopped = false;
        showHandAt(path.getStartX(), path.getStartY());
        showRippleAt(path.getStartX(), path.getStartY());
        // Must come before moveLoop.run so startMoves finds the moveAnimator for this path.
        prepareAnimations(path);
        moveLoop.run();
    }

    public final void prepareAnimations(GuidePath path) {
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(handImage, "alpha", 0.5f, 1.0f);
            fadeInAnimator.setDuration(120L);
            fadeInAnimator.setInterpolator(new LinearInterpolator());
        }

        // Each holder has a single target value, so the start is read from the hand's translation,
        // which is 0 after showHandAt. For example, a start of (100, 200) and an end of (300, 250)
        // move the hand 200 px right and 50 px down.
        PropertyValuesHolder holdX = PropertyValuesHolder.ofFloat("translationX", path.getEndX() - path.getStartX());
        PropertyValuesHolder holdY = PropertyValuesHolder.ofFloat("translationY", path.getEndY() - path.getStartY());

        // Rebuilt on every call because it depends on the path; the other animators keep the
        // settings from their first creation.
        moveAnimator = ObjectAnimator.ofPropertyValuesHolder(handImage, holdX, holdY);
        moveAnimator.setDuration(48L*15);
        moveAnimator.setInterpolator(PathInterpolatorCompat.create(0.55f, 0, 0.67f, 1));

        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(handImage, "alpha", 1.0f, 0.0f);
            fadeOutAnimator.setDuration(160L);
            // Fades the hand from 840 to 1000 ms, after the 720 ms (48 × 15) move has finished.
            fadeOutAnimator.setStartDelay(840L);
            fadeOutAnimator.setInterpolator(new LinearInterpolator());
        }

        if (secondFadeInAnimator == null) {
            secondFadeInAnimator = ObjectAnimator.ofFloat(rippleImage, "alpha", 0.0f, 1.0f);
            secondFadeInAnimator.setInterpolator(new LinearInterpolator());
            // The ripple fades in over the first 240 ms while it grows from 0.42 to full size over
            // 600 ms.
            secondFadeInAnimator.setDuration(48L*5);
        }

        if (scaleAnimator == null) {
            PropertyValuesHolder rScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.42f, 1.0f);
            PropertyValuesHolder rScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.42f, 1.0f);
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(rippleImage, rScaleX, rScaleY);
            scaleAnimator.setDuration(600L);
            scaleAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
        }

        if (secondFadeOutAnimator == null) {
            secondFadeOutAnimator = ObjectAnimator.ofFloat(rippleImage, "alpha", 1.0f, 0.0f);
            secondFadeOutAnimator.setDuration(48L*5);
            // The ripple fades out from 480 to 720 ms, ending together with the move.
            secondFadeOutAnimator.setStartDelay(48L*10);
        }
    }

    public final void startMoves() {
        // All six start at once, and the start delays on the two fade-outs stagger them; the null
        // checks skip moveAnimator once stopMove has cleared it.
        if (fadeInAnimator != null) {
            fadeInAnimator.start();
        }

        if (moveAnimator != null) {
            moveAnimator.start();
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.start();
        }

        if (secondFadeInAnimator != null) {
            secondFadeInAnimator.start();
        }

        if (scaleAnimator != null) {
            scaleAnimator.start();
        }

        if (secondFadeOutAnimator != null) {
            secondFadeOutAnimator.start();
        }
    }

    public void stopMove() {
        // The flag is set first so that any later pass of moveLoop exits at once.
        moveStopped = true;
        ThreadUtils.removeCallbacks(moveLoop);
        hideHand();
        hideRipple();

        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }

        if (moveAnimator != null) {
            moveAnimator.cancel();
            // Cleared so the next playFromPath builds a move for its own path.
            moveAnimator = null;
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }

        if (secondFadeInAnimator != null) {
            secondFadeInAnimator.cancel();
        }

        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }

        if (secondFadeOutAnimator != null) {
            secondFadeOutAnimator.cancel();
        }
    }

    /**
     * Takes the integer from RemoteConfig.getInt as seconds and converts it, so a value of 3 gives
     * 3000 ms.
     */
    public static long getTimeoutMillis() {
        int timeoutInSeconds = RemoteConfig.getInt(5, new String[0]);
        return TimeUnit.SECONDS.toMillis(timeoutInSeconds);
    }
}
