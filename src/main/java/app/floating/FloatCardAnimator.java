/*
 * Drives one floating reward card: construction sets the image and the amount text, builds a
 * looping bob for image and title, and makes a tap on the image hide the card. Nothing moves until
 * playAfter starts the set; each normal end restarts it through playAfter(0), while a cancel
 * breaks the chain. Tapping cancels and drops the set, after which playAfter does nothing.
 * Equality and hash depend only on the reward amount.
 */
package app.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.views.OutlineTextView;

import app.card.anim.RewardInfo;
import app.common.util.DensityUtil;

public class FloatCardAnimator extends BasePresenter {
    public RewardInfo item;
    public AnimatorSet animatorSet;

    public FloatCardAnimator(CardViews cardViews, RewardInfo item) {
        super(cardViews);
        this.item = item;
        init();
    }

    /**
     * Cancelling a running set fires onAnimationCancel before onAnimationEnd, so the listener does
     * not restart it; start then clears the flag.
     */
    public void playAfter(long j) {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet.setStartDelay(j);
            this.animatorSet.start();
        }
    }

    @Override
    public void hide() {
        super.hide();
        view.hideImage();
        view.hideTitle();
    }

    @Override
    public void show() {
        super.show();
        view.showImage();
        view.showTitle();
    }

    public RewardInfo getItem() {
        return this.item;
    }

    /**
     * Runs inside the constructor, so a subclass's createAnimators override executes before that
     * subclass's own fields are assigned.
     */
    public final void init() {
        view.setImageResId(R.drawable.ic_background);
        styleTitle();
        setCountText();
        if (animatorSet == null) {
            createAnimators();
        }
        view.getImageView().setOnClickListener(view -> onTapped());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FloatCardAnimator)) {
            return false;
        }
        return getItem().getAmount() == ((FloatCardAnimator) obj).getItem().getAmount();
    }

    @Override
    public int hashCode() {
        // Adding 0.0 folds -0.0 into 0.0, matching the == comparison in equals.
        double amount = getItem().getAmount() + 0.0;
        return Double.valueOf(amount).hashCode();
    }

    // Endless bobbing: down for 880 ms, back up after 920 ms, restarted when the set ends.
    public void createAnimators() {
        View imageView = view.getImageView();
        View titleView = view.getTitleView();

        // Both animators start together: moveDown runs 0–880 ms and moveUp 920–2000 ms, so the
        // view rests 4 dp low for 40 ms and one cycle lasts 2000 ms.
        ValueAnimator moveDown = ValueAnimator.ofFloat(0.0f, DensityUtil.dpToPx(4F));
        moveDown.addUpdateListener(valueAnimator -> {
            imageView.setTranslationY((Float) valueAnimator.getAnimatedValue());
            // The title tracks the image 1 dp higher, and its alpha is set to 1 on every frame.
            titleView.setTranslationY((Float) valueAnimator.getAnimatedValue() + DensityUtil.dpToPx(-1F));
            titleView.setAlpha(1.0f);
        });
        moveDown.setDuration(880L);
        moveDown.setStartDelay(0);
        moveDown.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));

        ValueAnimator moveUp = ValueAnimator.ofFloat(DensityUtil.dpToPx(4F), 0.0f);
        moveUp.addUpdateListener(valueAnimator -> {
            imageView.setTranslationY((Float) valueAnimator.getAnimatedValue());
            titleView.setTranslationY((Float) valueAnimator.getAnimatedValue() + DensityUtil.dpToPx(-1F));
            titleView.setAlpha(1.0f);
        });
        moveUp.setDuration(1080L);
        moveUp.setStartDelay(920L);
        moveUp.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveDown, moveUp);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Per-run flag: only an end that no cancel preceded restarts the loop.
            public boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animator) {
                this.cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!cancelled) {
                    playAfter(0);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                this.cancelled = false;
            }
        });
    }


    public final void setCountText() {
        // The cast truncates: an amount of 12.9 shows as 12.
        view.setTitleText(String.valueOf((int) item.getAmount()));
    }

    /**
     * Dropping the set stops its listener from restarting it; reset then clears transforms and the
     * tap listener set in init.
     */
    public void onTapped() {
        this.hide();

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        this.view.reset();
    }

    public final void styleTitle() {
        OutlineTextView textView = view.getTitleView();
        textView.setTextSize(17.0f);
        textView.setStrokeWidth(0);
        // Bob listeners overwrite translationY but never translationX, so this 1.67 dp left shift
        // persists until reset.
        textView.setTranslationX(-DensityUtil.dpToPx(1.67f));
        textView.setTranslationY(0.0f);
        textView.setAlpha(1.0f);
    }
}
