/*
 * Runs the lucky-draw wheel screen. It fetches the remaining daily draw count from the server,
 * counts down to local midnight and re-fetches when the countdown ends, and starts a spin on
 * click, in some rounds only after a rewarded video. Each spin starts animating before the server
 * returns the result; the result is handed back to the spin view, which reports it through
 * LotterySpinCallback so a reward dialog can be shown. totalTimes and remainingTimes are shared by
 * the click, result, back and ad-list logic and stay -1 until the first successful info fetch.
 */
package com.beltavik.richman.cn.lottery;

import com.beltavik.richman.cn.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beltavik.richman.cn.common.http.api.bean.LotteryInfoBean;
import com.beltavik.richman.cn.common.http.api.bean.LotteryResultBean;
import com.beltavik.richman.cn.common.reward.UnFarmRewardDialog;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import ads.manager.AcbAdsManager;
import ads.error.AdError;
import app.bonus.BonusDog;
import app.farm.PageTracker;
import app.farm.SoundManager;
import shared.game.app.core.lottery.ReloadHelper;
import app.game.base.core.callback.LotterySpinCallback;
import ad.strategy.BackFullAdManager;
import ad.strategy.EmptyAdListener;
import ad.strategy.RewardAdView;
import app.ads.banner.BannerAdController;
import app.config.BackFullAdConfig;
import app.config.LuckyDrawConfig;
import app.api.ApiService;
import app.api.model.Callback;
import app.config2.ConfigManager;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.util.PigFarmState;
import app.util.ToastUtil;
import app.tracking.Analytics;
import app.common.util.DensityUtil;
import news.util.NetworkUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LotteryWheelActivity extends HSAppCompatActivity {
    public LotterySpinView spinView;
    public FrameLayout adContainer;
    public BannerAdController adContainerHelper;
    public CounterTimeTextView countdownView;
    public ReloadHelper reloadHelper;
    public RewardAdView adLoader;
    /**
     * Both counts start at -1, which the <= 0 check in startLotterySpin treats as no draws left
     * until the server answers.
     */
    public int totalTimes = -1, remainingTimes = -1;

    public static void launch(Context context) {
        context.startActivity(
            new Intent(context, LotteryWheelActivity.class)
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AcbAdsManager.getInstance().loadOaid(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_wheel);

        spinView = findViewById(R.id.lottery_spin_view);
        countdownView = findViewById(R.id.countdown_text);

        adContainer = findViewById(R.id.ad_container);
        adContainerHelper = new BannerAdController(this, adContainer);

        ImageView title = findViewById(R.id.lottery_title_image);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) title.getLayoutParams();
        // The title's top margin is 35/640 of the screen height; a 1920 px tall screen gives 105
        // px.
        int marginTop = (int) (DensityUtil.getScreenHeight(this) * 35.0 / 640.0);
        layoutParams.setMargins(0, marginTop, 0, 0);
        title.setLayoutParams(layoutParams);

        spinView.setStartSpinOnClickListener(this::startLotterySpin);
        spinView.setCallback(new LotterySpinCallback() {
            @Override
            public void onSpinResult(int type, double value, String tag, int coin, int counter) {
                // A counter of zero only shows a toast and opens no reward dialog.
                if (counter == 0) {
                    ToastUtil.show(R.string.spin_end_no_coin);
                } else {
                    RevenueReporter.updateCurrentCoin(coin);
                    UnFarmRewardDialog.newInstance(getSupportFragmentManager(), tag, type, value, 1002, 0, coin);
                }

                // The banner is reloaded when remainingTimes leaves a remainder of 1 when divided
                // by 3, for example at 7, 4 and 1 draws left.
                if (ConfigManager.getInstance().isBannerAdShow() && remainingTimes % 3 == 1) {
                    adContainerHelper.setAdSource("luckydrawrefresh");
                    adContainerHelper.loadAd();
                }

            }
        });

        findViewById(R.id.lottery_back).setOnClickListener(view -> onBackPressed());

        // The reload helper retries through refreshLotteryInfo, the same routine used at start-up
        // and at midnight.
        reloadHelper = new ReloadHelper(this::refreshLotteryInfo);
        refreshLotteryInfo();

        adLoader = new RewardAdView(this, 1003);
        adLoader.setListener(new EmptyAdListener() {

            // Tracks whether the current video granted its reward; it is set in onRewarded and
            // read when the ad closes.
            private boolean rewarded = false;

            @Override
            public void onAdClosed() {
                // Closing the video without a reward shows a toast and does not spin; only a
                // rewarded close triggers a draw, and the flag is reset so the next video starts
                // unrewarded.
                if (!rewarded) {
                    ToastUtil.show(R.string.ad_show_error_toast);
                } else {
                    rewarded = false;
                    requestLottery();
                }
            }

            @Override
            public void onRevenueUpdate(float amount) {
                BonusDog.updateProgress(amount);
            }

            @Override
            public void onRewarded(int i) {
                rewarded = true;
            }

            @Override
            public void onAdFailed(AdError error) {
                ToastUtil.show(R.string.rewards_video_failed);
            }
        });

        if (ConfigManager.getInstance().isBannerAdShow()) {
            adContainerHelper.setAdSource("luckydrawopen");
            adContainerHelper.loadAd();
        }

        BackFullAdManager.getInstance().loadAd();
    }


    @Override
    public void onDestroy() {
        Glide.get(this).clearMemory();
        PageTracker.onPageReturn("cashcenter");

        if (adContainerHelper != null) {
            adContainerHelper.releaseAd();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        SoundManager.getInstance().pauseBackgroundMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        SoundManager.getInstance().resumeBackgroundMusic();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the wheel is spinning, so the result callback cannot arrive after
        // the screen is gone.
        if (spinView.isSpinning()) {
            return;
        }

        PageTracker.onPageReturn("");
        // Draws used since the last info fetch: a total of 10 with 7 left reports 3; if the info
        // never loaded, both are -1 and 0 is reported.
        int times = totalTimes - remainingTimes;
        Map<String, String> map = new HashMap<>();
        map.put("lucky_success_times", String.valueOf(times));
        AnalyticsLogger.logEventWithParams("LuckyDraw_ClickTimes", true, map);
        Analytics.logValueEvent("LuckyDraw_ClickTimes", "lucky_success_times", times);
        super.onBackPressed();
    }

    public void startLotterySpin(View view) {
        // A spin is allowed when either network check passes; otherwise only the network-error
        // toast is shown.
        if (NetworkUtils.isConnected(1)
            || NetworkUtils.isConnected(0)
        ) {

            /* 判断当前剩余抽奖的次数 */
            if (remainingTimes <= 0) {
                ToastUtil.show("今天的抽奖次数已用完");
                // The static spinning flag is cleared here as well, so the wheel is not left
                // marked busy when no draws remain.
                LotterySpinView.spinning = false;
                return;
            }

            if (LotterySpinView.spinning) {
                return;
            }

            // When the current remaining count appears in the configured ad-video list, the spin
            // waits for a rewarded video and starts from the ad listener's onAdClosed; otherwise
            // the draw starts at once.
            if (isCurrentTimesInList()) {
                ToastUtil.show("正在加载视频");
                adLoader.show();
            } else {
                requestLottery();
            }

            LuckyDrawConfig.instance.reportLuckyDrawClick();
            Map<String, String> map = new HashMap<>();
            // Logs the remaining count as it was before this draw; requestLottery updates it only
            // when the server replies.
            map.put("lefttimes", String.valueOf(remainingTimes));
            AnalyticsLogger.logEventWithParams("LuckyDraw_Click", true, map);
            Analytics.logValueEvent("LuckyDraw_Click", "lefttimes", remainingTimes);

        } else {
            ToastUtil.show(R.string.cash_center_network_error);
        }

    }

    public final void requestLottery() {
        // The wheel starts spinning before the request is sent, so every failure branch below must
        // call resetResultState to stop it.
        spinView.startSpin();
        ApiService.getInstance().fetchLotteryResult(
            new Callback<LotteryResultBean>() {
                @Override
                public void onSuccess(LotteryResultBean result) {
                    if (result == null) {
                        spinView.resetResultState();
                        ToastUtil.show("未知错误");
                    } else if (result.getData() == null) {
                        spinView.resetResultState();
                    } else {
                        String val = String.valueOf(result.getData().getReward_value());
                        Map<String, String> map = new HashMap<>();
                        map.put("result", val);
                        AnalyticsLogger.logEventWithParams("LuckyDraw_Result_Show", true, map);
                        Analytics.logEventWithArgs("LuckyDraw_Result_Show", new String[]{"lucky_result", val});
                        // The server's remaining count replaces the local one before the result is
                        // applied to the wheel.
                        remainingTimes = result.getData().getTimes();
                        spinView.applyLotteryResult(result);
                        PigFarmState.getInstance().requestDailyTask(5);
                    }
                }

                @Override
                public void onFailure(String error) {
                    spinView.resetResultState();
                    ToastUtil.show("抽奖失败");
                }
            });
    }

    public final void refreshLotteryInfo() {
        Calendar calendar = Calendar.getInstance();
        long timeMills = System.currentTimeMillis();
        calendar.setTimeInMillis(timeMills);
        // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND.
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        long now = (hour * 60 * 60 * 1000) + (minute * 60 * 1000) + (second * 1000);
        // Milliseconds until local midnight. At 22:30:15 the elapsed time is 81015000 ms, which
        // leaves 5385000 ms and shows "01:29:45"; the current millisecond fraction is ignored.
        final long remaining = (24 * 60 * 60 * 1000) - now;
        this.countdownView.start(remaining, new CounterTimeTextView.OnCountdownFinishListener() {
            @Override
            public void onCountdownFinished() {
                // When midnight is reached, the whole routine runs again, restarting the countdown
                // and fetching the new day's draw count.
                refreshLotteryInfo();
            }
        });

        ViewGroup layout = findViewById(R.id.root_layout);
        if (reloadHelper.isNetworkAvailable(layout)) {
            ApiService.getInstance().fetchLotteryInfo(
                new Callback<LotteryInfoBean>() {
                    @Override
                    public void onSuccess(LotteryInfoBean result) {
                        if (result.getCode() != 0) {
                            // A non-zero code takes the failure path and shows the reload view.
                            onFailure("未知错误");
                        } else {
                            try {
                                reloadHelper.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (result.getData() != null) {
                                LuckyDrawConfig.instance.reportLuckyDrawShowEvent();
                                AnalyticsLogger.logEventAndTrackPairs("LuckyDraw_Show", true, "luckydraw_show_type", "click");
                                BackFullAdConfig.reportLuckyDrawShow();
                                remainingTimes = result.getData().getTimes();
                                // totalTimes is reset on every successful fetch, so the count
                                // logged on back press covers draws since that fetch.
                                totalTimes = remainingTimes;
                                spinView.updateTimes(result.getData().getTimes());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        reloadHelper.dismiss();
                        reloadHelper.showReload((ViewGroup) findViewById(R.id.root_layout));
                    }
                });
        }
    }

    public final boolean isCurrentTimesInList() {
        // A linear scan of the configured counts; an empty list means no draw ever requires a
        // video.
        List<Integer> adTimesList = ConfigManager.getInstance().getLotteryAdVideoTimes();
        for (int times : adTimesList) {
            if (remainingTimes == times) {
                return true;
            }
        }
        return false;
    }

}
