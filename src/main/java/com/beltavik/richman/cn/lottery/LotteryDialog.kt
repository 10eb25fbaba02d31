/*
 * Runs a lucky-draw wheel inside an ad-capable dialog fragment. It fetches the remaining draws and
 * reward slots from ApiService and lays the reward labels out on the wheel. Each tap either shows
 * a rewarded ad or spins at once. A spin chains three rotation animators (speed-up, constant loop,
 * slow-down) while the result request runs, and the slow-down lands on targetRotation, derived
 * from the returned place id, before a reward dialog or a toast appears. Light and pointer
 * animators run alongside, and when no draws remain a countdown to the next reset replaces the
 * counter and reloads the info when it ends. Nested objects hold the auto-show and ad-draw rules
 * and the analytics events, and the companion object builds the arguments that onCreate reads.
 */
package com.beltavik.richman.cn.lottery

import com.beltavik.richman.cn.R
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.app.FragmentManager
import android.support.v4.view.animation.PathInterpolatorCompat
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import ads.manager.core.rewarded.AdManager as RewardedAdManager
import ad.strategy.StrategyNames
import app.ads.banner.BannerAdController
import app.config2.ConfigManager
import app.config.LuckyDrawConfig
import app.api.ApiService
import app.api.model.Callback
import app.stats.AnalyticsLogger
import app.stats.RevenueReporter
import app.util.AppTimeStore
import app.util.ViewUtils
import app.farm.PageTracker
import lottery.bean.CircleItem as RewardItem
import framework.notification.NotificationCenter
import app.util.DateUtils
import app.common.util.DensityUtil
import base.platform.utils.TaskQueue
import app.autopilot.topic.ThreadUtils
import app.util.ToastUtil as ToastUtils
import app.tracking.Analytics
import com.beltavik.richman.cn.common.dialog.BaseAdDialogFragment
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment
import com.beltavik.richman.cn.common.http.api.bean.LotteryInfoBean
import com.beltavik.richman.cn.common.http.api.bean.LotteryResultBean
import com.beltavik.richman.cn.common.views.BladeFlashImageView
import com.beltavik.richman.cn.lottery.views.ArcTextView
import com.beltavik.richman.cn.lottery.views.CircleTextView
import com.ihs.app.framework.HSApplication
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The animators below are created lazily and kept in fields so repeated spins reuse them. The view
 * lists are filled once in onViewCreated and then driven together by the enter and spin
 * animations.
 */
