/*
 * Provides the shared base for content drawn on top of a BoxContainer. It holds the back-reference
 * to the parent container and the intro animation state, and leaves layout and reveal behaviour to
 * subclasses. startIntro fades alpha from 0 to 255 while a scale animator runs 0.3 → 1.1 → 1, and
 * calls the given callback only when the scale animation ends normally. The animators are built on
 * first use and reused on later calls.
 */
package app.card.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import app.drawing.NoOpRenderer;

public abstract class BaseBoxView extends NoOpRenderer implements BoxItem {
    public BoxContainer parent;

    public ValueAnimator alphaAnimator;
    public ValueAnimator scaleAnimator;
    public Matrix matrix;
    public int alpha;
    public float scale;
    public float baseScale;
    /**
     * Callback for the current intro. The listener is attached once, so it reads this field rather
     * than capturing the callback, and a later startIntro call replaces it.
     */
    private Runnable introEnd;


    public abstract void layoutBounds(RectF bounds);

    public void reveal(int addedLevels) {

    }


    public void setParent(BoxContainer parent) {
        this.parent = parent;
    }

    /*
     * 进入页面的动画，时长
     * */
    public void startIntro(Runnable onEnd) {
        this.alpha = 0;
        // Both scale fields start at the first keyframe so nothing is drawn at full size before
        // the first animation update arrives.
        this.baseScale = this.scale = 0.3f;
        this.introEnd = onEnd;
        if (alphaAnimator == null) {
            alphaAnimator = ValueAnimator.ofInt(0, 255);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.setDuration(120);
            alphaAnimator.addUpdateListener(valueAnimator -> {
                alpha = (Integer) valueAnimator.getAnimatedValue();
            });
        }
        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        alphaAnimator.start();

        if (scaleAnimator == null) {
            // The three keyframes split the 420 ms evenly. The scale rises 0.3 → 1.1 over the
            // first 210 ms, then falls back to 1 over the last 210 ms.
            scaleAnimator = ValueAnimator.ofFloat(0.3f, 1.1f, 1f);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.setDuration(420);
            scaleAnimator.addUpdateListener(valueAnimator -> {
                baseScale = scale = (float) valueAnimator.getAnimatedValue();
            });

            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                // Cancelling an animator also fires onAnimationEnd. This flag, reset on every
                // start, keeps a cancelled intro (for example one restarted by a second
                // startIntro) from running the end callback.
                private boolean cancelled = false;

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
                    if (cancelled) {
                        return;
                    }
                    if (introEnd != null) {
                        introEnd.run();
                    }
                }
            });
        }

        if (scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        scaleAnimator.start();
    }

    public abstract void showTreasure(boolean showAnim, boolean startBreath);

    public void onVisibilityChanged(boolean visible) {

    }

    public void onActivate() {

    }

    public void onDeactivate() {

    }
}
