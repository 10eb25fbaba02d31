/*
 * Click handler that holds ten guide views captured at construction and, on each click, passes
 * them together with the clicked view to the PigGuideView's fadeOutViews method. It keeps no state
 * beyond these final references, so every click repeats the same call with the same views.
 */
package app.guide.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.beltavik.richman.cn.farm.guide.PigGuideView;

public final class GuideClickListener implements View.OnClickListener {
    private final PigGuideView guideView;
    private final ImageView handImage;
    private final TextView messageText;
    private final ImageView circleImage;
    private final ImageView dotImage;
    private final ImageView tapImage;
    private final ImageView glowImage;
    private final TextView stepText;
    private final ImageView iconImage;
    private final ImageView frameImage;
    private final LottieAnimationView animationView;

    /**
     * The references are stored as given and are first used on a click, so the views must be the
     * ones fadeOutViews expects at that time.
     */
    public GuideClickListener(PigGuideView guideView, ImageView handImage, TextView messageText,
                              ImageView circleImage, ImageView dotImage, ImageView tapImage,
                              ImageView glowImage, TextView stepText, ImageView iconImage,
                              ImageView frameImage, LottieAnimationView animationView) {
        this.guideView = guideView;
        this.handImage = handImage;
        this.messageText = messageText;
        this.circleImage = circleImage;
        this.dotImage = dotImage;
        this.tapImage = tapImage;
        this.glowImage = glowImage;
        this.stepText = stepText;
        this.iconImage = iconImage;
        this.frameImage = frameImage;
        this.animationView = animationView;
    }

    @Override
    public final void onClick(View it) {
        // The clicked view goes last, after the ten captured views; the order must match
        // fadeOutViews' parameters, and since most of them share the ImageView type, a swapped
        // pair would still compile.
        guideView.fadeOutViews(handImage, messageText, circleImage, dotImage, tapImage, glowImage, stepText, iconImage, frameImage, animationView, it);
    }

}