class LotteryDialog : BaseAdDialogFragment() {
    private lateinit var light1View: View
    private lateinit var light2View: View
    private lateinit var bgIconView: View
    private lateinit var bgDimIconView: View
    private lateinit var timeBgView: ImageView
    private lateinit var nextTimeText: CounterTimeTextView
    private lateinit var handGuideView: View
    private lateinit var lastTimeGroup: Group
    private lateinit var resetTimeGroup: Group
    private val titleViews = ArrayList<View>()
    private val dialViews = ArrayList<View>()
    private val startBtnViews = ArrayList<View>()
    private val rotateViews = ArrayList<View>()
    /**
     * Wheel angle, reduced to 0..360 after each stop, from which the next speed-up starts; a
     * failed result request also copies it into targetRotation.
     */
    private var wheelRotation = 0f
    /**
     * Angle in 0..360 that spinStop makes the wheel land on; requestLotteryResult sets it from the
     * returned place id.
     */
    private var targetRotation = 0f
    /**
     * Number of reward slots, replaced by the size of rewards_rules once info loads; each slot
     * spans 360 / rewardCount degrees, 45 for 8 slots.
     */
    private var rewardCount = 8
    /**
     * Pixel width of one remaining draw in the counter background, so the bar is lastTimes units
     * wide.
     */
    private val timeUnitWidth = DensityUtil.dpToPx(13.8f).toFloat()
    /**
     * Remaining draws from the server, lowered locally by one per spin in decreaseTimes.
     */
    private var lastTimes = 0
    /**
     * Tracks which counter background image is set, so setTimeBgWidth swaps to the small image
     * only once.
     */
    private var isSmallTimeBg = false
    /**
     * True while the current remaining count is one that LotteryRules marks as needing a rewarded
     * ad before the spin.
     */
    private var needAdToStart = false
    /**
     * False while lottery info is being requested or has failed; the start button then retries
     * loading instead of spinning.
     */
    private var isInfoLoaded = false
    private var bannerAdController: BannerAdController? = null
    /**
     * Multiplier read from the arguments; showLotteryResult turns minute-based rewards into a
     * value with it.
     */
    private var speed = 0.0
    private var isAutoStart = false
    private var startPointerAnimator: ObjectAnimator? = null
    private var loopPointerAnimator: ObjectAnimator? = null
    private var stopPointerAnimator: ObjectAnimator? = null
    private var dimShowAnimator: ObjectAnimator? = null
    private var dimHideAnimator: ObjectAnimator? = null
    private var handGuideAnimator: ValueAnimator? = null
    private var flashAnimator: ValueAnimator? = null
    /**
     * Set in onStop when a countdown was running, so onStart restarts it with a delay recomputed
     * from the clock.
     */
    private var needRestartCountdown = false
    private var lightFastAnimator: ValueAnimator? = null
    private var lightSlowAnimator: ValueAnimator? = null
    /**
     * One flag per time bucket of a light blink, so each bucket toggles the lights once however
     * many frames fall in it; 17 entries cover the fast blink's buckets 0..16 (3320 / 200).
     */
    private val lightSwitchFlags = BooleanArray(17)
    private var lotteryResultData: LotteryResultBean.DataBean? = null
    /**
     * True while the hand guide is hidden; the repeating runnable checks it before each pulse.
     */
    private var isHandGuideHidden = true
    /**
     * Remembers across onStop and onStart that the hand guide was showing, so it is shown again on
     * return.
     */
    private var needShowHandGuide = false
    private lateinit var rewardInfoView: CircleTextView
    private lateinit var lastTimesTextView: TextView
    private lateinit var closeBtn: View
    private lateinit var startBtn: BladeFlashImageView
    private lateinit var timeResetView: ArcTextView
    private lateinit var pointerView: View
    /**
     * Plays one pulse of the hand guide and reposts itself every 2000 ms while the guide is shown
     * and the dialog is not stopped; hideHandGuide removes the pending post.
     */
    private val handGuideRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isHandGuideHidden && !isStopped) {
                startHandGuideAnimation()
                ThreadUtils.postDelayed(this, 2000L)
            }
        }
    }
    /**
     * Curve used for press-down moves of the hand guide; easeInInterpolator below is used for the
     * release moves.
     */
    private val easeOutInterpolator: Interpolator = PathInterpolatorCompat.create(0f, 0f, 0.7f, 1.0f)
    private val easeInInterpolator: Interpolator = PathInterpolatorCompat.create(0.3f, 0.0f, 1.0f, 1.0f)

    /**
     * Lazily builds an 840 ms linear animator whose value equals elapsed milliseconds, and feeds
     * that value to the scale and translation timelines.
     */
    private fun startHandGuideAnimation() {
        if (handGuideAnimator == null) {
            handGuideAnimator = ValueAnimator.ofFloat(0f, 840f)
            handGuideAnimator?.duration = 840L
            handGuideAnimator?.interpolator = LinearInterpolator()
            handGuideAnimator?.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                updateHandGuideScale(value)
                updateHandGuideTranslation(value)
            }
        }
        handGuideAnimator?.start()
    }

    /**
     * Maps the 840 ms timeline to a double tap: shrink 1 to 0.85 over 0..120, grow back over
     * 120..240, hold over 240..340, shrink again over 340..460, grow over 460..580, then rest at
     * 1. For example, value 60 gives normalized 0.5 and a scale of 1 - 0.15 × the eased 0.5.
     */
    private fun updateHandGuideScale(value: Float) {
        // Progress 0..1 within the current phase; the 240..340 phase is 100 ms long, the others
        // 120 ms.
        val normalized = when {
            value <= 120f -> (value - 0f) / 120f
            value <= 240f -> (value - 120f) / 120f
            value <= 340f -> (value - 240f) / 100f
            value <= 460f -> (value - 340f) / 120f
            value <= 580f -> (value - 460f) / 120f
            else -> 1f
        }
        when {
            value <= 120f -> {
                val scale = 1f - 0.14999998f * easeOutInterpolator.getInterpolation(normalized)
                handGuideView.scaleX = scale
                handGuideView.scaleY = scale
            }
            value <= 240f -> {
                val scale = 0.85f + 0.14999998f * easeInInterpolator.getInterpolation(normalized)
                handGuideView.scaleX = scale
                handGuideView.scaleY = scale
            }
            value <= 340f -> {
                val scale = 1f + 0f * normalized
                handGuideView.scaleX = scale
                handGuideView.scaleY = scale
            }
            value <= 460f -> {
                val scale = 1f - 0.14999998f * easeOutInterpolator.getInterpolation(normalized)
                handGuideView.scaleX = scale
                handGuideView.scaleY = scale
            }
            value <= 580f -> {
                val scale = 0.85f + 0.14999998f * easeInInterpolator.getInterpolation(normalized)
                handGuideView.scaleX = scale
                handGuideView.scaleY = scale
            }
            else -> {
                handGuideView.scaleX = 1f
                handGuideView.scaleY = 1f
            }
        }
    }

    /**
     * Moves the hand 12 dp up and left on both axes during the first press, keeps it there until
     * 560 ms, then eases it back to zero by 840 ms.
     */
    private fun updateHandGuideTranslation(value: Float) {
        val offset = -DensityUtil.dpToPx(12f).toFloat()
        when {
            value <= 120f -> {
                val fraction = (value - 0f) / 120f
                val progress = 0f + (offset - 0f) * easeOutInterpolator.getInterpolation(fraction)
                handGuideView.translationX = progress
                handGuideView.translationY = progress
            }
            value <= 560f -> {
                handGuideView.translationX = offset
                handGuideView.translationY = offset
            }
            else -> {
                // For example, value 700 gives fraction (700 - 560) / 280 = 0.5 of the way back to
                // zero.
                val fraction = (value - 560f) / 280f
                val progress = offset + (0f - offset) * easeInInterpolator.getInterpolation(fraction)
                handGuideView.translationX = progress
                handGuideView.translationY = progress
            }
        }
    }

    /**
     * Shows the guide only while the start button is clickable and selected, that is, enabled with
     * draws left; calling run directly plays the first pulse at once and schedules the next.
     */
    private fun showHandGuide() {
        if (startBtn.isClickable && startBtn.isSelected) {
            handGuideView.visibility = View.VISIBLE
            isHandGuideHidden = false
            handGuideRunnable.run()
        }
    }

    /**
     * Hides the guide and cancels the pending pulse, so the runnable stops repeating.
     */
    private fun hideHandGuide() {
        handGuideView.visibility = View.INVISIBLE
        isHandGuideHidden = true
        ThreadUtils.removeCallbacks(handGuideRunnable)
    }

    // Accelerates the wheel, then hands over to the constant-speed phase.
    private fun startSpin() {
        // Speed-up phase: turns the three rotating views 448 degrees from wheelRotation in 920 ms
        // on an accelerating curve, then hands over to spinLoop.
        val animator = ValueAnimator.ofFloat(wheelRotation, wheelRotation + 448)
        animator?.addUpdateListener { animate ->
            val value = animate.animatedValue as Float
            rotateViews.forEach { view -> view.rotation = value }
        }
        animator?.duration = 920L
        animator?.interpolator = PathInterpolatorCompat.create(0.26f, 0.0f, 0.6f, 0.26f)
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                spinLoop()
            }
        })
        animator?.start()

        // The dim overlay fades in from 750 ms over 170 ms, so it is fully shown as the 920 ms
        // speed-up ends.
        if (dimShowAnimator == null) {
            dimShowAnimator = ObjectAnimator.ofFloat(bgDimIconView, "alpha", 0.0f, 1.0f)
            dimShowAnimator?.duration = 170L
            dimShowAnimator?.interpolator = LinearInterpolator()
            dimShowAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    bgDimIconView.visibility = View.VISIBLE
                }
            })
            dimShowAnimator?.startDelay = 750L
        }
        dimShowAnimator?.start()

        // Pointer wobbles between 0 and -30 degrees and settles near -25, the value
        // loopPointerAnimator starts from, so the hand-over has no jump.
        if (startPointerAnimator == null) {
            startPointerAnimator = ObjectAnimator.ofFloat(pointerView, "rotation",
                    0.0f, -30.0f, 0.0f, -30.0f, 0.0f, -30.0f, -5.0f, -30.0f, -5.0f, -30.0f, -10.0f, -30.0f,
                    -15.0f, -30.0f, -20.0f, -30.0f, -25.0f, -30.0f, -25.0f)
            startPointerAnimator?.duration = 820L
            startPointerAnimator?.interpolator = PathInterpolatorCompat.create(0.26f, 0.0f, 0.6f, 0.26f)
            startPointerAnimator?.startDelay = 100L
        }
        startPointerAnimator?.start()
    }

    /**
     * Fast light phase: a 3020 ms linear count from 0 to 3320 split into 200-unit buckets,
     * swapping the two lights once per bucket, then chaining to the slow blink unless cancelled.
     */
    private fun startFastLightBlink() {
        resetLightSwitchFlags()
        if (lightFastAnimator == null) {
            lightFastAnimator = ValueAnimator.ofInt(0, 3320)
            lightFastAnimator?.addUpdateListener {
                val index = (it.animatedValue as Int) / 200
                if (!lightSwitchFlags[index]) {
                    lightSwitchFlags[index] = true
                    swapLights()
                }
            }
            lightFastAnimator?.duration = 3020L
            lightFastAnimator?.interpolator = LinearInterpolator()
            lightFastAnimator?.startDelay = 100L
            lightFastAnimator?.addListener(object : AnimatorListenerAdapter() {
                // Set by a cancel so the end callback that follows a cancel does not start the
                // slow blink.
                var isCanceled = false

                override fun onAnimationCancel(animation: Animator) {
                    isCanceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (isCanceled) {
                        return
                    }
                    startSlowLightBlink()
                }
            })
        }
        lightFastAnimator?.start()
    }

    /**
     * The result request is sent before the spin so the answer can set targetRotation during the
     * roughly 2350 ms of speed-up and loop that come before spinStop reads it.
     */
    private fun startLottery() {
        requestLotteryResult()
        startSpin()
        decreaseTimes()
        startFastLightBlink()
    }

    /**
     * Constant phase: continues from the wheel's actual angle with another 900 degrees in 1430 ms
     * at steady speed, then calls spinStop.
     */
    private fun spinLoop() {
        val rotation = bgIconView.rotation
        val animator = ValueAnimator.ofFloat(rotation, rotation + 900.0f)
        animator?.addUpdateListener { animate ->
            val value = animate.animatedValue as Float
            rotateViews.forEach { view -> view.rotation = value }
        }
        animator?.duration = 1430L
        animator?.interpolator = LinearInterpolator()
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                spinStop()
            }
        })
        animator?.start()

        // Pointer ticks between -25 and -30 degrees for the whole 1430 ms loop, matching the
        // loop's length.
        if (loopPointerAnimator == null) {
            loopPointerAnimator = ObjectAnimator.ofFloat(pointerView, "rotation",
                    -25.0f, -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f,
                    -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f,
                    -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f,
                    -30.0f, -25.0f, -30.0f, -25.0f, -30.0f, -25.0f)
            loopPointerAnimator?.duration = 1430L
            loopPointerAnimator?.interpolator = LinearInterpolator()
        }
        loopPointerAnimator?.start()
    }

    /**
     * Lowers the draw count and shrinks the counter bar by one unit. With lastTimes 5,
     * remainingTimes is 5, lastTimes becomes 4 and the width animates from 5 to 4 units in 230 ms.
     */
    private fun decreaseTimes() {
        // Post-decrement: remainingTimes keeps the count before this draw, which is the starting
        // width of the animation.
        val remainingTimes = lastTimes--
        updateLastTimes(lastTimes)
        val animator = ValueAnimator.ofFloat(remainingTimes * timeUnitWidth, lastTimes * timeUnitWidth)
        animator.addUpdateListener { anim -> setTimeBgWidth((anim.animatedValue as Float).toInt()) }
        animator.duration = 230L
        animator.interpolator = PathInterpolatorCompat.create(0.4f, 0.8f, 0.74f, 1.0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Once the last draw is used, the reset countdown replaces the counter after the
                // bar finishes shrinking, unless the dialog has stopped.
                if (!isStopped && lastTimes <= 0) startResetCountdown()
            }
        })
        animator.start()
    }

    /**
     * Staggered entry: background fades over 0..100 ms, dial views fade over 100..330 ms and slide
     * down from -99 dp over 100..430 ms, titles slide from -108 dp over 200..530 ms, and the start
     * button fades over 300..420 ms.
     */
    override fun startEnterAnimation() {
        backgroundView.alpha = 0f
        backgroundView.visibility = View.VISIBLE
        contentView.visibility = View.VISIBLE

        val bgAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 1f)
        bgAnimator.duration = 100L
        bgAnimator.interpolator = LinearInterpolator()
        bgAnimator.start()

        val dialOffset = -DensityUtil.dpToPx(99f).toFloat()
        val dialAlphaAnimator = ValueAnimator.ofFloat(0f, 1f)
        dialAlphaAnimator.addUpdateListener {
            val alpha = it.animatedValue as Float
            dialViews.forEach { view -> view.alpha = alpha }
        }
        dialAlphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                setDialViewsVisibility(View.VISIBLE)
                closeBtn.visibility = View.VISIBLE
                containerLayout.visibility = View.VISIBLE
            }
        })
        dialAlphaAnimator.duration = 230L
        dialAlphaAnimator.interpolator = LinearInterpolator()
        dialAlphaAnimator.startDelay = 100L
        dialAlphaAnimator.start()

        val dialTranslationYAnimator = ValueAnimator.ofFloat(dialOffset, 0f)
        dialTranslationYAnimator.addUpdateListener {
            val offset = it.animatedValue as Float
            dialViews.forEach { view -> view.translationY = offset }
        }
        dialTranslationYAnimator.duration = 330L
        dialTranslationYAnimator.interpolator = PathInterpolatorCompat.create(0.44f, 0.01f, 0.47f, 0.79f)
        dialTranslationYAnimator.startDelay = 100L
        dialTranslationYAnimator.start()

        val titleAnimator = ValueAnimator.ofFloat(-DensityUtil.dpToPx(108f).toFloat(), 0f)
        titleAnimator.addUpdateListener {
            val offset = it.animatedValue as Float
            titleViews.forEach { view -> view.translationY = offset }
        }
        titleAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                setTitleViewsVisibility(View.VISIBLE)
            }
        })
        titleAnimator.duration = 330L
        titleAnimator.interpolator = PathInterpolatorCompat.create(0.53f, 0.04f, 0.42f, 0.65f)
        titleAnimator.startDelay = 200L
        titleAnimator.start()

        val startBtnAnimator = ValueAnimator.ofFloat(0f, 1f)
        startBtnAnimator.addUpdateListener {
            val alpha = it.animatedValue as Float
            startBtnViews.forEach { view -> view.alpha = alpha }
        }
        startBtnAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                setStartTipVisibility(View.VISIBLE)
            }
        })
        startBtnAnimator.duration = 120L
        startBtnAnimator.interpolator = LinearInterpolator()
        startBtnAnimator.startDelay = 300L
        startBtnAnimator.start()

        // After one second the start button's flash plays if info is still loading or draws
        // remain; once the flash ends with info loaded, the hand guide starts.
        ThreadUtils.postDelayed(Runnable {
            if (!isStopped && (!isInfoLoaded || lastTimes > 0)) {
                if (flashAnimator == null) {
                    flashAnimator = ValueAnimator.ofFloat(0f, 1f)
                    flashAnimator?.duration = 570L
                    flashAnimator?.interpolator = PathInterpolatorCompat.create(0.54f, 0.33f, 0.26f, 0.81f)
                    flashAnimator?.addUpdateListener { startBtn.setFlashTranslationProgress(it.animatedValue as Float) }
                    flashAnimator?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            if (!isStopped && isInfoLoaded) showHandGuide()
                        }
                    })
                }
                flashAnimator?.start()
            }
        }, 1000L)
    }

    /**
     * Skips the seven listed ids, so the counter, reset countdown and light views keep the
     * visibility set by other code in this class.
     */
    private fun setDialViewsVisibility(visibility: Int) {
        for (view in dialViews) {
            if (view.id != R.id.last_times_tip &&
                view.id != R.id.last_times_text &&
                view.id != R.id.times_bg_view &&
                view.id != R.id.next_reset_msg_view &&
                view.id != R.id.next_time_text &&
                view.id != R.id.light_1_view &&
                view.id != R.id.light_2_view) {
                view.visibility = visibility
            }
        }
    }

    private fun setTitleViewsVisibility(visibility: Int) {
        for (view in titleViews) {
            view.visibility = visibility
        }
    }

    private fun setStartTipVisibility(visibility: Int) {
        for (view in startBtnViews) {
            view.visibility = visibility
        }
    }

    /**
     * Binds the views, sorts them into the lists that the enter and spin animations drive, hides
     * them until startEnterAnimation runs, and finally starts loading lottery info.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBackgroundColorRes(R.color.lottery_dialog_bg)

        // R.id.reward_msg_view
        rewardInfoView = view.findViewById(R.id.reward_msg_view)
        // R.id.last_times_text
        lastTimesTextView = view.findViewById(R.id.last_times_text)
        // R.id.close_btn
        closeBtn = view.findViewById(R.id.close_btn)
        closeBtn.setOnClickListener {
            startExitAnimation()
            PageTracker.onPageReturn("")
        }

        // R.id.start_btn
        startBtn = view.findViewById(R.id.start_btn)
        // The button starts selected; updateLotteryInfo, setButtonEnable and startResetCountdown
        // change this later.
        startBtn.isSelected = true

        // R.id.time_reset_view
        timeResetView = view.findViewById(R.id.time_reset_view)
        timeResetView.setText(HSApplication.f().getString(R.string.lottery_reset_time))

        // R.id.pointer_view
        pointerView = view.findViewById(R.id.pointer_view)

        // R.id.light_1_view, R.id.light_2_view
        light1View = view.findViewById(R.id.light_1_view)
        light2View = view.findViewById(R.id.light_2_view)
        // R.id.bg_icon_view, R.id.bg_dim_icon_view
        bgIconView = view.findViewById(R.id.bg_icon_view)
        bgDimIconView = view.findViewById(R.id.bg_dim_icon_view)

        // R.id.times_bg_view
        timeBgView = view.findViewById(R.id.times_bg_view)
        // R.id.guide_hand
        handGuideView = view.findViewById(R.id.guide_hand)

        // Runs before the info request so the banner container is set up, and hidden, before the
        // dial fades in.
        loadBannerAd()

        val nextResetMsgText = view.findViewById<TextView>(R.id.next_reset_msg_view)
        setNextResetMsg(nextResetMsgText)

        // R.id.next_time_text
        nextTimeText = view.findViewById(R.id.next_time_text)

        // R.id.last_times_group, R.id.reset_time_group
        lastTimeGroup = view.findViewById(R.id.last_times_group)
        resetTimeGroup = view.findViewById(R.id.reset_time_group)

        titleViews.add(timeResetView)
        titleViews.add(view.findViewById(R.id.lottery_dialog_title))

        dialViews.add(rewardInfoView)
        dialViews.add(lastTimesTextView)
        dialViews.add(view.findViewById(R.id.lottery_dial_frame))
        dialViews.add(view.findViewById(R.id.last_times_tip))
        dialViews.add(timeBgView)
        dialViews.add(view.findViewById(R.id.reset_dial_ring))
        dialViews.add(pointerView)
        dialViews.add(light2View)
        dialViews.add(light1View)
        dialViews.add(bgIconView)
        dialViews.add(view.findViewById(R.id.light_bg_view))
        dialViews.add(nextResetMsgText)
        dialViews.add(nextTimeText)

        // These three views get the same rotation each frame, so the reward labels and the dim
        // overlay stay lined up with the wheel image.
        rotateViews.add(bgIconView)
        rotateViews.add(rewardInfoView)
        rotateViews.add(bgDimIconView)

        // The button and its tip are faded in together by startBtnAnimator.
        startBtnViews.add(startBtn)
        startBtnViews.add(view.findViewById(R.id.start_tip))

        setTitleViewsVisibility(View.INVISIBLE)
        setDialViewsVisibility(View.INVISIBLE)
        setStartTipVisibility(View.INVISIBLE)

        startBtn.setOnClickListener {
            val messageId: Int
            // Until lottery info has loaded, taps log an event, request the info again and show a
            // message.
            if (!isInfoLoaded) {
                LotteryEvents.logLoadInfoAgain()
                loadLotteryInfo()
                messageId = R.string.lottery_load_info_loading
            } else {
                if (lastTimes > 0) {
                    LotteryEvents.logClick(lastTimes)
                    if (!isHandGuideHidden) hideHandGuide()
                    // Disabling the buttons first ignores further taps on start and close until
                    // spinStop or the ad callbacks enable them again.
                    setButtonEnable(false)
                    if (needAdToStart) {
                        showAd()
                    } else {
                        startLottery()
                    }
                    return@setOnClickListener
                }
                messageId = R.string.lottery_no_times_msg
            }
            ToastUtils.show(messageId)
        }

        ViewUtils.scaleView(closeBtn)

        loadLotteryInfo()
    }

    // Highlights the "free" part inside the next reset message.
    private fun setNextResetMsg(view: TextView) {
        // Finds the first case-sensitive match of the highlight word in the message and colours
        // just that range.
        val message = resources.getString(R.string.next_reset_msg)
        val freeMessage = resources.getString(R.string.free_msg)
        val start = message.indexOf(freeMessage, 0, false)
        val builder = SpannableStringBuilder(message)
        val color = resources.getColor(R.color.lottery_free_highlight)
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
        // take the colour.
        builder.setSpan(ForegroundColorSpan(color), start, freeMessage.length + start, 33)
        view.text = builder
    }

    /**
     * Applies server info: with draws left it shows the counter, sized to the count, and picks the
     * button image; with none it starts the reset countdown. In both cases it rebuilds the wheel
     * labels from rewards_rules.
     */
    private fun updateLotteryInfo(info: LotteryInfoBean.DataBean) {
        lastTimes = info.times
        // Stored on the shared LotteryEvents object so logClickTimes can report how many draws
        // were used.
        LotteryEvents.totalTimes = lastTimes
        if (lastTimes > 0) {
            startBtn.isSelected = true

            lastTimeGroup.visibility = View.VISIBLE
            resetTimeGroup.visibility = View.GONE

            updateLastTimes(lastTimes)
            // Width is the count times the unit width rounded down to whole pixels, for example 10
            // draws at 41.4 px per unit gives 410 px.
            setTimeBgWidth(lastTimes * timeUnitWidth.toInt())
            updateStartBtnImage()
        } else {
            // Skipped while stopped; without a countdown the button stays in its earlier state
            // until info is reloaded.
            if (!isStopped) {
                startResetCountdown()
            }
        }

        val rewards = ArrayList<RewardItem>()
        rewardCount = info.rewards_rules.size
        val colors = arrayOf(Color.WHITE, Color.parseColor("#7C5838"))

        info.rewards_rules.forEach { item ->
            val content = when (item.type) {
                "coin" -> "${item.value}金币"
                "score" -> "${item.value}分钟收益"
                else -> "谢谢惠顾"
            }
            // Label colour alternates by slot id parity: even ids get white, odd ids the brown
            // shade.
            val color = colors[item.placeid.rem(2)]

            rewards.add(RewardItem(content, color))
        }

        rewardInfoView.setItems(rewards)
    }

    /**
     * Shows the root layout again after the ad step; a shown ad starts the spin, while an unshown
     * one re-enables the buttons and shows a failure toast.
     */
    override fun onAdAvailable(isShown: Boolean) {
        rootLayout.visibility = View.VISIBLE
        if (isShown)
            startLottery()
        else {
            setButtonEnable(true)
            ToastUtils.show(R.string.lottery_ad_load_failed)
        }
    }

    /**
     * The start button stays unselected whenever no draws remain, whatever enable is; clickability
     * of start and close always follows enable.
     */
    private fun setButtonEnable(enable: Boolean) {
        startBtn.isSelected = if (lastTimes <= 0) false else enable

        startBtn.isClickable = enable
        closeBtn.isClickable = enable
    }

    override fun getLayoutRes() = R.layout.dialog_lottery

    fun initData() {}

    /**
     * Resizes the counter background. The first time the width drops below 9.5 units, at 9 draws
     * or fewer, it switches to the small image.
     */
    private fun setTimeBgWidth(targetWidth: Int) {
        val params = timeBgView.layoutParams as ConstraintLayout.LayoutParams
        params.width = targetWidth
        timeBgView.layoutParams = params
        if (!isSmallTimeBg && targetWidth < timeUnitWidth * 9.5) {
            isSmallTimeBg = true
            timeBgView.setImageResource(R.drawable.lottery_times_bg_small)
        }
    }

    fun playDismissAnimation() {}

    /**
     * Ignores zero and negative counts, so after the last draw the text keeps showing the previous
     * number while the countdown takes over. Exactly 10 gets the big background; any other
     * positive count gets the small one.
     */
    private fun updateLastTimes(remainingTimes: Int) {
        if (remainingTimes <= 0) return

        lastTimesTextView.text = remainingTimes.toString()
        if (remainingTimes == 10) {
            isSmallTimeBg = false
            timeBgView.setImageResource(R.drawable.lottery_times_bg_big)
        } else {
            isSmallTimeBg = true
            timeBgView.setImageResource(R.drawable.lottery_times_bg_small)
        }
    }

    override fun onAdReady() {}

    override fun onAdClosed() {}

    /**
     * A failed ad only re-enables the buttons; the draw count is left unchanged because
     * decreaseTimes has not run yet.
     */
    override fun onAdFailed() {
        setButtonEnable(true)
    }

    // Switches the start button image when the remaining times require an ad.
    private fun updateStartBtnImage() {
        // Changes the image only when the ad requirement flips, so repeated calls with the same
        // state do no work.
        val isAdTimes = LotteryRules.isAdTimes(lastTimes)
        if (isAdTimes && !needAdToStart) {
            needAdToStart = true
            startBtn.setImageResource(R.drawable.lottery_start_btn_ad)
        } else if (!isAdTimes && needAdToStart) {
            needAdToStart = false
            startBtn.setImageResource(R.drawable.lottery_start_btn_free)
        }
    }

    /**
     * Reads the speed and auto-start flag written by the companion's show; without arguments the
     * dialog dismisses itself. A rewarded ad is preloaded only for manual opens, since only those
     * show the banner path and ad-gated draws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            speed = arguments.getDouble("speed")
            isAutoStart = arguments.getBoolean("is_auto_start")
        } else {
            dismissAllowingStateLoss()
        }

        NotificationCenter.addObserver("NOTIFICATION_PIG_VALUE_EARNING_ANIM", this)
        NotificationCenter.addObserver("NOTIFICATION_COIN_EARNING_ANIM", this)

        if (!isAutoStart) {
            RewardedAdManager.getInstance().preload(1, StrategyNames.rewardStrategy())
        }

        // showType is shared object state, so the latest opened dialog decides the type that
        // logShow reports.
        LotteryEvents.showType = if (isAutoStart) "popup" else "click"
        LotteryEvents.logShow()

        adSlot = 1003

        needRestartCountdown = false
    }

    /**
     * Releases the banner, returns page tracking for manual opens, and logs how many draws were
     * used based on the remaining count.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        NotificationCenter.removeObserver(this)
        bannerAdController?.releaseAd()
        if (!isAutoStart) PageTracker.onPageReturn("cashcenter")
        LotteryEvents.logClickTimes(lastTimes)
    }

    /**
     * Undoes onStop: shows the hand guide again and restarts the countdown if either was
     * interrupted.
     */
    override fun onStart() {
        super.onStart()
        if (needShowHandGuide) {
            needShowHandGuide = false
            showHandGuide()
        }
        if (needRestartCountdown) {
            needRestartCountdown = false
            startResetCountdown()
        }
    }

    /**
     * Pauses the hand guide and countdown while the dialog is not visible, setting flags so
     * onStart can resume them.
     */
    override fun onStop() {
        super.onStop()
        if (!isHandGuideHidden) {
            needShowHandGuide = true
            hideHandGuide()
        }
        if (nextTimeText.isRunning()) {
            needRestartCountdown = true
            nextTimeText.stop()
        }
    }

    /**
     * Alternates the two lights; if both are hidden, the first call shows light 1.
     */
    private fun swapLights() {
        if (light1View.visibility == View.VISIBLE) {
            light1View.visibility = View.INVISIBLE
            light2View.visibility = View.VISIBLE
        } else {
            light1View.visibility = View.VISIBLE
            light2View.visibility = View.INVISIBLE
        }
    }

    /**
     * Marks info as not loaded, then on a zero code applies the data and sets isInfoLoaded; any
     * other outcome only logs a failure, and a later tap on start retries.
     */
    private fun loadLotteryInfo() {
        isInfoLoaded = false
        ApiService.getInstance().fetchLotteryInfo(object : Callback<LotteryInfoBean> {
            override fun onSuccess(bean: LotteryInfoBean?) {
                if (bean != null && bean.code == 0) {
                    updateLotteryInfo(bean.data)
                    isInfoLoaded = true
                    return
                }
                onFailure(bean?.message)
            }

            override fun onFailure(message: String?) {
                LotteryEvents.logLoadInfoFailure()
            }
        })
    }

    /**
     * Banner ads are shown only for dialogs opened by the user and only when the config enables
     * them.
     */
    private fun shouldShowAd(): Boolean {
        return !isAutoStart && ConfigManager.getInstance().isBannerAdShow()
    }

    /**
     * Fetches the draw result and turns its place id into the landing angle; on failure the wheel
     * stops at its starting angle, no result is stored and a toast is shown.
     */
    private fun requestLotteryResult() {
        ApiService.getInstance().fetchLotteryResult(object : Callback<LotteryResultBean> {
            override fun onSuccess(bean: LotteryResultBean?) {
                if (bean != null && bean.code == 0) {
                    LotteryEvents.logResultShow()
                    lotteryResultData = bean.data
                    val data = lotteryResultData
                    // Place id 0 is shown on the last slot.
                    val placeId = if (data != null && data.place_id == 0) 8 else lotteryResultData?.place_id
                    "data.placeId = ${lotteryResultData?.place_id}, placeId = $placeId"
                    // For 8 slots, place id 3 gives 360 - 2 × 45 = 270, and place id 0 is mapped
                    // to 8, giving 360 - 7 × 45 = 45.
                    targetRotation = if (placeId != null) 360f - (placeId - 1) * (360f / rewardCount) else wheelRotation
                    return
                }
                onFailure(bean?.message)
            }

            override fun onFailure(message: String?) {
                targetRotation = wheelRotation
                lotteryResultData = null
                ToastUtils.show(R.string.lottery_load_data_failure)
            }
        })
    }

    /**
     * Runs after the wheel stops: refreshes the button image for the new count, reports the coin
     * balance, and opens the reward dialog for a positive coin (type 1) or minute-earnings (type
     * 2) reward, otherwise shows a no-reward toast. The banner is refreshed in every case.
     */
    private fun showLotteryResult() {
        if (isDestroyed) return
        updateStartBtnImage()
        if (lotteryResultData != null) {
            val currentCoinValue = lotteryResultData!!.current_coin_value
            RevenueReporter.updateCurrentCoin(currentCoinValue)
            val rewardType = lotteryResultData?.reward_type
            // Reward type 2 is given in minutes of earnings.
            val rewardValue = if (rewardType == 2) {
                // Minutes become seconds times speed; for example a reward of 5 with speed 0.2
                // gives 300 × 0.2 = 60.
                TimeUnit.MINUTES.toSeconds(lotteryResultData!!.reward_value.toLong()) * speed
            } else {
                lotteryResultData!!.reward_value.toDouble()
            }
            if (rewardValue > 0 && (rewardType == 1 || rewardType == 2)) {
                LotteryRewardDialog.launcher.show(childFragmentManager, lotteryResultData!!.eventId,
                        lotteryResultData!!.reward_type, rewardValue, currentCoinValue)
            } else {
                ToastUtils.show(R.string.spin_end_no_coin)
            }
        }
        refreshAd()
    }

    private fun resetLightSwitchFlags() {
        // Clears every flag, so each blink starts from index 0.
        for (index in 0 until lightSwitchFlags.size) {
            lightSwitchFlags[index] = false
        }
    }

    /**
     * Unlike swapLights, turns both lights on or off together, based on light 1's state.
     */
    private fun flashLights() {
        val visibility: Int
        if (light1View.visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            light1View.visibility = View.VISIBLE
        } else {
            visibility = View.INVISIBLE
            light1View.visibility = View.INVISIBLE
        }
        light2View.visibility = visibility
    }

    /**
     * Hides the banner container until the dial fade-in makes it visible, then loads the banner
     * with the open source tag.
     */
    private fun loadBannerAd() {
        if (!shouldShowAd()) return

        containerLayout.visibility = View.INVISIBLE
        bannerAdController = BannerAdController(context, containerLayout)
        bannerAdController?.setAdSource("luckydrawopen")
        bannerAdController?.loadAd()
    }

    /**
     * Loads a new banner with the refresh source tag after each result, when banners are enabled.
     */
    private fun refreshAd() {
        if (!shouldShowAd()) return

        bannerAdController?.setAdSource("luckydrawrefresh")
        bannerAdController?.loadAd()
    }

    // Counts down to the next reset at 12:00, 18:00 or midnight.
    private fun startResetCountdown() {
        // Shows the countdown group instead of the counter and measures the time left to the next
        // 12:00, 18:00 or 24:00 boundary.
        startBtn.isSelected = false

        resetTimeGroup.visibility = View.VISIBLE
        lastTimeGroup.visibility = View.GONE

        val now = Calendar.getInstance()
        now.timeInMillis = System.currentTimeMillis()

        val hour = now.get(Calendar.HOUR_OF_DAY).toLong()
        // Milliseconds since midnight, counted to whole seconds.
        val currentTime = TimeUnit.HOURS.toMillis(hour) +
                TimeUnit.MINUTES.toMillis(now.get(Calendar.MINUTE).toLong()) +
                TimeUnit.SECONDS.toMillis(now.get(Calendar.SECOND).toLong())
        // For example, at 14:30:00 currentTime is 52,200,000 ms, so the delay is 18 h minus that,
        // 12,600,000 ms (3.5 h).
        val delayTime = when {
            hour < 12 -> TimeUnit.HOURS.toMillis(12) - currentTime
            hour < 18 -> TimeUnit.HOURS.toMillis(18) - currentTime
            else -> TimeUnit.HOURS.toMillis(24) - currentTime
        }

        // When the countdown ends, info is reloaded, which shows the counter again if the server
        // grants new draws.
        nextTimeText.start(delayTime, object : CounterTimeTextView.OnCountdownFinishListener {
            override fun onCountdownFinished() {
                loadLotteryInfo()
            }
        })
    }

    // Slows the wheel down so that it stops on the target rotation.
    private fun spinStop() {
        // Slow-down phase: reduces the current angle to 0..360 and turns forward to
        // targetRotation, adding a full turn when less than 225 degrees remain, so the stop always
        // covers at least 225 degrees.
        val rotation = bgIconView.rotation
        val fullCircle = 360f
        val startRotation = rotation % fullCircle
        // Forward distance to the target, wrapping past 360; for example start 300 and target 45
        // give 360 - 300 + 45 = 105.
        val delta = if (startRotation > targetRotation) {
            fullCircle - startRotation + targetRotation
        } else {
            targetRotation - startRotation
        }
        // With delta 105 (below 225) the wheel goes from 300 to 765, which is 45 modulo 360. With
        // start 268 and target 270, delta 2 becomes 362 and the wheel ends at 630, which is 270.
        val animator = ValueAnimator.ofFloat(startRotation, startRotation + (if (delta < 225) delta + fullCircle else delta))
        animator?.addUpdateListener { animate ->
            val value = animate.animatedValue as Float
            rotateViews.forEach { view -> view.rotation = value }
        }
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Stores the stop angle reduced to 0..360 as the start of the next speed-up, which
                // is the same visible angle.
                wheelRotation = bgIconView.rotation % 360
                setButtonEnable(true)
                showLotteryResult()
            }
        })
        animator?.duration = 1770L
        animator?.interpolator = PathInterpolatorCompat.create(0.26f, 0.84f, 0.48f, 1.0f)
        animator?.start()

        // The dim overlay fades out over 130 ms after a 250 ms delay and is then hidden.
        if (dimHideAnimator == null) {
            dimHideAnimator = ObjectAnimator.ofFloat(bgDimIconView, "alpha", 1.0f, 0.0f)
            dimHideAnimator?.duration = 130L
            dimHideAnimator?.interpolator = LinearInterpolator()
            dimHideAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    bgDimIconView.visibility = View.INVISIBLE
                }
            })
            dimHideAnimator?.startDelay = 250L
        }
        dimHideAnimator?.start()

        // Pointer ticks shrink from -30 toward 0 over the same 1770 ms and curve as the wheel,
        // coming to rest at 0.
        if (stopPointerAnimator == null) {
            stopPointerAnimator = ObjectAnimator.ofFloat(pointerView, "rotation",
                    -25.0f, -30.0f, -25.0f, -30.0f, -20.0f, -25.0f, -15.0f, -20.0f, -15.0f, -20.0f, -10.0f,
                    -15.0f, -5.0f, -10.0f, 0.0f, -5.0f, 0.0f)
            stopPointerAnimator?.duration = 1770L
            stopPointerAnimator?.interpolator = PathInterpolatorCompat.create(0.26f, 0.84f, 0.48f, 1.0f)
        }
        stopPointerAnimator?.start()
    }

    /**
     * Slow light phase: 1200 ms split into 100 ms buckets, blinking both lights together once per
     * bucket (13 buckets), then hiding both lights.
     */
    private fun startSlowLightBlink() {
        resetLightSwitchFlags()
        if (lightSlowAnimator == null) {
            lightSlowAnimator = ValueAnimator.ofInt(0, 1200)
            lightSlowAnimator?.addUpdateListener {
                val index = (it.animatedValue as Int) / 100
                if (!lightSwitchFlags[index]) {
                    lightSwitchFlags[index] = true
                    flashLights()
                }
            }
            lightSlowAnimator?.duration = 1200L
            lightSlowAnimator?.interpolator = LinearInterpolator()
            lightSlowAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    light1View.visibility = View.INVISIBLE
                    light2View.visibility = View.INVISIBLE
                }
            })
        }
        lightSlowAnimator?.start()
    }

    /**
     * Rules read from config and stored time, used by the companion and the start button.
     */
    object LotteryRules {
        // Auto show is allowed at most once a day.
        fun shouldAutoShow(): Boolean {
            if (!LuckyDrawConfig.instance.isPopupEnabled()) {
                return false
            }
            return !DateUtils.isSameDay(AppTimeStore.getLastAutoShowTime(), System.currentTimeMillis())
        }

        /**
         * True when times equals any entry in the configured list; null entries are skipped, and
         * an empty list gives false.
         */
        fun isAdTimes(times: Int): Boolean {
            for (adTimes in ConfigManager.getInstance().getLotteryAdVideoTimes()) {
                if (adTimes == null || times != adTimes) {
                    continue
                }
                return true
            }
            return false
        }
    }

    /**
     * Process-wide analytics state and event helpers; totalTimes and showType are overwritten by
     * each dialog that loads info or is created.
     */
    object LotteryEvents {
        var totalTimes = 0
        var showType: String = "none"

        fun logLoadInfoAgain() {
            AnalyticsLogger.logEventAndTrackFlag("LuckyDraw_Load_Info_Again", true)
        }

        fun logClick(times: Int) {
            LuckyDrawConfig.instance.reportLuckyDrawClick()
            AnalyticsLogger.logEventWithPairs("LuckyDraw_Click", true, "lefttimes", times.toString())
            Analytics.logValueEvent("LuckyDraw_Click", "lefttimes", times.toLong())
        }

        fun logLoadInfoFailure() {
            AnalyticsLogger.logEventAndTrackFlag("LuckyDraw_Load_Info_Failure", true)
        }

        /**
         * Reports draws used as totalTimes minus the remaining count; for example 10 granted with
         * 7 left logs 3.
         */
        fun logClickTimes(times: Int) {
            AnalyticsLogger.logEventWithPairs("LuckyDraw_ClickTimes", true, "lucky_success_times", (totalTimes - times).toString())
            Analytics.logValueEvent("LuckyDraw_ClickTimes", "lucky_success_times", (totalTimes - times).toLong())
        }

        fun logResultShow() {
            AnalyticsLogger.logEventAndTrackFlag("LuckyDraw_Result_Show", true)
        }

        fun logShow() {
            LuckyDrawConfig.instance.reportLuckyDrawShowEvent()
            AnalyticsLogger.logEventAndTrackPairs("LuckyDraw_Show", true, "luckydraw_show_type", showType)
        }
    }

    /**
     * Entry points that build the dialog with its argument bundle.
     */
    companion object {
        /**
         * Queues the auto-open only when the daily rule allows it; the show time is recorded when
         * the queued task runs, not when it is queued.
         */
        fun showAutoIfNeeded(fragmentManager: FragmentManager, speed: Double) {
            if (!LotteryRules.shouldAutoShow()) {
                return
            }
            TaskQueue.getInstance().enqueue(Runnable {
                AppTimeStore.setLastAutoShowTime(System.currentTimeMillis())
                show(fragmentManager, speed, true)
            }, "show_lottery_auto_dialog")
        }

        /**
         * Writes the speed and is_auto_start keys that onCreate reads back.
         */
        fun show(fragmentManager: FragmentManager, speed: Double, isAutoStart: Boolean) {
            val dialog = LotteryDialog()
            val bundle = Bundle()
            bundle.putDouble("speed", speed)
            bundle.putBoolean("is_auto_start", isAutoStart)
            dialog.arguments = bundle
            BaseDialogFragment.showDialog(dialog, fragmentManager, "LotteryDialog")
        }

        /**
         * Manual opens pass is_auto_start false, which enables the banner, the ad preload and page
         * tracking on close.
         */
        fun showManual(fragmentManager: FragmentManager, speed: Double) {
            show(fragmentManager, speed, false)
        }
    }
}
