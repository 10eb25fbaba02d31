/*
 * Animates a reward as plain numbers rather than on a view: callers configure it through Builder,
 * call start, and read getX, getY, getScale and getAlpha while it runs. start resets the state,
 * then launches two ValueAnimators at once. One is a position/scale phase whose end chains into a
 * keyframed scale phase, whose end in turn chains into a move toward the end point. The other is
 * an independent alpha animation. All phases write the same current-value fields, and the listener
 * fires after the move phase ends.
 */
package app.earning.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import app.common.util.DensityUtil;

public class RewardAnimator {
    private int startX;
    public int startY;
    private int endX;
    private int endY;
    private int offsetX;
    private int offsetY;
    private float[] scaleValues;
    /**
     * Must hold at least two entries; only [0] and [1] are read, as the scale at the start and end
     * of the first phase.
     */
    private float[] scaleRange;
    /**
     * Added to alpha in proportion to progress during the move, so a negative value fades out.
     */
    private int alphaChange;
    //动画时间
    private long scaleDuration;
    private long positionDuration;
    private long alphaDuration;
    private long moveDelay;
    private long moveDuration;
    private long alphaDelay;

    /**
     * Keyframes for the alpha animation, played linearly; alpha starts at 0 until that animation
     * first updates.
     */
    private int[] alphaValues;
    //当前的位置
    private int currentX;
    private int currentY;
    private float scale;
    private int alpha;

    /**
     * Snapshot of the values left by the earlier phases, taken when the move begins so the move
     * starts where they stopped.
     */
    private float startScale;
    private int startXSaved;
    private int startYSaved;
    private int startAlpha;
    private float endScale;
    private AnimationCallback listener;

    /**
     * Null is handled differently per phase: the first phase keeps ValueAnimator's default easing,
     * while the move phase passes null on, which ValueAnimator treats as linear.
     */
    private TimeInterpolator interpolator;

    public static final class Builder {
        /**
         * 开始位置
         */
        private int startX;
        private int startY;
        /**
         * 终止位置
         */
        private int endX;
        private int endY;
        /**
         * 持续时间
         */
        private long scaleDuration;
        private float[] scaleValues;
        private float[] scaleRange;
        private long positionDuration;
        private int offsetX;
        private int offsetY;
        private long alphaDuration;
        private long alphaDelay;
        private int[] alphaValues;

        private float endScale;
        private int alphaChange;
        private long moveDelay;
        private long moveDuration;
        /**
         * 插值器
         */
        private TimeInterpolator interpolator;

        public Builder() {
        }

        public Builder setScaleAndMove(float scale, int alphaChange, long duration, long delay) {
            this.endScale = scale;
            this.alphaChange = alphaChange;
            this.moveDuration = duration;
            this.moveDelay = delay;
            return this;
        }

        public Builder setEnd(int x, int y) {
            this.endX = x;
            this.endY = y;
            return this;
        }

        public Builder setInterpolator(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder setStart(int x, int y) {
            this.startX = x;
            this.startY = y;
            return this;
        }

        public Builder setScaleAnimation(float[] scaleValues, long duration) {
            this.scaleValues = scaleValues;
            this.scaleDuration = duration;
            return this;
        }

        /**
         * Only the offsets are converted from dp to pixels here; start and end coordinates are
         * used as given.
         */
        public Builder setOffsetAndAlpha(int[] alphaValues, long alphaDelay, long alphaDuration, int offsetX, int offsetY, float[] scaleRange, long positionDuration) {
            this.alphaValues = alphaValues;
            this.alphaDelay = alphaDelay;
            this.alphaDuration = alphaDuration;
            this.offsetX = DensityUtil.dpToPx(offsetX);
            this.offsetY = DensityUtil.dpToPx(offsetY);
            this.scaleRange = scaleRange;
            this.positionDuration = positionDuration;
            return this;
        }

        /**
         * Copies every builder setting into a new instance; nothing is validated, so missing
         * arrays only fail once start runs.
         */
        public RewardAnimator build() {

            RewardAnimator rewardAnimator = new RewardAnimator();
            rewardAnimator.endX = endX;
            rewardAnimator.endY = endY;
            rewardAnimator.startX = startX;
            rewardAnimator.startY = startY;
            rewardAnimator.interpolator = interpolator;
            rewardAnimator.alphaDelay = alphaDelay;
            rewardAnimator.alphaDuration = alphaDuration;
            rewardAnimator.offsetY = offsetY;
            rewardAnimator.offsetX = offsetX;
            rewardAnimator.scaleRange = scaleRange;
            rewardAnimator.alphaValues = alphaValues;
            rewardAnimator.positionDuration = positionDuration;
            rewardAnimator.scaleDuration = scaleDuration;
            rewardAnimator.scaleValues = scaleValues;
            rewardAnimator.moveDelay = moveDelay;
            rewardAnimator.alphaChange = alphaChange;
            rewardAnimator.moveDuration = moveDuration;
            rewardAnimator.endScale = endScale;
            return rewardAnimator;
        }
    }

