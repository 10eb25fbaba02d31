/*
 * Shows a red packet rain entry panel whose start button plays a rewarded ad; when the ad closes
 * after a reward the game screen opens, otherwise the entry panel comes back with a toast. The
 * game's outcome arrives through NotificationCenter: the finish event carries a click count, which
 * is capped and reported to ApiService, and the reply fills a result panel with the reward, new
 * balance and progress toward the wallet's target cash value before coin animations play. A
 * not-finished event closes the screen. Exits run through animators that finish the activity, and
 * onDestroy releases the ad, cancels and nulls every animator and removes the observer.
 */
package com.beltavik.richman.cn.redpacketrain;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.RedPacketRainRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.WalletBean;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.bonus.BonusDog;
import ad.strategy.EmptyAdListener;
import ad.strategy.RewardAdView;
import app.stats.AnalyticsLogger;
import app.config.AwardConfig;
import app.api.ApiService;
import app.api.model.Callback;
import app.util.NumberFormatter;
import app.util.ToastUtil;
import app.farm.PageTracker;
import framework.bundle.EventParams;
import framework.notification.NotificationListener;
import framework.notification.NotificationCenter;
import app.common.util.DensityUtil;
import app.common.util.PreferenceManager;
import app.tracking.Analytics;

import app.remoteconfig.RemoteConfig;

public class RedPacketRainActivity extends HSAppCompatActivity implements NotificationListener {

    /**
     * Read once when the class loads, from the remote config path
     * Application/RedPacketRain/MaxClickTimes with 10 as the fallback; requestReward never reports
     * more clicks than this.
     */
    public static final int MAX_CLICK_TIMES = RemoteConfig.getInt(10, new String[]{"Application", "RedPacketRain", "MaxClickTimes"});

    private RewardAdView rewardAd;

    /**
     * Inflated in loadAnimators or built in playCoinAnimations; cancelAnimators cancels and nulls
     * every one of these fields.
     */
    private Animator startExitAnimator;
    private Animator bgLeftAnimator;
    private Animator bgCenterAnimator;
    private Animator bgRightAnimator;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator scaleAnimator;
    private ObjectAnimator alphaAnimator;
    private Animator resultExitAnimator;
    private Animator coinFallAnimator;
    private Animator coinFlyAnimator;

    private ConstraintLayout startLayout;
    private ConstraintLayout resultLayout;

    /**
     * Set only by the ad's onRewarded callback; onAdClosed reads it to choose between opening the
     * game and showing the entry panel again.
     */
    private boolean rewardGranted;
    /**
     * Set in onDestroy so that network callbacks and playCoinAnimations running later stop before
     * touching views or the nulled animators.
     */
    private boolean destroyed;

    /**
     * Coin balance passed in through launch; the result panel adds the reward to it.
     */
    private int totalCoin;
    /**
     * Stays 0 until requestWallet succeeds with code 0; while it is 0 the result panel shows the
     * full progress bar and the enough-coins text.
     */
    private float targetCashValue;
    private int clickTimes;
    /**
     * Time the result panel appeared; the see-details button ignores taps within 1000 ms of it.
     */
    private long lastClickTime;

    private TextView realCoinText;
    private TextView remainingText;
    private ImageView coinImage;
    private View progressView;
    private TextView rewardText;

