/*
 * Single callback that RewardAnimator invokes when its final move phase ends.
 */
package app.earning.anim;

public interface AnimationCallback {

    void onFinished();
}
