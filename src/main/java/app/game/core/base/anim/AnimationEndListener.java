package app.game.core.base.anim;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for callers that only act when the animation ends (onAnimationEnd).
 */
public abstract class AnimationEndListener extends AnimatorListenerAdapter {
}