    /**
     * Puts the balance and countdown into the extras that onCreate reads; the context must be an
     * Activity because it is cast to one to turn off the transition.
     */
    public static void launch(Context context, int totalCoin, int nextShowCountDown) {
        Intent intent = new Intent(context, RedPacketRainActivity.class);
        intent.putExtra("total_coin", totalCoin);
        intent.putExtra("next_time", nextShowCountDown);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    public void onAttachedToWindow() {
        // Draw edge to edge behind transparent system bars
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.getAttributes().systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // setStatusBarColor and setNavigationBarColor only take effect with the translucent
            // flags cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Not calling super leaves the back key with no effect, so the screen closes only through the
     * close button, the see-details button or a not-finished event.
     */
    @Override
    public void onBackPressed() {
        // No action needed here
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_rain);
        // Both events are handled in onReceive and the observer is removed in onDestroy.
        NotificationCenter.addObserver("notification_red_packet_rain_already_finish", this);
        NotificationCenter.addObserver("notification_red_packet_rain_not_finish", this);
        destroyed = false;
        totalCoin = getIntent().getIntExtra("total_coin", 0);
        startLayout = findViewById(R.id.start_layout);
        resultLayout = findViewById(R.id.result_layout);

        RedPacketRainTracker.onAlertShow();
        startLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

        loadAnimators();
        playBackgroundAnimations();

        TextView totalCoinText = findViewById(R.id.start_times_text);
        TextView nextTimeText = findViewById(R.id.next_time_value);
        rewardText = findViewById(R.id.reward_text);
        realCoinText = findViewById(R.id.real_coin_text);
        remainingText = findViewById(R.id.remaining_text);
        coinImage = findViewById(R.id.coin_image);
        progressView = findViewById(R.id.progress_view);

        // Remaining chances are the award limit minus the stored show count that playExitAnimation
        // increments; a limit of 5 with 2 shows displays 3.
        totalCoinText.setText(getString(R.string.my_redpacket_rain_details, (AwardConfig.getAwardLimitTimes() - PreferenceManager.getDefault().getInt("pref_red_packet_rain_show_times", 0))));
        int showCountDown = getIntent().getIntExtra("next_time", -1);
        // A missing next_time extra yields -1 and selects the not-started text instead of the
        // countdown.
        nextTimeText.setText(showCountDown == -1 ? getString(R.string.red_packet_rain_not_started) : getString(R.string.red_packet_rain_already_start_time, showCountDown));
        this.rewardAd = new RewardAdView(this, 1004);
        // The listener drives the entry panel: it is hidden when the ad is shown and made visible
        // again if the ad closes without a reward.
        this.rewardAd.setListener(new EmptyAdListener() {
            @Override
            public void onAdClosed() {
                if (rewardGranted) {
                    RedPacketRainGameActivity.start(RedPacketRainActivity.this);
                } else {
                    ToastUtil.show(R.string.ad_not_completed_yet);
                    RedPacketRainTracker.onAlertShow();
                    startLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRevenueUpdate(float revenue) {
                BonusDog.updateProgress(revenue);
            }

            @Override
            public void onRewarded(int i) {
                rewardGranted = true;
                RedPacketRainTracker.completeAd();
            }

            @Override
            public void onAdShown() {
                RedPacketRainTracker.dismissAd();
                startLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
                RedPacketRainTracker.startAd();
            }
        });

        // Tracks the click and the reward-ad chance before showing; once onDestroy has nulled
        // rewardAd the tap only tracks.
        startLayout.findViewById(R.id.start_button).setOnClickListener(v -> {
            RedPacketRainTracker.onAlertClick();
            RedPacketRainTracker.prepareAd();
            if (rewardAd != null) {
                rewardAd.show();
            }
        });

        resultLayout.findViewById(R.id.see_details).setOnClickListener(v -> {
            // Taps during the first second after the result panel appears are ignored.
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                RedPacketRainTracker.onResultClick();
                playExitAnimation();
            }
        });

        // Uses the same exit path as the result button, so it does nothing while neither panel is
        // visible, such as while the ad covers the screen.
        findViewById(R.id.red_packet_rain_close).setOnClickListener(v -> playExitAnimation());
        // Fetched at creation so targetCashValue can be set before the result panel is filled; if
        // the wallet reply comes later, the panel uses 0.
        requestWallet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;

        // Nulling the ad makes the start button's null check skip show.
        if (rewardAd != null) {
            rewardAd.release();
            rewardAd = null;
        }

        // After this every animator field is null, which is why playCoinAnimations checks
        // destroyed before starting any.
        cancelAnimators();
        NotificationCenter.removeObserver(this);
    }

    /**
     * Each animator is inflated only while its field is null, so repeated calls keep the existing
     * instances; both exit animators finish the activity without a transition when they end, and
     * the result one also notifies PageTracker.
     */
    private void loadAnimators() {
        if (bgLeftAnimator == null) {
            bgLeftAnimator = AnimatorInflater.loadAnimator(this, R.animator.red_packet_rain_start_bg_left);
            bgLeftAnimator.setTarget(findViewById(R.id.start_bg_left));
        }
        if (bgCenterAnimator == null) {
            bgCenterAnimator = AnimatorInflater.loadAnimator(this, R.animator.red_packet_rain_start_bg_center);
            // Targets the start button, and bgRightAnimator below targets the remaining-times
            // text, not background views.
            bgCenterAnimator.setTarget(findViewById(R.id.start_button));
        }
        if (bgRightAnimator == null) {
            bgRightAnimator = AnimatorInflater.loadAnimator(this, R.animator.red_packet_rain_start_bg_right);
            bgRightAnimator.setTarget(findViewById(R.id.start_times_text));
        }
        if (startExitAnimator == null) {
            startExitAnimator = AnimatorInflater.loadAnimator(this, R.animator.animator_red_packet_start_layout_exit);
            startExitAnimator.setTarget(findViewById(R.id.start_layout));
            startExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        }
        if (coinFallAnimator == null) {
            coinFallAnimator = AnimatorInflater.loadAnimator(this, R.animator.coin_fall);
            coinFallAnimator.setTarget(findViewById(R.id.coin_bind_view));
        }
        if (coinFlyAnimator == null) {
            coinFlyAnimator = AnimatorInflater.loadAnimator(this, R.animator.coin_fly);
            coinFlyAnimator.setTarget(findViewById(R.id.remaining_text));
        }
        if (resultExitAnimator == null) {
            resultExitAnimator = AnimatorInflater.loadAnimator(this, R.animator.animator_red_packet_result_layout_exit);
            resultExitAnimator.setTarget(findViewById(R.id.result_layout));
            resultExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finish();
                    overridePendingTransition(0, 0);
                    PageTracker.notifyPageClosed();
                }
            });
        }
    }

    private void playExitAnimation() {
        // Leaving from the result panel uses up a chance: the countdown start is reset to 0, the
        // show count rises by one, for example from 2 to 3, and the complete flag is set before
        // the result exit animation finishes the activity.
        if (resultLayout != null && resultLayout.getVisibility() == View.VISIBLE) {
            PreferenceManager.getDefault().putLong("pref_red_packet_rain_count_down_start_time", 0L);
            PreferenceManager.getDefault().putInt("pref_red_packet_rain_show_times", PreferenceManager.getDefault().getInt("pref_red_packet_rain_show_times", 0) + 1);
            PreferenceManager.getDefault().putBoolean("pref_red_packet_rain_log_complete", true);
            resultExitAnimator.start();
        } else if (startLayout != null && startLayout.getVisibility() == View.VISIBLE) {
            // Leaving from the entry panel stores nothing; with neither panel visible the call
            // does nothing.
            startExitAnimator.start();
        }
    }

    private void playBackgroundAnimations() {
        bgLeftAnimator.start();
        bgCenterAnimator.start();
        bgRightAnimator.start();
    }

    private void playCoinAnimations() {
        if (destroyed) {
            return;
        }
        coinFallAnimator.start();
        coinFlyAnimator.start();

        // One full turn every 4320 ms at constant speed, repeated until cancelAnimators runs.
        rotateAnimator = ObjectAnimator.ofFloat(coinImage, "rotation", 0f, 360f);
        rotateAnimator.setDuration(4320);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();

        // With the pivot at the left and top edge, scaleX grows the bar from its left end rather
        // than its centre.
        progressView.setPivotX(0);
        progressView.setPivotY(0);
        scaleAnimator = ObjectAnimator.ofFloat(progressView, "scaleX", 0.0f, 1.0f);
        scaleAnimator.setDuration(480);
        scaleAnimator.setStartDelay(400);
        scaleAnimator.start();

        // The bar stays transparent until 410 ms and is fully opaque by 420 ms, 10 ms after its
        // scale-up begins at 400 ms.
        alphaAnimator = ObjectAnimator.ofFloat(progressView, "alpha", 0.0f, 1.0f);
        alphaAnimator.setStartDelay(410);
        alphaAnimator.setDuration(10);
        alphaAnimator.start();
    }

    private void cancelAnimators() {
        if (bgLeftAnimator != null) {
            bgLeftAnimator.cancel();
            bgLeftAnimator = null;
        }
        if (bgCenterAnimator != null) {
            bgCenterAnimator.cancel();
            bgCenterAnimator = null;
        }
        if (bgRightAnimator != null) {
            bgRightAnimator.cancel();
            bgRightAnimator = null;
        }
        if (startExitAnimator != null) {
            startExitAnimator.cancel();
            startExitAnimator = null;
        }
        if (coinFallAnimator != null) {
            coinFallAnimator.cancel();
            coinFallAnimator = null;
        }
        if (coinFlyAnimator != null) {
            coinFlyAnimator.cancel();
            coinFlyAnimator = null;
        }
        if (resultExitAnimator != null) {
            resultExitAnimator.cancel();
            resultExitAnimator = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
    }


    private void requestReward() {
        // Clicks above MAX_CLICK_TIMES are reported as the cap: with a cap of 10, 14 clicks are
        // sent as 10.
        ApiService.getInstance().reportRedPacketRainClicks(clickTimes > MAX_CLICK_TIMES ? MAX_CLICK_TIMES : clickTimes, new Callback<RedPacketRainRewardBean>() {
            @Override
            @SuppressLint({"SetTextI18n"})
            public void onSuccess(RedPacketRainRewardBean response) {
                String item1 = "RedPacketRainReward onSuccess:";
                String str = item1 + response;
                // The reply can arrive after onDestroy; returning here avoids touching views and
                // starting nulled animators.
                if (destroyed) {
                    return;
                }
                // A reply without data leaves the result panel hidden and skips tracking and
                // animations.
                if (response.getData() != null && resultLayout != null) {
                    RedPacketRainActivity.this.lastClickTime = System.currentTimeMillis();
                    resultLayout.setVisibility(View.VISIBLE);
                    rewardText.setText("+" + response.getData().getReward_value());
                    // A balance of 3000 plus a reward of 200 shows 3200 followed by its formatted
                    // cash amount and the cash unit.
                    int realTotalCoin = totalCoin + response.getData().getReward_value();
                    realCoinText.setText(realTotalCoin + "≈" + NumberFormatter.formatCoins(realTotalCoin) + getResources().getString(R.string.red_packet_rain_cash_unit));

                    // Target cash value is in yuan, coins are counted at 10000 per yuan
                    if (targetCashValue * 10000 - realTotalCoin > 0) {
                        // Remaining coins are the target in coins minus the new total: a target of
                        // 5.0 and a total of 32000 leave 18000.
                        remainingText.setText(getString(R.string.red_packet_rain_progress_more, NumberFormatter.formatCoins((int) (targetCashValue * 10000 - realTotalCoin))));
                        ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
                        // The bar width is the full 220 dp scaled by total over target with
                        // integer division, so 32000 of 50000 gives 64 percent of the full width.
                        layoutParams.width = DensityUtil.dpToPx(220) * realTotalCoin / (int) (targetCashValue * 10000);
                        item1 = "realTotalCoin:" + realTotalCoin + ";targetCashValue:" + targetCashValue;
                        progressView.setLayoutParams(layoutParams);
                    } else {
                        // At or past the target, and whenever targetCashValue is still 0, the bar
                        // fills the full 220 dp.
                        ViewGroup.LayoutParams layoutParams2 = progressView.getLayoutParams();
                        layoutParams2.width = DensityUtil.dpToPx(220);
                        progressView.setLayoutParams(layoutParams2);
                        remainingText.setText(getString(R.string.red_packet_rain_got_enough_coin_unit_text));
                    }
                    RedPacketRainTracker.reportCoinResult(response.getData().getReward_value());
                    playCoinAnimations();
                }
            }

            @Override
            public void onFailure(String str) {
                String item1 = "RedPacketRainReward failed:";
                String str2 = item1 + str;
                if (destroyed) {
                    return;
                }
                // On failure the panel still appears, with a reward of 0, the unchanged balance
                // and no remaining text, and -1 is logged as the coin result.
                if (resultLayout != null) {
                    lastClickTime = System.currentTimeMillis();
                    resultLayout.setVisibility(View.VISIBLE);
                    rewardText.setText("0");
                    realCoinText.setText(String.valueOf(totalCoin));
                    remainingText.setVisibility(View.GONE);
                    RedPacketRainTracker.reportCoinResult(-1);
                    playCoinAnimations();
                }

            }
        });
    }

    private void requestWallet() {
        ApiService.getInstance().fetchWallet(new Callback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean response) {
                // Any non-zero code keeps the previous targetCashValue, as does a failure.
                if (response.getCode() != 0) {
                    return;
                }

                RedPacketRainActivity.this.targetCashValue = response.getData().getTarget_cash_value();
            }

            @Override
            public void onFailure(String str) {
            }
        });
    }

    @Override
    public void onReceive(String str, EventParams eventParams) {
        // Maps the event name to an index by its hash and confirms with equals: the finish event
        // gives 1, the not-finished event 0, and any other name keeps 65535, which matches neither
        // branch and does nothing.
        char c = 65535;
        switch (str.hashCode()) {
            case 350726768:
                if (str.equals("notification_red_packet_rain_already_finish")) {
                    c = 1;
                    break;
                }
                break;
            case 1918401173:
                if (str.equals("notification_red_packet_rain_not_finish")) {
                    c = 0;
                    break;
                }
                break;
        }
        if (c != 0) {
            if (c == 1) {
                // The finish event carries the game's click count, which requestReward reports.
                clickTimes = eventParams.getInt("hs_bundle_key_red_packet_rain_click_times");
                String item1 = "userClickCount:";
                String str2 = item1 + clickTimes;
                requestReward();
            }
        } else {
            // The game did not finish, so the screen closes without a result and without changing
            // the stored show count.
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Static wrappers that forward each red packet rain step to analytics or AwardConfig
     * reporting; the activity calls the outer names, each of which delegates to one inner method.
     */
    public static class RedPacketRainTracker {
        public static void onAlertShow() {
            trackAlertShow();
        }

        public static void reportCoinResult(int i) {
            logResultCoin(i);
        }

        public static void onResultClick() {
            trackResultClick();
        }

        /**
         * Logs the coin value both as an event pair and as a value event; -1 means the reward
         * request failed.
         */
        public static void logResultCoin(int value) {
            AnalyticsLogger.logEventWithPairs("PacketRain_ResultAlert_Show", true, "coin", String.valueOf(value));
            Analytics.logValueEvent("PacketRain_ResultAlert_Show", "packetrain_coin", value);
        }

        public static void onAlertClick() {
            trackAlertClick();
        }

        /**
         * Called on the start tap before the ad is shown and reports the reward-ad chance.
         */
        public static void prepareAd() {
            preloadAd();
        }

        /**
         * Called from onAdClicked and reports the click award.
         */
        public static void startAd() {
            showAd();
        }

        /**
         * Called from onAdShown and reports the show award.
         */
        public static void dismissAd() {
            closeAd();
        }

        /**
         * Called from onRewarded and reports the reward award.
         */
        public static void completeAd() {
            finishAd();
        }

        public static void preloadAd() {
            AwardConfig.reportRewardAdChanceAward();
        }

        public static void showAd() {
            AwardConfig.reportRewardAdClickAward();
        }

        public static void finishAd() {
            AwardConfig.reportRewardAdRewardAward();
        }

        public static void closeAd() {
            AwardConfig.reportRewardAdShowAward();
        }

        /**
         * Reports the award open to AwardConfig before logging the click event.
         */
        public static void trackAlertClick() {
            AwardConfig.reportAwardOpen();
            AnalyticsLogger.logEventAndTrackFlag("PacketRain_Alert_Click", true);
        }

        public static void trackAlertShow() {
            AnalyticsLogger.logEventAndTrackFlag("PacketRain_Alert_Show", true);
        }

        public static void trackResultClick() {
            AnalyticsLogger.logEventAndTrackFlag("PacketRain_ResultAlert_Click", true);
        }
    }

}
