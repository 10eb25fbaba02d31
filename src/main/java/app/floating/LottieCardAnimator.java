/*
 * Adds a looping Lottie animation to the floating card and bobs it with a second set on the same 4
 * dp, 2000 ms cycle. playAfter, createAnimators and onTapped do the parent's work first and then
 * the same for the Lottie view, so both sets start and stop together. This class attaches
 * lottieView to no parent; it is reachable through getLottieView.
 */
package app.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import app.card.anim.RewardInfo;
import app.common.util.DensityUtil;

public class LottieCardAnimator extends FloatCardAnimator {
    public LottieAnimationView lottieView;

    public AnimatorSet animatorSet2;

    /**
     * The super constructor runs init, and thus createAnimators here, before lottieView is
     * assigned; the listeners read the field only when they fire.
     */
    public LottieCardAnimator(Context context, RewardInfo item) {
        super(new CardViews(context), item);

        this.lottieView = new LottieAnimationView(context);
        this.lottieView.setImageAssetsFolder("lottie/float_surprise");
        this.lottieView.setAnimation("lottie/float_surprise.json");
        // -1 makes Lottie repeat indefinitely until cancelAnimation.
        this.lottieView.setRepeatCount(-1);
    }

    @Override
    public void playAfter(long j) {
        // Both sets' end listeners call this override, so whichever ends first cancels and
        // restarts both, and the cancelled one's flag keeps it from restarting twice.
        super.playAfter(j);
        if (this.animatorSet2 != null) {
            this.lottieView.playAnimation();
            this.animatorSet2.cancel();
            this.animatorSet2.setStartDelay(j);
            this.animatorSet2.start();
        }
    }

    @Override
    public void show() {
        super.show();
        this.lottieView.setVisibility(View.VISIBLE);
        // Fades image and title in over 400 ms; while the bob runs, its listeners also set the
        // title alpha to 1 each frame.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(getView().getImageView(), "alpha", 0f, 1f);
        ofFloat.setDuration(400);
        ofFloat.start();
        ofFloat = ObjectAnimator.ofFloat(getView().getTitleView(), "alpha", 0f, 1f);
        ofFloat.setDuration(400);
        ofFloat.start();
    }

    @Override
    public void createAnimators() {
        super.createAnimators();
        // The parent's createAnimators has no such check, so only this set is guarded against a
        // second build.
        if (animatorSet2 != null) {
            return;
        }
        ValueAnimator moveDown = ValueAnimator.ofFloat(0.0f, DensityUtil.dpToPx(4F));
        moveDown.addUpdateListener(valueAnimator -> {
            lottieView.setTranslationY((Float) valueAnimator.getAnimatedValue());
            lottieView.setTranslationY((Float) valueAnimator.getAnimatedValue());
        });
        moveDown.setDuration(880L);
        moveDown.setStartDelay(0);
        moveDown.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));

        ValueAnimator moveUp = ValueAnimator.ofFloat(DensityUtil.dpToPx(4F), 0.0f);
        moveUp.addUpdateListener(valueAnimator -> {
            lottieView.setTranslationY((Float) valueAnimator.getAnimatedValue());
            lottieView.setTranslationY((Float) valueAnimator.getAnimatedValue());
        });
        moveUp.setDuration(1080L);
        moveUp.setStartDelay(920L);
        moveUp.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));

        animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(new Animator[]{moveDown, moveUp});
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            public boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animator) {
                this.cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!this.cancelled) {
                    LottieCardAnimator.this.playAfter(0);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                this.cancelled = false;
            }
        });

    }

    @Override
    public void onTapped() {
        super.onTapped();
        // animatorSet2 is cancelled but kept, unlike the parent set, so a later playAfter would
        // restart only the Lottie bob.
        this.lottieView.cancelAnimation();
        this.lottieView.setVisibility(View.GONE);
        if (this.animatorSet2 != null) {
            this.animatorSet2.cancel();
        }
    }

    public LottieAnimationView getLottieView() {
        return this.lottieView;
    }
}
