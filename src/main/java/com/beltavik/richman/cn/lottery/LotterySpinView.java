/*
 * Runs an eight-slot prize wheel in three phases: an idle attract loop, a spin that waits for a
 * server result, and a slow-down onto the winning slot followed by a Lottie clip. While attached,
 * restartSpinLoop replays the start animator every 3240 ms. startSpin stops that loop and runs the
 * wind-up in stopSpin, then hands off to startSpinAnimation, which relaunches itself each lap
 * until resultArrived is set. startResultAnimation turns the wheel onto placeId, and
 * playLottieResult reports through the callback, clears the static spinning flag and restarts the
 * idle loop.
 */
package com.beltavik.richman.cn.lottery;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.LotteryResultBean;

import app.common.util.DensityUtil;
import app.common.util.PreferenceManager;
import app.game.base.core.callback.LotterySpinCallback;
import app.config2.ConfigManager;

/**
 * 幸运转盘自定义View
 */
public class LotterySpinView extends LinearLayout {
    public static final String TAG = LotterySpinView.class.getSimpleName();

    /* 定义三个View */
    public BladeFlashImage bladeFlash;
    /**
     * stopSpin scales this to 1.3 and startResultAnimation scales it back to 1 after a 1160 ms
     * delay.
     */
    public View centerView;
    /**
     * stopSpin fades this in to alpha 1 and startResultAnimation fades it back to 0.
     */
    public View overlayView;

    /* 转盘部分View */
    public ViewGroup wheelContainer;
    /**
     * Turns much slower than wheelContainer: 60 degrees per loop lap against 990, base / 6 in the
     * result phase, and stopSpin restarts it from 0.
     */
    public ImageView wheelImage;
    public ImageView innerImage;
    /**
     * Dimmed to 0.7 alpha during the wind-up and faded to 0 while the wheel settles.
     */
    public FrameLayout backdropLayout;

    /* 保持正方形的Layout */
    public FrameLayout squareLayout;

    /**
     * 定义指示灯
     */
    public ImageView firstLight;
    /**
     * Second indicator light; stopSpin fades it to 0.2 and setSecondLightAlpha/Rotation animate it
     * during the idle loop.
     */
    public ImageView secondLight;

    /* 指针图片 */
    public ImageView hintImage;


    /**
     * 中奖的位置
     */
    public int placeId;

    /**
     * resultArrived ends the one-second spin loop; prizeReady picks a real reward or a silent zero
     * result in the result phase. applyLotteryResult sets both, resetResultState sets only
     * resultArrived, and startSpin clears both.
     */
    public boolean prizeReady;
    public boolean resultArrived;

    /**
     * 转盘的当前状态
     */
    public int state = 0;
    /**
     * Scaled by both startScalePulse and setSpinScale, so those two should not overlap.
     */
    public ViewGroup spinContainer;
    /**
     * Shows the result clip; it is hidden again on cancel, in stopSpin and when this view stops
     * being visible.
     */
    public LottieAnimationView lottieView;

    /**
     * 转盘转结束后的回调类
     */
    public LotterySpinCallback callback;
    /**
     * Draws left, taken from the latest result; reportResult shows it again through updateTimes.
     */
    public int timesLeft;
    public TextView remainingText;

    /**
     * 一些动画参数
     */
    public AnimatorSet startAnimator;
    public AnimatorSet stopAnimator;
    public AnimatorSet spinAnimator;
    public AnimatorSet resultAnimator;
    /**
     * Replaced on each playLottieResult call and detached 200 ms after the clip ends or is
     * cancelled.
     */
    public AnimatorListenerAdapter finishListener;
    /**
     * Built on the first pulse and reused after that; detach cancels it.
     */
    public AnimatorSet scaleAnimator;

    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; restartSpinLoop reschedules
     * itself only while it holds.
     */
    public boolean attached;
    /**
     * Holds the pending restartSpinLoop callback; removeCallbacksAndMessages(null) in several
     * places drops every message on this handler, which cancels the idle loop.
     */
    public Handler handler = new Handler();
    public LinearInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * A postpone interpolator, or an ease-in effect.
     */
    public Interpolator easeInInterpolator = PathInterpolatorCompat.create(
            0.55f, 0.055f, 0.675f, 0.19f);
    /**
     * An expedite interpolator, or an ease-out effect.
     */
    public Interpolator easeOutInterpolator = PathInterpolatorCompat.create(
            0.215f, 0.61f, 0.355f, 1.0f);
    /**
     * Used only by the press pulse in startScalePulse.
     */
    public Interpolator easeInOutInterpolator = PathInterpolatorCompat.create(
            0.4f, 0.0f, 0.2f, 1.0f);

