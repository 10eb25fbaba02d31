/*
 * Shows a news article in a web view and runs a reading timer that pays a reward when it fills.
 * The timer is a 0-to-100 progress animation. The handler pauses it one second after each start or
 * resume, so it only advances while scroll events with state 2 keep resuming it. When it
 * completes, claimReward rolls a coin or score reward through RewardRoller, sends it to ApiService
 * and animates it on screen. The web view's listener also swaps in a landscape fullscreen
 * container for custom views, which handleBackPress can tear down, and EnterTimeTracker keeps the
 * entry time in preferences so closeDetail can log the stay in seconds.
 */
package com.beltavik.richman.cn.news.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.views.RoundProgressBar;

import app.common.util.DensityUtil;
import app.common.util.PreferenceManager;
import app.autopilot.topic.ThreadUtils;
import app.config2.ConfigManager;
import app.api.ApiService;
import app.stats.AnalyticsLogger;
import app.util.NumberFormatter;
import news.util.NetworkUtils;
import news.util.NewsAnalytics;
import app.tracking.Analytics;
import app.remoteconfig.RemoteConfig;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NewsDetailView extends RelativeLayout {

    public static class RewardRoller {

        /**
         * Returns the same pair as computeReward but typed raw, so callers such as claimReward
         * cast first to Integer and second to Double.
         */
        public static Pair rollReward(int userGrade, double timerInterval) {
            Pair<Integer, Double> rewardInfo = computeReward(userGrade, timerInterval);
            return rewardInfo;
        }
        /**
         * 计算计时奖励：按概率给金币，数量在配置的最小值和最大值之间随机；
         * 否则给积分，数量根据用户等级决定。
         */
        public static Pair<Integer, Double> computeReward(int userGrade, double timerInterval) {
            Random random = new Random();
            double reward;
            int rewardType;
            float coinRate = ConfigManager.getInstance().getNewsTimerCoinRate();
            // A coin reward happens when a uniform float in [0, 1) is below the configured rate,
            // so a rate of 0.3 pays coins on about 30% of rolls and a rate of 0 never does.
            if (random.nextFloat() < coinRate) {
                int minCoin = ConfigManager.getInstance().getNewsTimerMinCoin();
                int maxCoin = ConfigManager.getInstance().getNewsTimerMaxCoin();
                if (maxCoin > minCoin) {
                    // nextInt excludes its bound, so min 10 and max 20 yield 10 to 19. When max is
                    // not above min the amount is fixed at min, which also keeps nextInt from
                    // getting a zero or negative bound.
                    reward = minCoin + random.nextInt(maxCoin - minCoin);
                } else {
                    reward = minCoin;
                }
                rewardType = RewardRoller.REWARD_TYPE_COIN;
            } else {
                // Score rewards split on a remote boundary grade, read with 20 as the first
                // argument. At or below it, the amount is the timer duration in seconds scaled by
                // timerInterval; above it, the amount comes from the grade-based coin value.
                int boundaryGrade = RemoteConfig.getValue(20, new String[]{"Application",
                        "ScoreValueTest",
                        ConfigManager.getSdkVersionKey(), "News", "Timer", "BoundaryGrade"});
                if (userGrade <= boundaryGrade) {
                    reward = NewsDetailView.getTimerDuration(timerInterval);
                } else {
                    reward = NewsDetailView.getRewardAmount(userGrade);
                }
                rewardType = RewardRoller.REWARD_TYPE_SCORE;
            }
            return new Pair<>(rewardType, reward);
        }

        /**
         * Type codes carried in the pair's first element and sent to the server as the reward
         * type.
         */
        public static final int REWARD_TYPE_SCORE = 2;
        public static final int REWARD_TYPE_COIN = 1;
    }

    /**
     * 记录进入详情页面的时间，用于计算页面停留时长（毫秒）。
     */
    public static class EnterTimeTracker {
        /**
         * Returns milliseconds since the saved entry time, or 0 when none was saved; entry at
         * 1,000 and now at 61,000 gives 60,000.
         */
        public static long getStayDuration() {
            long enterTime = prefs.getLong(enterTimeKey, 0L);
            final long nowTime = System.currentTimeMillis();
            if (enterTime == 0) {
                return 0;
            } else {
                return nowTime - enterTime;
            }
        }

        /**
         * Overwrites the stored time, so the duration counts from the latest call.
         */
        public static void saveEnterTime() {
            prefs.putLong(enterTimeKey, System.currentTimeMillis());
        }

        public static String enterTimeKey = "pref_enter_detail_page_time ";
        public static PreferenceManager prefs = PreferenceManager.getInstance();
    }

    /**
     * Any message to this handler pauses the timer. startTimer and resumeTimer post one with a
     * one-second delay, so the timer stops unless the user keeps scrolling.
     */
    @SuppressLint("HandlerLeak")
    public Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            pauseTimer();
        }
    };
    public Activity activity;
    public String url;
    /**
     * Multiplier passed to RewardRoller as timerInterval; the attribute-set constructor leaves it
     * at 0.0.
     */
    public double baseReward;
    /**
     * Read when the reward is rolled, not when the timer starts.
     */
    public int grade;

    /**
     * Non-null only while a web custom view is shown in fullscreenContainer; both hide paths reset
     * it.
     */
    public View customView;
    public FrameLayout fullscreenContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public NewsWebView webView;
    public RelativeLayout contentContainer;
    public RelativeLayout errorLayout;
    public ImageView timerIcon;
    public LottieAnimationView lottieView;
    public RoundProgressBar barView;
    public ValueAnimator timerAnimator;
    public AnimatorSet slideSet;
    public Animator iconAnimator;
    public Animator rightCoinAnimator;
    public Animator leftCoinAnimator;
    public ObjectAnimator slideInAnimator, fadeInAnimator, fadeOutAnimator;

    /**
     * Shrinks and dims the timer icon to half over 100 ms; claimReward waits those same 100 ms
     * before hiding it.
     */
    public final void hideTimerIcon() {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(timerIcon, "alpha", 1f, .5f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(timerIcon, "scaleX", 1f, .5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(timerIcon, "scaleY", 1f, .5f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(alpha).with(scaleX).with(scaleY);
        animSet.setDuration(100).start();
    }


    /**
     * initViews runs before grade is set and may already start the timer, but grade is only read
     * when the timer completes.
     */
    public NewsDetailView(Context context, AttributeSet attrs, int userGrade) {
        super(context, attrs);
        initViews(context);
        this.grade = userGrade;
    }

    public NewsDetailView(Context context, int userGrade, double baseReward) {
        super(context);
        initViews(context);
        this.baseReward = baseReward;
        this.grade = userGrade;
    }

    public final void initViews(Context context) {
        // The context must be an Activity, since orientation and window flags are changed through
        // it; any other context throws ClassCastException here.
        activity = (Activity) context;
        inflate(context, R.layout.news_detail_layout, this);
        findViewById(R.id.header_back).setOnClickListener(v -> closeDetail());
        contentContainer = findViewById(R.id.news_content_container);
        webView = findViewById(R.id.detail_web_view);
        errorLayout = findViewById(R.id.news_error_view_container);
        fullscreenContainer = findViewById(R.id.fullscreen_custom_content);
        timerIcon = findViewById(R.id.news_timer_icon);
        lottieView = findViewById(R.id.news_timer_lottie_view);
        barView = findViewById(R.id.news_timer_progressbar);
        View tipViewContainer = findViewById(R.id.news_comment_tip_view);
        // These three XML animators drive the icon and coin part of the first-time tip, and
        // cancelAnimations nulls them afterwards.
        if (iconAnimator == null) {
            iconAnimator = AnimatorInflater.loadAnimator(context, R.animator.news_timer_icon_anim);
            iconAnimator.setTarget(findViewById(R.id.news_timer_icon));
        }
        if (leftCoinAnimator == null) {
            leftCoinAnimator = AnimatorInflater.loadAnimator(context, R.animator.news_timer_left_coin_anim);
            leftCoinAnimator.setTarget(findViewById(R.id.news_timer_left_coin));
        }
        if (rightCoinAnimator == null) {
            rightCoinAnimator = AnimatorInflater.loadAnimator(context, R.animator.news_timer_right_coin_anim);
            rightCoinAnimator.setTarget(findViewById(R.id.news_timer_right_coin));
        }
        // The tip is not laid out yet, so getWidth() is 0 here; startEntranceAnimations replaces
        // the start value with the measured width.
        slideInAnimator = ObjectAnimator.ofFloat(tipViewContainer, "translationX", -tipViewContainer.getWidth(), 0).
                setDuration(160);
        fadeInAnimator = ObjectAnimator.ofFloat(tipViewContainer, "alpha", 0f, 1f)
                .setDuration(160);
        slideSet = new AnimatorSet();
        slideSet.playTogether(slideInAnimator, fadeInAnimator);
        fadeOutAnimator = ObjectAnimator.ofFloat(tipViewContainer, "alpha", 1f, 0f).setDuration(140);
        // Starts the timer right away when the feature is on and rewards remain, so the later
        // onPageFinished call finds timerAnimator set and showTimer starts nothing.
        if (ConfigManager.getInstance().isNewsTimerSwitch() && (ConfigManager.getInstance().getNewsTimerTimes() > 0)) {
            showTimerTip();
        }

        webView.setWebViewStatusChangedListener(new NewsWebView.WebViewStatusListener() {
            @Override
            public void onPageFinished() {
                showTimer();
            }

            @Override
            public void onScrollState(int scrollState) {
                // Only scroll state 2 resumes the timer, but every state is logged.
                if (scrollState == 2) {
                    resumeTimer();
                }
                AnalyticsLogger.logEventAndTrackFlag("News_Detial_Slide", true);
                NewsAnalytics.logDetailSlide();
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // Goes landscape and fullscreen, then moves the custom view into the overlay
                // container and hides the page and its container.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // if a view already exists then immediately terminate the new one
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.addView(customView);
                webView.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            @Override
            public void onTitleReceived(String title) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Hides the loading overlay whatever isLoading says; the retry button is what
                // shows it again.
                findViewById(R.id.news_loading_container).setVisibility(GONE);
            }

            @Override
            public void onHideCustomView() {
                if (customView == null) {
                    return;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                webView.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.VISIBLE);

                customView.setVisibility(View.GONE);
                fullscreenContainer.removeView(customView);
                fullscreenContainer.setVisibility(GONE);
                // The callback is told only after the view has left the container.
                customViewCallback.onCustomViewHidden();

                // Clearing the field lets the next onShowCustomView be accepted.
                customView = null;
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
        findViewById(R.id.news_retry_btn).setOnClickListener(v -> {
            // When offline, a toast is shown and the error layout stays up. Otherwise the error
            // layout is swapped for the loading overlay and the last url given to loadUrl is
            // reloaded.
            if (!NetworkUtils.isNetworkConnected(context)) {
                Toast.makeText(context, context.getString(R.string.news_request_error), Toast.LENGTH_SHORT).show();
                return;
            }
            errorLayout.setVisibility(GONE);
            findViewById(R.id.news_loading_container).setVisibility(VISIBLE);
            try {
                webView.loadNewsUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public final void showRewardView(Pair<Integer, Double> rewardInfo) {
        ViewGroup rewardContainer = findViewById(R.id.reward_container);
        rewardContainer.setVisibility(VISIBLE);
        int rewardType = rewardInfo.first;
        // Analytics label for the type; any code other than coin counts as score.
        String timerRewardSource = rewardType == RewardRoller.REWARD_TYPE_COIN ?
                "coin" :
                "score";
        AnalyticsLogger.logEventWithPairs("News_Detial_Timer_Award", true,
                timerRewardSource,
                NumberFormatter.formatNumber(rewardInfo.second));
        Analytics.logEventWithArgs("News_Detial_Timer_Award", new String[0]);
        NewsAnalytics.logDetailTimerAward();
        ImageView rewardIcon = rewardContainer.findViewById(R.id.reward_icon_view);
        TextView rewardText = rewardContainer.findViewById(R.id.reward_text_view);
        String rewardIconText;
        // Coins use gold text and the coin label, scores use blue text and the growth label; both
        // read as a plus sign, the formatted amount, then the label.
        if (rewardType == RewardRoller.REWARD_TYPE_COIN) {
            rewardIcon.setImageDrawable(getContext().getDrawable(R.drawable.coin_icon));
            rewardText.setTextColor(0xffffd907);
            rewardIconText = String.format("+%s%s", NumberFormatter.formatNumber(rewardInfo.second),
                    getResources().getString(R.string.timer_coin_label));
        } else {
            rewardText.setTextColor(0xff2bc5fe);
            rewardIcon.setImageDrawable(getContext().getDrawable(R.drawable.drag_prompt_amount_icon));
            rewardIconText = String.format("+%s%s",
                    NumberFormatter.formatNumber(rewardInfo.second),
                    getResources().getString(R.string.planet_growth));
        }
        rewardText.setText(rewardIconText);

        // Fades in over 120 ms while sliding up 71 dp over 340 ms, then fades out from 940 ms for
        // 140 ms. The container is set gone at 1080 ms, exactly when the fade-out ends (940 +
        // 140).
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(rewardContainer, "alpha", 0f, 1f);
        fadeInAnim.setDuration(120).start();
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(rewardContainer, "translationY", DensityUtil.dpToPx(71f), 0f);
        slideAnim.setDuration(340).start();
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(rewardContainer, "alpha", 1f, 0f);
        fadeOutAnim.setDuration(140).setStartDelay(940);
        fadeOutAnim.start();
        ThreadUtils.runDelayed(() -> rewardContainer.setVisibility(GONE),
                1080);
    }

    public void loadUrl(String url) {
        // Stored so the retry button can reload the same page.
        this.url = url;
        webView.reset();
        // When offline, the error layout is shown but the load is still attempted.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            errorLayout.setVisibility(VISIBLE);
        }
        try {
            webView.loadNewsUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeDetail() {
        // Hides the view and pauses the page and the timer without releasing them, so resumeTimer
        // can continue the same timer later.
        setVisibility(View.GONE);
        webView.pause();
        pauseTimer();
        long enterDuration = EnterTimeTracker.getStayDuration();
        // Integer division truncates to whole seconds, so 59,999 ms logs as 59; with no saved
        // entry time this logs 0.
        enterDuration = enterDuration / 1000;
        AnalyticsLogger.logEventWithPairs("News_Detail_UserRemain_Time", true, "time", "" + enterDuration);
        Analytics.logValueEvent("News_Detail_UserRemain_Time", "remain_time", enterDuration);
    }

    public static double computeTimerDuration(double timerInterval) {
        // Remote minutes (read with 5 as the first argument) are converted to seconds and scaled:
        // 5 minutes with an interval of 0.5 gives 300 × 0.5 = 150.
        long timerDefaultDuration = RemoteConfig.getValue(5, new String[]{"Application",
                "ScoreValueTest",
                ConfigManager.getSdkVersionKey(), "News", "Timer", "SpeedRewardTime"});
        timerDefaultDuration = TimeUnit.MINUTES.toSeconds(timerDefaultDuration);
        return timerDefaultDuration * timerInterval;
    }

    public static double getTimerDuration(double timerInterval) {
        return computeTimerDuration(timerInterval);
    }

    public static double computeRewardAmount(int userGrade) {
        int boundaryGrade = ConfigManager.getInstance().getNewsTimerRewardLevel();
        int diff;
        // Grades at or below the reward level use the configured minimum grade as the lookup key,
        // and higher grades use the distance above it; level 10 and grade 15 look up level info 5.
        if (userGrade <= boundaryGrade) {
            diff = ConfigManager.getInstance().getMinGrade();
        } else {
            diff = userGrade - boundaryGrade;
        }
        return ConfigManager.getInstance().getDogLevelInfo(diff).getRewardCoinValue();
    }

    public static double getRewardAmount(int userGrade) {
        return computeRewardAmount(userGrade);
    }

    public final void startTimer() {
        // Progress runs from 0 to 100 over the configured text time in seconds, so 30 gives 30,000
        // ms.
        timerAnimator = ValueAnimator.ofFloat(0, 100);
        long timerTime = ConfigManager.getInstance().getNewsTimerTextTime() * 1000;
        timerAnimator.setDuration(timerTime);
        timerAnimator.addUpdateListener((valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            barView.setCurrentProgress(value);
            barView.postInvalidate();
        }));
        timerAnimator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel too, so this flag keeps a
            // cancel from paying a reward; each new animator gets its own listener and flag.
            boolean isCancel = false;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isCancel) {
                    claimReward();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        timerAnimator.start();
        // Allows one second of progress before the handler pauses it.
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void recordEnterTime() {
        // closeDetail measures the stay from the time saved here.
        EnterTimeTracker.saveEnterTime();
    }

    // 返回上一个界面
    public boolean handleBackPress() {
        // While a fullscreen custom view shows, back tears it down the same way onHideCustomView
        // does, resumes the web view and reports the press as handled.
        if (fullscreenContainer.isShown()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            customView = null;
            fullscreenContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            webView.resume();
            return true;
        }
        // Otherwise the timer is paused and false lets the caller handle back.
        if (timerAnimator != null) {
            timerAnimator.pause();
        }
        return false;
    }


    public void release() {
        if (timerHandler != null) {
            // Dropping pending messages keeps a queued pause from reaching the animator after it
            // is nulled, and cancelling sets isCancel so no reward is claimed.
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (timerAnimator != null) {
            timerAnimator.cancel();
            timerAnimator = null;
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }

    }

    public final void claimReward() {
        hideTimerIcon();
        // After the 100 ms shrink, the icon and bar give way to the Lottie animation and the
        // animator is dropped, so showTimer can start a new one if rewards remain.
        ThreadUtils.runDelayed(() -> {
            lottieView.setVisibility(VISIBLE);
            lottieView.playAnimation();
            timerIcon.setVisibility(GONE);
            barView.setVisibility(GONE);
            if (timerAnimator != null) {
                timerAnimator.cancel();
                timerAnimator = null;
            }
        }, 100);
        // Uses up one timed reward; showTimer and initViews check this count before starting.
        ConfigManager.getInstance().decrementNewsTimerTimes();
        if (timerHandler != null) {
            // Removes the pending pause so it cannot act on the finished timer.
            timerHandler.removeCallbacksAndMessages(null);
        }
        Pair rewardInfo = RewardRoller.rollReward(grade, baseReward);
        // Sends the type code and amount to the server with a null third argument, and the popup
        // is shown at once.
        ApiService.getInstance().claimNewsTimerReward(((Integer) rewardInfo.first).intValue(), ((Double) rewardInfo.second).doubleValue(), null);
        showRewardView(rewardInfo);
    }

    public void pauseTimer() {
        // Clears the pending pause and freezes progress at its current value, which resumeTimer
        // continues from.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (timerAnimator != null) {
            timerAnimator.pause();
        }
    }

    public void showTimer() {
        // Starts only when no timer exists, the feature is on and at least one reward remains;
        // with 0 left, nothing appears.
        if (timerAnimator == null && ConfigManager.getInstance().isNewsTimerSwitch()
                && (ConfigManager.getInstance().getNewsTimerTimes() > 0)) {
            AnalyticsLogger.logEventAndTrackFlag("News_Detial_Timer_Show", true);
            NewsAnalytics.logDetailTimerShow();
            showTimerIcon();
            barView.setVisibility(VISIBLE);
            startTimer();
        }
    }

    public void resumeTimer() {
        // Only a paused timer resumes. Each resume restarts the one-second window, so a 30-second
        // timer needs about 30 such windows of scrolling.
        if (timerAnimator != null && timerAnimator.isPaused()) {
            timerAnimator.resume();
            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
                timerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    public final void showTimerTip() {
        AnalyticsLogger.logEventAndTrackFlag("News_Detial_Timer_Show", true);
        NewsAnalytics.logDetailTimerShow();
        barView.setVisibility(VISIBLE);
        // Resets progress to 0 and adds three progress colors before showing the icon and starting
        // the timer.
        barView.setCurrentProgress(0.0);
        barView.addProgressColor(0xffff8921);
        barView.addProgressColor(0xfff86c1c);
        barView.addProgressColor(0xfff13f16);
        showTimerIcon();
        startTimer();
        // The tip sequence is handed to PreferenceManager.runOnce under the key show_timer_tip. It
        // starts 600 ms later and is hidden after 1600 + 340 + 1200 = 3140 ms, just as the
        // fade-out (3000 ms delay plus 140 ms) finishes.
        PreferenceManager.getInstance().runOnce(() ->
                        timerHandler.postDelayed(
                                () -> {
                                    startEntranceAnimations();
                                    ThreadUtils.runDelayed(() -> {
                                                findViewById(R.id.news_comment_tip).setVisibility(GONE);
                                                cancelAnimations();
                                            },
                                            1600 + 340 + 1200);
                                },
                                600
                        ),
                "show_timer_tip");
    }

    public final void showTimerIcon() {
        // Grows the icon from half size and opacity to full over 100 ms and makes it visible at
        // the same time.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(timerIcon, "alpha", .5f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(timerIcon, "scaleX", .5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(timerIcon, "scaleY", .5f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(alpha).with(scaleX).with(scaleY);
        animSet.setDuration(100).start();
        timerIcon.setVisibility(VISIBLE);
    }

    public final void startEntranceAnimations() {
        findViewById(R.id.news_comment_tip).setVisibility(VISIBLE);
        // The tip was gone until now and is not laid out yet, so its width is measured here.
        View tipView = findViewById(R.id.news_comment_tip_view);
        tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        slideInAnimator.setFloatValues(-tipView.getMeasuredWidth(), 0);
        // The slide, icon and coin animators start together, and the fade-out waits 3000 ms.
        slideSet.start();
        iconAnimator.start();
        rightCoinAnimator.start();
        leftCoinAnimator.start();
        fadeOutAnimator.setStartDelay(3000);
        fadeOutAnimator.start();
    }

    public final void cancelAnimations() {
        // Cancels and nulls every tip animator, so startEntranceAnimations cannot run again on
        // this instance.
        if (iconAnimator != null) {
            iconAnimator.cancel();
            iconAnimator = null;
        }
        if (rightCoinAnimator != null) {
            rightCoinAnimator.cancel();
            rightCoinAnimator = null;
        }
        if (leftCoinAnimator != null) {
            leftCoinAnimator.cancel();
            leftCoinAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
            slideInAnimator = null;
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
    }
}