    /**
     * alpha is an int, typically 0–255 as set by the keyframes, widened to float.
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * Nothing cancels earlier animators, so calling start again while one run is active leaves
     * both writing the same fields.
     */
    public void start(long delay) {
        reset();
        playPositionScale(delay);
        playAlpha();
    }

    public void setListener(AnimationCallback listener) {
        this.listener = listener;
    }

    public float getScale() {
        return scale;
    }

    /**
     * 组合运动效果，位移缩放运动
     * <p>
     * 为基本的飞行运动效果，具体实现：基于ValueAnimator,来改变当前位置坐标，类似于属性动画的效果
     *
     * @param delay 延迟时间
     */
    private void playPositionScale(long delay) {
        // Progress from 0 to 1 drives the first phase; delay applies only here, while alpha uses
        // its own alphaDelay.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        if (interpolator != null) {
            valueAnimator.setInterpolator(interpolator);
        }
        valueAnimator.addUpdateListener(animation -> {
            float percent = (float) animation.getAnimatedValue();
            // Example: with scaleRange {0.5, 1.5} at percent 0.5, scale is 0.5 + 1.0 × 0.5 = 1.0.
            scale = scaleRange[0] + (scaleRange[1] - scaleRange[0]) * percent;
            // Example: startX 100 and offsetX 60 px at percent 0.5 give 130; the int cast
            // truncates toward zero.
            currentX = (int) (startX + offsetX * percent);
            currentY = (int) (startY + offsetY * percent);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //结束后缩放
                playScale();
            }
        });
        valueAnimator.setDuration(positionDuration);
        valueAnimator.setStartDelay(delay);
        valueAnimator.start();
    }


    public int getX() {
        return currentX;
    }

    public int getY() {
        return currentY;
    }


    /**
     * 重置状态
     */
    private void reset() {
        // Restores the start point and unit scale; alpha is not reset here and is left to the
        // alpha animator.
        currentX = startX;
        currentY = startY;
        scale = 1f;
    }


    /**
     * 透明度动画
     */
    private void playAlpha() {
        // Runs in parallel with the position chain and never triggers the listener.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(alphaValues);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            alpha = ((int) animation.getAnimatedValue());
        });
        valueAnimator.setDuration(alphaDuration);
        valueAnimator.setStartDelay(alphaDelay);
        valueAnimator.start();
    }


    /**
     * 移动动画
     */
    private void playMove() {
        // Must run inside playMove, after the scale phase ends, so the snapshot captures the final
        // scale and position rather than the built-in start values.
        this.startScale = scale;
        this.startXSaved = currentX;
        this.startYSaved = currentY;
        this.startAlpha = alpha;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(animation -> {
            float percent = (float) animation.getAnimatedValue();
            scale = startScale + (endScale - startScale) * percent;
            currentX = (int) (startXSaved + (endX - startXSaved) * percent);
            // Example: from 160 toward endY 40 at percent 0.25, the value is 160 + (−120 × 0.25) =
            // 130.
            currentY = (int) (startYSaved + (endY - startYSaved) * percent);
            // Example: startAlpha 255 with alphaChange −255 at percent 0.5 gives 127.5, truncated
            // to 127.
            alpha = (int) (startAlpha + alphaChange * percent);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A scale of 0 marks the run as done before the listener is notified.
                scale = 0;
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        valueAnimator.setDuration(moveDuration);
        valueAnimator.setStartDelay(moveDelay);
        valueAnimator.start();
    }


    /**
     * 缩放动画
     */
    private void playScale() {
        // Keyframes are played linearly over scaleDuration with no start delay, starting right as
        // the first phase ends.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(scaleValues);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            scale = ((float) animation.getAnimatedValue());
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //缩放完成后，移动
                playMove();
            }
        });
        valueAnimator.setDuration(scaleDuration);
        valueAnimator.start();
    }
}