    /**
     * This and accelerateInterpolator shape the timeline setters; a PathInterpolator returns 0 for
     * inputs at or below 0 and 1 at or above 1, so values past a segment's end stay at that end.
     */
    public final Interpolator decelerateInterpolator = PathInterpolatorCompat
            .create(0.0f, 0.0f, 0.7f, 1.0f);

    public final Interpolator accelerateInterpolator = PathInterpolatorCompat
            .create(0.3f, 0.0f, 1.0f, 1.0f);
    /**
     * 用于一开始跳转到抽奖
     */
    public View.OnClickListener startClickListener;
    /**
     * 是否在转功能
     */
    public static boolean spinning;
    /**
     * 当前转区间的金币
     */
    public int currentCoinValue;

    /**
     * 结束后更新次数并将中奖结果传给回调
     * @param type 奖励类型
     * @param value 奖励数值
     * @param eventId 事件Id
     * @param coinValue 当前金币
     * @param skipReport 跳过
     */
    public final void reportResult(int type, double value, String eventId, int coinValue, boolean skipReport) {
        // Runs before the skip check, so the draws counter refreshes even on the no-prize path.
        // When skipReport is false, callback must already be set through setCallback.
        updateTimes(timesLeft);
        if (skipReport) {
            return;
        }
        // placeId comes from the field, so it is the slot from the most recent applyLotteryResult,
        // not an argument.
        callback.onSpinResult(type, value, eventId, coinValue, this.placeId);
    }
    /**
     * 接到后台返回的中奖信息
     */
    public void applyLotteryResult(LotteryResultBean bean) {
        // Setting both flags makes the running spin loop leave at its next lap end and makes the
        // result phase report this reward rather than zeros.
        resultArrived = true;
        prizeReady = true;
        // 中奖位置
        placeId = bean.getData().getPlace_id();
        // 给予类型
        rewardType = bean.getData().getReward_type();
        // 金额数目
        rewardValue = bean.getData().getReward_value();
        eventId = bean.getData().getEventId();
        // 当前区域金币
        currentCoinValue = bean.getData().getCurrent_coin_value();
        // 抽奖次数
        timesLeft = bean.getData().getTimes();
    }
    /**
     * 检测是否处于正在转的状态
     *
     * @return 是否处于转的状态，true or false
     */
    public boolean isSpinning() {
        // The flag is static, so every instance shares it.
        return spinning;
    }

    public int rewardType;
    public double rewardValue;
    public String eventId;

    /**
     * Scans the configured draw counts at which an ad video is offered; returns true on the first
     * equal entry and false when the list is empty or has no match.
     */
    public final boolean containsTimes(int times) {
        for(int t : ConfigManager.getInstance().getLotteryAdVideoTimes())
            if (times == t)
                return true;
        return false;
    }

    public void updateTimes(int times) {
        timesLeft = times;

        // A count on the ad list hides the text and shows the ad-video button; any other count
        // shows the free-play button with the text.
        if (containsTimes(times)) {
            remainingText.setVisibility(GONE);
            bladeFlash.setBackgroundResource(R.drawable.lottery_button_play_ad_video);
        } else {
            remainingText.setVisibility(VISIBLE);
            // For times 3 this formats "剩余" followed by the R.plurals.times quantity string chosen
            // for 3, with 3 as its format argument.
            String remainTimeStr = String.format("剩余%s", getContext().getResources().getQuantityString(R.plurals.times, times, times));
            remainingText.setText(remainTimeStr);
            bladeFlash.setBackgroundResource(R.drawable.lottery_button_play_free);
        }
    }


