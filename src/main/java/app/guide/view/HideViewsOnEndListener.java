/*
 * Animator listener that, when its animation ends, sets ten captured guide views to GONE and then
 * cancels the Lottie animation. The PigGuideView passed in is not kept, so the listener acts only
 * on the views it holds.
 */
package app.guide.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.beltavik.richman.cn.farm.guide.PigGuideView;

public class HideViewsOnEndListener extends AnimatorListenerAdapter {
    public final LottieAnimationView animationView;
    public final TextView titleText;
    public final ImageView handLeft;
    public final ImageView handRight;
    public final ImageView dotLeft;
    public final ImageView dotRight;
    public final TextView subtitleText;
    public final ImageView glowImage;
    public final ImageView tapImage;
    public final ImageView frameImage;

    public HideViewsOnEndListener(PigGuideView guideView, LottieAnimationView animationView, TextView titleText, ImageView handLeft, ImageView handRight, ImageView dotLeft, ImageView dotRight, TextView subtitleText, ImageView glowImage, ImageView tapImage, ImageView frameImage) {
        super();
        this.animationView = animationView;
        this.titleText = titleText;
        this.handLeft = handLeft;
        this.handRight = handRight;
        this.dotLeft = dotLeft;
        this.dotRight = dotRight;
        this.subtitleText = subtitleText;
        this.glowImage = glowImage;
        this.tapImage = tapImage;
        this.frameImage = frameImage;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animationView.setVisibility(View.GONE);
        this.titleText.setVisibility(View.GONE);
        this.handLeft.setVisibility(View.GONE);
        this.handRight.setVisibility(View.GONE);
        this.dotLeft.setVisibility(View.GONE);
        this.dotRight.setVisibility(View.GONE);
        this.subtitleText.setVisibility(View.GONE);
        this.glowImage.setVisibility(View.GONE);
        this.tapImage.setVisibility(View.GONE);
        this.frameImage.setVisibility(View.GONE);
        // Cancelling after hiding stops the Lottie playback as well, not just its visibility.
        this.animationView.cancelAnimation();
    }
}
