/*
 * Overlay that shows an icon popping in and then flying to a given point. The six-argument
 * constructor stores the icons, target and callback, then inflates the child views and records the
 * fly image's centre once layout has run. playShowAnimation fades in the background, icon, glow
 * and rotating layers and pulses the fly image; when its rotation set ends it calls flyToTarget.
 * flyToTarget fades those layers out, moves and shrinks the fly image onto the target, fades it
 * away, then removes this view from its parent and runs onEndAction. The view must have a
 * ViewGroup parent by the time the flight ends.
 */
package app.redpacket.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RedPacketAnimView extends ConstraintLayout {
    public View bgView;
    public ImageView flyImage;
    public ImageView bgIcon;
    public ImageView glowImage;
    public ImageView rotateImage;
    /**
     * Centre of flyImage in this view's coordinates, written inside the post callback; it stays 0
     * until layout has run.
     */
    public int centerX;
    public int centerY;
    public int startIconRes;
    public int flyIconRes;
    /**
     * Target point in the same coordinate space as centerX/centerY, because the flight translates
     * by target minus centre.
     */
    public int targetX;
    public int targetY;
    public Runnable onEndAction;

    /**
     * This constructor alone does not inflate anything, so every child view field stays null; only
     * the six-argument constructor calls initViews.
     */
    public RedPacketAnimView(Context context) {
        super(context);
    }

    public RedPacketAnimView(Context context, int startIconRes, int flyIconRes, int targetX, int targetY, Runnable runnable) {
        this(context);
        this.targetX = targetX;
        this.targetY = targetY;
        this.startIconRes = startIconRes;
        this.flyIconRes = flyIconRes;
        onEndAction = runnable;
        // initViews reads startIconRes and flyIconRes, so it has to run after those fields are
        // assigned.
        initViews(context);
    }

    public final void initViews(Context context) {
        // Attaching the inflated layout to this view makes the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(2131362024, this);
        bgView = findViewById(2131231734);
        bgIcon = findViewById(2131231512);
        glowImage = findViewById(2131231738);
        rotateImage = findViewById(2131231737);
        flyImage = findViewById(2131231735);
        bgIcon.setImageResource(startIconRes);
        flyImage.setImageResource(flyIconRes);
        // Center of the flying image, measured after layout
        flyImage.post(() -> {
            centerX = (int) flyImage.getX() + flyImage.getWidth() / 2;
            centerY = (int) flyImage.getY() + flyImage.getHeight() / 2;
        });
    }

    /**
     * Each animator starts on its own at call time: the three 100 ms fades run together, while the
     * scale pulse waits 83 ms and then lasts 220 ms.
     */
    public void playShowAnimation() {
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(bgView, "alpha", 0f, 1f);
        bgAlphaAnim.setInterpolator(new LinearInterpolator());
        bgAlphaAnim.setDuration(100);
        bgAlphaAnim.start();

        ObjectAnimator bgIcAlphaAnim = ObjectAnimator.ofFloat(bgIcon, "alpha", 0f, 1f);
        bgIcAlphaAnim.setInterpolator(new LinearInterpolator());
        bgIcAlphaAnim.setDuration(100);
        bgIcAlphaAnim.start();

        ObjectAnimator jiguangAlphaAnim = ObjectAnimator.ofFloat(glowImage, "alpha", 0f, 1f);
        jiguangAlphaAnim.setInterpolator(new LinearInterpolator());
        jiguangAlphaAnim.setDuration(100);
        jiguangAlphaAnim.start();


        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1f);
        ObjectAnimator sAnim = ObjectAnimator.ofPropertyValuesHolder(flyImage, pvhX, pvhY);
        // The negative second control value drives the fraction below 0 at first, so the scale
        // briefly rises above 1.1 before settling to 1.
        sAnim.setInterpolator(PathInterpolatorCompat.create(0.4f, -0.57f, 0.74f, 1f));
        sAnim.setDuration(220);
        sAnim.setStartDelay(83);
        sAnim.start();

        AnimatorSet set2 = new AnimatorSet();
        ObjectAnimator alphaAl4 = ObjectAnimator.ofFloat(rotateImage, "alpha", 0f, 1f);
        alphaAl4.setInterpolator(new LinearInterpolator());
        alphaAl4.setDuration(100);
        alphaAl4.setStartDelay(0);

        ObjectAnimator rotateAl4 = ObjectAnimator.ofFloat(rotateImage, "rotation", 0f, 23.6f);
        rotateAl4.setInterpolator(new LinearInterpolator());
        // 16.67 × 43 = 716.81, which the cast truncates to 716 ms.
        rotateAl4.setDuration((long) (16.67 * 43));
        rotateAl4.setStartDelay(0);
        set2.playTogether(alphaAl4, rotateAl4);
        // The set ends with its longest child, the 716 ms rotation, so flyToTarget starts about
        // 716 ms after this method is called.
        set2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flyToTarget();
            }
        });
        set2.start();
    }

    public final void flyToTarget() {
        // All four layers fade from 1 to 0 over this 80 ms at the same moment.
        long duration = 80L;
        float pathScale = 0.5f;
        ObjectAnimator alphaAl1 = ObjectAnimator.ofFloat(bgView, "alpha", 1, 0);
        alphaAl1.setInterpolator(new LinearInterpolator());
        alphaAl1.setDuration(duration);
        alphaAl1.start();
        ObjectAnimator alphaAl2 = ObjectAnimator.ofFloat(bgIcon, "alpha", 1, 0);
        alphaAl2.setInterpolator(new LinearInterpolator());
        alphaAl2.setDuration(duration);
        alphaAl2.start();
        ObjectAnimator alphaAl3 = ObjectAnimator.ofFloat(glowImage, "alpha", 1, 0);
        alphaAl3.setInterpolator(new LinearInterpolator());
        alphaAl3.setDuration(duration);
        alphaAl3.start();
        ObjectAnimator alphaAl4 = ObjectAnimator.ofFloat(rotateImage, "alpha", 1, 0);
        alphaAl4.setInterpolator(new LinearInterpolator());
        alphaAl4.setDuration(duration);
        alphaAl4.start();

        AnimatorSet set = new AnimatorSet();
        // The 180 ms delay equals the sx/sy duration, so the flight and shrink begin as the grow
        // pulse ends.
        long startDelay = 180;
        ObjectAnimator sx = ObjectAnimator.ofFloat(flyImage, "scaleX", 1f, 1.1f).setDuration(180);
        ObjectAnimator sy = ObjectAnimator.ofFloat(flyImage, "scaleY", 1f, 1.1f).setDuration(180);
        // Translating by target minus centre puts the image's centre on the target; with centre
        // (540, 960) and target (100, 200), translationX goes to −440 and translationY to −760.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(flyImage, "translationX", 0f, targetX - centerX).setDuration(400);
        translateX.setInterpolator(PathInterpolatorCompat.create(0.54f, 0.33f, 0.26f, 0.81f));
        translateX.setStartDelay(startDelay);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(flyImage, "translationY", 0f, targetY - centerY).setDuration(400);
        translateY.setInterpolator(PathInterpolatorCompat.create(0.54f, 0.33f, 0.26f, 0.81f));
        translateY.setStartDelay(startDelay);
        // These start at 1.1, where sx/sy end, and shrink to pathScale 0.5 over the 400 ms flight.
        ObjectAnimator mx = ObjectAnimator.ofFloat(flyImage, "scaleX", 1.1f, pathScale).setDuration(400);
        mx.setInterpolator(new LinearInterpolator());
        mx.setStartDelay(startDelay);
        ObjectAnimator my = ObjectAnimator.ofFloat(flyImage, "scaleY", 1.1f, pathScale).setDuration(400);
        my.setInterpolator(new LinearInterpolator());
        my.setStartDelay(startDelay);
        ObjectAnimator a0 = ObjectAnimator.ofFloat(flyImage, "alpha", 1f, 0).setDuration(70);
        a0.setInterpolator(new LinearInterpolator());
        // 580 = 180 + 400, so the 70 ms fade begins as the flight ends, and the whole set runs 650
        // ms.
        a0.setStartDelay(580);
        set.playTogether(sx, sy, translateX, translateY, mx, my, a0);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) getParent()).removeView(RedPacketAnimView.this);
                // The callback is optional.
                if (onEndAction != null) {
                    onEndAction.run();
                }
            }
        });
        set.start();
    }
}