    /**
     * Plays the result clip, then reports the given reward. The cancel and end branches run the
     * same steps, so a clip cut short by cancelAnimation still reports and restarts the idle loop.
     */
    public final void playLottieResult(final int type, final double value, final String eventId, final int coinValue, final boolean skipReport) {
        lottieView.setVisibility(VISIBLE);
        lottieView.setAlpha(1.0f);
        finishListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                // The 200 ms fade matches the 200 ms delay below, so cleanup runs once the clip is
                // invisible.
                lottieView.animate()
                    .alpha(0f)
                    .setDuration(200);

                reportResult(type, value, eventId, coinValue, skipReport);

                // spinning stays true until this runnable runs, so isSpinning reports busy through
                // the fade.
                LotterySpinView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spinning = false;
                        // 重启循环动画
                        restartSpinLoop();
                        // Removal happens from inside the posted runnable, after the listener's
                        // own callback has returned.
                        lottieView.removeAnimatorListener(finishListener);
                    }
                }, 200);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                lottieView.animate()
                    .alpha(0f)
                    .setDuration(200);

                reportResult(type, value, eventId, coinValue, skipReport);

                LotterySpinView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spinning = false;
                        // 重启循环动画
                        restartSpinLoop();
                        lottieView.removeAnimatorListener(finishListener);
                    }
                }, 200);
            }
        };

        // The listener must be added before playAnimation so that a clip which ends or is
        // cancelled at once still reaches it.
        lottieView.addAnimatorListener(finishListener);
        lottieView.playAnimation();
    }

    /**
     * 重设转的状态，为转到第二阶段做准备
     */
    public void resetResultState() {
        // Forces a no-prize finish: the spin loop sees resultArrived and enters the result phase,
        // which, with prizeReady false, calls playLottieResult with zeros and skipReport true, so
        // only updateTimes runs. placeId keeps its previous value, so the wheel stops on the last
        // slot used.
        resultArrived = true;
        prizeReady = false;
        spinning = false;
    }

    /**
     * 用于“开始抽奖”的触发
     */
    public void startSpin() {
        // The pulse runs alongside the wind-up; stopSpin also hides the guide, cancels the idle
        // animator and sets spinning.
        startScalePulse();
        stopSpin();
        // The flags are cleared after stopSpin returns, but its wind-up is asynchronous and the
        // spin loop reads them only when a lap ends, at least 1040 ms later, so a result applied
        // during the wind-up is kept.
        prizeReady = false;
        resultArrived = false;

        spinning = true;
    }

    public final void startScalePulse() {
        // Built once; later calls replay the same set.
        if (scaleAnimator == null) {
            scaleAnimator = new AnimatorSet();

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                    spinContainer, "scaleX", 0.9f)
                    .setDuration(240);
            animator1.setInterpolator(easeInOutInterpolator);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                    spinContainer, "scaleY", 0.9f)
                    .setDuration(240);
            animator2.setInterpolator(easeInOutInterpolator);

            ObjectAnimator animator3 = ObjectAnimator.ofFloat(
                    spinContainer, "scaleX", 1f)
                    .setDuration(200);
            animator3.setInterpolator(easeInOutInterpolator);

            ObjectAnimator animator4 = ObjectAnimator.ofFloat(
                    spinContainer, "scaleY", 1f)
                    .setDuration(200);
            animator4.setInterpolator(easeInOutInterpolator);

            // Each before() is relative to animator1, so both grow animators start when the 240 ms
            // shrink ends, giving a 440 ms pulse that returns to scale 1.
            scaleAnimator.play(animator1)
                    .with(animator2)
                    .before(animator3)
                    .before(animator4);
        }

        // Drops the pending restartSpinLoop callback so the idle loop does not restart during the
        // spin.
        handler.removeCallbacksAndMessages(null);
        scaleAnimator.start();
    }

    public void showGuideAndStart() {
        // Posting runs the body on this view's message queue after the current pass, when the
        // children and startAnimator are ready.
        post(new Runnable() {
            @Override
            public void run() {
                // 引导指引（手指点击抽奖）
                boolean shouldShow = PreferenceManager.getInstance("lottery.file").getBoolean("should_show_guide", true);

                handImage.setVisibility(
                        shouldShow ? VISIBLE : GONE);

                // 开始抽奖启动转向
                startAnimator.start();
            }
        });
    }

    public void restartSpinLoop() {
        // Once detached, the chain stops here and no further callback is posted.
        if (attached) {
            // 保证在转的时候是restart
            handler.removeCallbacksAndMessages(null);

            showGuideAndStart();
            // 540 * 6 = 3240 ms between idle triggers.
            handler.postDelayed(LotterySpinView.this::restartSpinLoop,
                    540 * 6);
        }
    }

    /**
     * 获取当前状态
     */
    public int getStates() {
        return state;
    }

    /**
     * One linear lap of the waiting spin. Each lap builds a new set from the views' current
     * angles, so rotation keeps growing and is never wrapped.
     */
    public final void startSpinAnimation() {
        spinAnimator = new AnimatorSet();

        // 990 is 22 × 45, so each lap keeps the wheel aligned to the same 45-degree grid it
        // started on.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                wheelContainer, "rotation", wheelContainer.getRotation() + 990)
                .setDuration(1000);
        animator1.setInterpolator(linearInterpolator);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                wheelImage, "rotation", wheelImage.getRotation() + 60)
                .setDuration(1000);
        animator2.setInterpolator(linearInterpolator);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(
                innerImage, "rotation", innerImage.getRotation() + 60)
                .setDuration(1000);
        animator3.setInterpolator(linearInterpolator);

        // The 1040 ms light rotation is the longest child, so a lap ends after 1040 ms.
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(
                firstLight, "rotation", firstLight.getRotation() + 990)
                .setDuration(1040);
        animator4.setInterpolator(linearInterpolator);

        spinAnimator.playTogether(animator1, animator2, animator3, animator4);
        spinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A result can only break the loop at a lap boundary.
                if (resultArrived) {
                    startResultAnimation();
                    // Nulling the field lets onDetachedFromWindow skip a set that has already
                    // finished.
                    if (spinAnimator != null) {
                        spinAnimator.removeAllListeners();
                        spinAnimator = null;
                    }
                } else {
                    // Recursion through the end listener keeps the wheel turning for as long as
                    // the server result is pending.
                    startSpinAnimation();
                }
            }
        });
        spinAnimator.start();
    }

    /**
     * Turns the wheel from its current angle onto placeId with an ease-out, while undoing the
     * wind-up dimming and scale.
     */
    public final void startResultAnimation() {
        resultAnimator = new AnimatorSet();

        // 当前所在的格子（每格45度），用于计算停在中奖位置需要转的角度
        int index = 8 - (int) (wheelContainer.getRotation() / 45) % 8;
        float base = 360 + (index - placeId + 1) * 45;
        // Keeps at least one full turn. Example: index 1 and placeId 8 give 360 - 270 = 90, raised
        // to 450; for index and placeId both in 1 to 8, base lies from 360 to 720.
        if (base < 360)
            base += 360;
        // 5 ms per degree, so 540 degrees take 2700 ms.
        long duration = (long) (base * 5);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                overlayView, "alpha", 0f)
                .setDuration(1000);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                backdropLayout, "alpha", 0f)
                .setDuration(1000);

        // The delay lets the centre shrink back to 1 late in the slow-down.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(
                centerView, "scaleX", 1f)
                .setDuration(320);
        animator3.setStartDelay(1160);

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(
                centerView, "scaleY", 1f)
                .setDuration(320);
        animator4.setStartDelay(1160);

        ObjectAnimator animator5 = ObjectAnimator.ofFloat(
                wheelContainer, "rotation", wheelContainer.getRotation() + base)
                .setDuration(duration);
        animator5.setInterpolator(easeOutInterpolator);

        // The discs move a sixth as far as the wheel over the same time.
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(
                wheelImage, "rotation", wheelImage.getRotation() + base / 6)
                .setDuration(duration);
        animator6.setInterpolator(easeOutInterpolator);

        ObjectAnimator animator7 = ObjectAnimator.ofFloat(
                innerImage, "rotation", innerImage.getRotation() + base / 6)
                .setDuration(duration);
        animator7.setInterpolator(easeOutInterpolator);

        ObjectAnimator animator8 = ObjectAnimator.ofFloat(
                firstLight, "rotation", firstLight.getRotation() + base)
                .setDuration(duration);
        animator8.setInterpolator(easeOutInterpolator);

        resultAnimator.playTogether(animator1,
                animator2,
                animator3,
                animator4,
                animator5,
                animator6,
                animator7,
                animator8);

        resultAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancelling skips the report but still clears spinning and restarts the idle
                // loop; detach removes this listener first, so it never reaches here.
                spinning = false;
                restartSpinLoop();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a real result from applyLotteryResult reports through the callback; the
                // resetResultState path passes zeros and skips the report.
                if (prizeReady) {
                    // 顺利中奖
                    playLottieResult(rewardType,
                            rewardValue,
                            eventId,
                            currentCoinValue, false);
                } else {
                    playLottieResult(0,
                            0,
                            eventId,
                            currentCoinValue, true);
                }
            }
        });
        resultAnimator.start();
    }

    /**
     * Starts a spin: ends the idle effects, then runs a 1040 ms ease-in wind-up whose end starts
     * the looping spin.
     */
    public void stopSpin() {
        // Persisting false here makes the hand hint a one-time guide.
        if (handImage.getVisibility() == VISIBLE) {
            handImage.setVisibility(GONE);
            PreferenceManager.getInstance("lottery.file")
                    .putBoolean("should_show_guide", false);
        }

        // spinning goes true before the wind-up so isSpinning reports busy at once.
        spinning = true;
        // A clip still playing from the last draw is cut off; its cancel branch still reports and
        // restarts the idle loop.
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
            lottieView.setVisibility(GONE);
        }

        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would replay the set.
        if (startAnimator != null) {
            startAnimator.removeAllListeners();
            bladeFlash.setFlashLightAlpha(0f);
            startAnimator.cancel();
        }
        // Set the lights to fixed levels, since the idle setters stop updating them once
        // startAnimator is cancelled.
        firstLight.animate()
                .alpha(0.8f)
                .setDuration(300)
                .start();

        secondLight.animate()
                .alpha(0.2f)
                .setDuration(300)
                .start();

        stopAnimator = new AnimatorSet();

        // The overlay starts after 240 ms and ends at 760 ms; the backdrop runs from 480 to 1040
        // ms, matching the wheel's 1040 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                overlayView, "alpha", 1f)
                .setDuration(520);
        animator1.setStartDelay(240);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                backdropLayout, "alpha", 0.7f)
                .setDuration(560);
        animator2.setStartDelay(480);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(
                centerView, "scaleX", 1.3f)
                .setDuration(320);

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(
                centerView, "scaleY", 1.3f)
                .setDuration(320);

        ObjectAnimator animator5 = ObjectAnimator.ofFloat(
                wheelContainer, "rotation", wheelContainer.getRotation() + 540)
                .setDuration(1040);
        animator5.setInterpolator(easeInInterpolator);

        // These two use an explicit 0 start, so they restart from 0 rather than from their current
        // angle.
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(
                wheelImage, "rotation", 0, 54)
                .setDuration(1040);
        animator6.setInterpolator(easeInInterpolator);

        ObjectAnimator animator7 = ObjectAnimator.ofFloat(
                innerImage, "rotation", 0, 54)
                .setDuration(1040);
        animator7.setInterpolator(easeInInterpolator);

        ObjectAnimator animator8 = ObjectAnimator.ofFloat(
                firstLight, "rotation", firstLight.getRotation() + 540)
                .setDuration(1040);
        animator8.setInterpolator(easeInInterpolator);

        stopAnimator.playTogether(animator1,
                animator2,
                animator3,
                animator4,
                animator5,
                animator6,
                animator7,
                animator8);
        // This listener is never removed, so the wind-up always leads into startSpinAnimation
        // unless detach removes it first.
        stopAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startSpinAnimation();
            }
        });
        stopAnimator.start();
    }


    /* 以下为Android自生命周期API */


    public LotterySpinView(Context context, AttributeSet attrs) {
        // Called when inflated from XML; children are bound later in onFinishInflate.
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-inflated on each attach; setTarget(this) aims its property animators at this view.
        startAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(
                getContext(), R.animator.lottery_start_spin_loop);
        startAnimator.setTarget(LotterySpinView.this);
        startAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-listener counter that lets each start play the set twice.
            int playCount = 0;
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // start() calls onAnimationStart before returning, which resets playCount to 0, so
                // the increment after it leaves 1 and the next end does not replay.
                if (playCount < 1) {
                    startAnimator.start();
                    playCount += 1;
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                playCount = 0;
            }
        });
        startAnimator.setInterpolator(linearInterpolator);

        // attached must be true before restartSpinLoop, which otherwise does nothing.
        attached = true;
        restartSpinLoop();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops restartSpinLoop from rescheduling itself.
        attached = false;
        // Each set loses its listeners before cancel so that cancel and end callbacks cannot start
        // further animations or restart the loop after detach.
        if (scaleAnimator != null) {
            scaleAnimator.removeAllListeners();
            scaleAnimator.cancel();
        }
        if (stopAnimator != null) {
            stopAnimator.removeAllListeners();
            stopAnimator.cancel();
        }
        if (spinAnimator != null) {
            spinAnimator.removeAllListeners();
            spinAnimator.cancel();
        }
        if (resultAnimator != null) {
            resultAnimator.removeAllListeners();
            resultAnimator.cancel();
        }
        // Drops the pending idle-loop callback.
        handler.removeCallbacksAndMessages(null);
        if (startAnimator != null) {
            startAnimator.removeAllListeners();
            startAnimator.cancel();
        }
        clearAnimation();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // All these ids must exist among the inflated children; a missing one leaves its field
        // null and later calls on it fail.
        bladeFlash = findViewById(R.id.blade_flash);
        centerView = findViewById(R.id.center_bg);
        overlayView = findViewById(R.id.overlay);
        wheelContainer = findViewById(R.id.wheel_frame);
        wheelImage = findViewById(R.id.wheel_bg);
        Glide.with(getContext()).load(R.drawable.img_lottery_pan).into(wheelImage);

        ImageView guardImage = findViewById(R.id.guard_point);
        Glide.with(getContext()).load(R.drawable.img_lottery_ding).into(guardImage);

        hintImage = findViewById(R.id.hint_point);
        Glide.with(getContext()).load(R.drawable.img_lottery_zhizhen).into(hintImage);

        remainingText = findViewById(R.id.remaining_text);
        backdropLayout = findViewById(R.id.center_frame);

        innerImage = findViewById(R.id.inner_disk);
        Glide.with(getContext()).load(R.drawable.img_lottery_huban).into(innerImage);


        firstLight = findViewById(R.id.first_light_image);
        Glide.with(getContext()).load(R.drawable.img_lottery_zhishideng_white).into(firstLight);

        secondLight = findViewById(R.id.second_light_image);
        Glide.with(getContext()).load(R.drawable.img_lottery_zhishideng).into(secondLight);

        spinContainer = findViewById(R.id.result_container);
        lottieView = findViewById(R.id.lottie_view);

        bladeFlash.setVisibility(VISIBLE);
        // startClickListener is usually still null here; setStartSpinOnClickListener installs the
        // real listener later.
        bladeFlash.setOnClickListener(startClickListener);
        // handImage is bound last; showGuideAndStart, stopSpin and the hand setters all need it.
        handImage = findViewById(R.id.hand_image);
    }

    public ImageView handImage;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Plain delegation; squaring happens in onWindowFocusChanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view cuts off any result clip; its cancel branch still reports the result.
        if (visibility != VISIBLE) {
            lottieView.cancelAnimation();
            lottieView.setVisibility(GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On each focus gain the layout's height is set to its measured width to make it square; a
        // width of 0 before the first layout would give height 0.
        if (hasFocus) {
            squareLayout = findViewById(R.id.square_layout);
            ViewGroup.LayoutParams layoutParams = squareLayout.getLayoutParams();
            layoutParams.height = squareLayout.getWidth();
            squareLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean performClick() {
        // Routes programmatic and accessibility clicks to the start button and its listener.
        return bladeFlash.performClick();
    }


    /* 以下为其他使用函数 */
    public void setCallback(LotterySpinCallback callback) {
        // Must be set before any report with skipReport false.
        this.callback = callback;
    }

    /**
     * Timeline setter for the first light's alpha, reached by property name rather than called in
     * this class. It rises from 0 to 1 decelerating over 0 to 320, holds 1 until 640, then falls
     * to 0 accelerating by 1120. Example: t 160 feeds 0.5 into the interpolator.
     */
    @Keep
    @SuppressWarnings("unused")
    public void setFirstLightAlpha(float t) {
        // 第一灯透明度变化范围
        float start = 0;
        float end = 1;
        float delta = end - start; // 1

        if (t <= 320) { // 0 to 320
            float vt = decelerateInterpolator.getInterpolation((t - 0) / 320);
            float value = start + delta * vt;
            firstLight.setAlpha(value);
        } else if (t <= 640) { // 320 to 640
            float vt = (t - 320) / 320;
            float value = end + 0 * vt;
            firstLight.setAlpha(value);
        } else { // 640 to 1120
            float vt = accelerateInterpolator.getInterpolation((t - 640) / (1120 - 640));
            float value = end + delta * -1 * vt;
            firstLight.setAlpha(value);
        }
    }

    /**
     * Turns the first light from 0 to 70 degrees, decelerating over a 1120 timeline; t 560 feeds
     * 0.5 into the interpolator.
     */
    @Keep
    @SuppressWarnings("unused")
    public void setFirstLightRotation(float t) {
        // 第一灯指示角变化范围
        float v0 = 0;
        float v1 = 70;
        float delta = v1 - v0; // 70

        float vt = decelerateInterpolator.getInterpolation(t / 1120);
        float value = v0 + delta * vt;
        firstLight.setRotation(value);
    }

    /**
     * Two presses of the hand hint: 1 to 0.85 and back over 0 to 240, a hold at 1 until 340, then
     * the same dip by 580. Does nothing while the hand is hidden.
     */
    @Keep
    @SuppressWarnings("unused")
    public void setHandScale(float t) {
        if (handImage.getVisibility() != VISIBLE) {
            return;
        }
        float vt;
        // Example: t 60 feeds 0.5 to the decelerate curve, and scale is 1 minus 0.15 times its
        // result.
        if (t <= 120) { // 0 to 120
            // 减速变小。Hand Deceleration
            vt = decelerateInterpolator.getInterpolation((t - 0) / 120);
            float scale = 1 - vt * 0.15f;
            handImage.setScaleX(scale);
            handImage.setScaleY(scale);
        } else if (t <= 240) {// 120 to 240
            // 加速变大。Hand Acceleration
            vt = accelerateInterpolator.getInterpolation((t - 120) / 120);
            float scale = 0.85f + vt * 0.15f;
            handImage.setScaleX(scale);
            handImage.setScaleY(scale);
        } else if (t <= 340) { // 240 to 340
            // 保持不变
            vt = (t - 240) / 100;
            float scale = 1 + 0 * vt;
            handImage.setScaleX(scale);
            handImage.setScaleY(scale);
        } else if (t <= 460) { // 340 to 460
            // 再次减速变小
            vt = decelerateInterpolator.getInterpolation((t - 340) / 120);
            float scale = 1 - vt * 0.15f;
            handImage.setScaleX(scale);
            handImage.setScaleY(scale);
        } else { // 460 to 580
            // 再次加速变大
            vt = accelerateInterpolator.getInterpolation((t - 460) / 120);
            float scale = 0.85f + vt * 0.15f;
            handImage.setScaleX(scale);
            handImage.setScaleY(scale);
        }
    }

    /**
     * Moves the hand by the same amount on X and Y, so it slides along a diagonal: out to -12 dp
     * by 120, held until 560, back to 0 by 840. Does nothing while the hand is hidden.
     */
    @Keep
    @SuppressWarnings("unused")
    public void setHandTranslation(float t) {
        if (handImage.getVisibility() != VISIBLE) {
            return;
        }
        float start = -DensityUtil.dpToPx(12.0f);
        float end = -DensityUtil.dpToPx(12.0f);
        float delta = end - start;
        float vt;
        float value;
        if (t <= 120) { // 0 to 120
            // 小手减速平移过程。Hand Deceleration
            vt = decelerateInterpolator.getInterpolation((t - 0) / 120);
            value = (-DensityUtil.dpToPx(12.0f) - 0) * vt;
        } else if (t <= 560) { // 120 to 560
            // start equals end, so this segment always places the hand at -12 dp.
            vt = 0;
            value = start + (end - start) * vt;
            handImage.setTranslationX(value);
            handImage.setTranslationY(value);
            return;
        } else { // 560 to 840
            float v0 = -DensityUtil.dpToPx(12.0f);
            float v1 = 0;
            delta = v1 - v0;
            // 小手往起点逐渐回退。Hand Acceleration
            vt = accelerateInterpolator.getInterpolation((t - 560) / 280);
            value = v0 + delta * vt;
        }
        handImage.setTranslationX(value);
        handImage.setTranslationY(value);
    }

    /**
     * Button flash alpha: rises from 0 to 0.75 by 200, holds 0.75 until 640, falls to 0 by 1000.
     */
    @Keep
    @SuppressWarnings("unused")
    public void setHighLightAlpha(float t) {
        // 刀光片透明度变化范围
        float start = 0.75f;
        float end = 0;
        float delta = end - start; // -0.75
        float vt;
        float value;
        if (t <= 200) { // 0 to 200
            vt = decelerateInterpolator.getInterpolation((t - 0) / 200);
            // delta is -0.75, so end - delta * vt climbs from 0 to 0.75.
            value = end - delta * vt;
        } else if (t <= 640) { // 200 to 640
            vt = 0;
            value = start + (end - start) * vt; // a constant number.0.75
        } else { // 640 to 1000
            vt = accelerateInterpolator.getInterpolation((t - 640) / (1000 - 640));
            value = start + delta * vt;
        }

        bladeFlash.setFlashLightAlpha(value);
    }

    /**
     * Passes a decelerating 0 to 1 progress over a 1000 timeline to the button's flash offset.
     */
    @Keep
    @SuppressWarnings("unused")
    public void setHighLightTranslation(float t) {
        float vt = decelerateInterpolator.getInterpolation(t / 1000);
        bladeFlash.setFlashLightTranslate(vt);
    }

    /**
     * Same timeline as the first light, but it peaks at 0.5: up by 320, hold until 640, down to 0
     * by 1120.
     */
    @Keep
    @SuppressWarnings("unused")
    public void setSecondLightAlpha(float t) {
        float start = 0;
        float end = 0.5f;
        float delta = end - start; // 0.5
        float vt;
        float value;
        if (t <= 320) { // 0 to 320
            vt = decelerateInterpolator.getInterpolation((t - 0) / 320);
            value = start + delta * vt;
        } else if (t <= 640) { // 320 to 640
            vt = 0;
            value = end + delta * vt;
        } else { // 640 to 1120
            vt = accelerateInterpolator.getInterpolation((t - 640) / (1120 - 640));
            value = end + delta * -1 * vt;
        }
        secondLight.setAlpha(value);
    }

    /**
     * Turns the second light from 0 to 40 degrees over 1120, decelerating.
     */
    @Keep
    @SuppressWarnings("unused")
    public void setSecondLightRotation(float t) {
        float v0 = 0;
        float v1 = 40;
        float delta = v1 - v0; // 40

        float vt = decelerateInterpolator.getInterpolation(t / 1120);
        float value = v0 + delta * vt;
        secondLight.setRotation(value);

    }

    /**
     * Bounce on the spin container: 1 up to 1.18 by 200, down to 1.04 by 360, up to 1.12 by 520,
     * down to 0.98 by 760, settling at 1 by 880. Rising segments decelerate and falling ones
     * accelerate.
     */
    @Keep
    @SuppressWarnings("unused")
    public void setSpinScale(float t) {
        float start = 1.0f;
        float end = 1.18f;
        float delta = end - start; // 0.18
        float vt;
        float value;
        if (t <= 200) { // 0 to 200
            vt = decelerateInterpolator.getInterpolation((t - 0) / 200);
            value = start + delta * vt;
        } else if (t <= 360) { // 200 to 360
            delta = 1.04f - 1.18f; // -0.14
            vt = accelerateInterpolator.getInterpolation((t - 200) / (360 - 200));
            value = 1.18f + delta * vt;
        } else if (t <= 520) { // 360 to 520
            start = 1.04f;
            end = 1.12f;
            delta = end - start; // 0.08
            vt = decelerateInterpolator.getInterpolation((t - 360) / (520 - 360));
            value = start + delta * vt;
        } else if (t <= 760) { // 520 to 760
            start = 1.12f;
            end = 0.98f;
            delta = end - start; // -0.14
            vt = accelerateInterpolator.getInterpolation((t - 520) / (760 - 520));
            value = start + delta * vt;
        } else { // 760 to 880
            start = 0.98f;
            end = 1f;
            delta = end - start; // 0.02
            vt = decelerateInterpolator.getInterpolation((t - 760) / (880 - 760));
            value = start + delta * vt;
        }
        spinContainer.setScaleX(value);
        spinContainer.setScaleY(value);
    }

    /**
     * 设置开始抽奖按钮的点击监听
     */
    public void setStartSpinOnClickListener(View.OnClickListener listener) {
        // Stored so the field and the button keep the same listener.
        startClickListener = listener;
        bladeFlash.setOnClickListener(listener);
    }

    /**
     * The background change runs through runOnUiThread, so this may be called from any thread, but
     * the context must be an Activity or the cast fails. Only states 0 and 1 change the button.
     */
    public void setStates(final int newState) {
        this.state = newState;
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newState == 0) {
                    bladeFlash.setBackgroundResource(R.drawable.lottery_default);
                } else if (newState == 1){
                    bladeFlash.setBackgroundResource(R.drawable.lottery_spin_light);
                }
            }
        });


    }

}
