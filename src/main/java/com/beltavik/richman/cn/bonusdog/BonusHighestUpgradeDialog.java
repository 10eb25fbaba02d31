/*
 * Shows a reward popup for a dog level, with the reward value, a double button and a native
 * express ad, and logs analytics for each step. newInstance packs the reward, grade and coin total
 * into arguments and shows the fragment. onCreate reads them, and onViewCreated binds views, runs
 * the entrance and looping shake animations and loads a small ad. The double button works only
 * after updateReward supplies a real event id; it then shows the base class ad, and onAdReady asks
 * the server to double the reward. onDestroy pushes the final coin total and progress to the home
 * state. The nested RewardAlertStats keeps static timestamps and an occasion label that every
 * dialog instance shares.
 */
package com.beltavik.richman.cn.bonusdog;

import com.beltavik.richman.cn.R;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.beltavik.richman.cn.common.dialog.BaseAdDialogFragment;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;
import com.beltavik.richman.cn.common.http.api.bean.RewardDoubleBean;
import com.beltavik.richman.cn.common.views.OutlineTextView;

import ad.strategy.AdShowRecord;
import ad.strategy.FullScreenAdManager;
import ad.strategy.StrategyNames;
import app.remoteconfig.RemoteConfig;
import ads.error.AdError;
import ads.manager.abtest.AdEventCallbacks;
import ads.manager.core.express.AdLoaderManager;
import ads.express.ExpressAdView;
import ads.layout.AdLayoutParams;
import app.attribution.AppsFlyerSdk;
import app.api.ApiService;
import app.api.model.Callback;
import app.bonus.BonusDog;
import app.config.AdConfig;
import app.config2.ConfigManager;
import app.config2.DogLevelInfo;
import app.farm.HomeStateSync;
import app.farm.SoundManager;
import app.util.Logger;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.stats.ShowFrequencyRules;
import app.tracking.Analytics;
import app.util.DecimalFormatter;
import app.util.NumberFormatter;
import app.util.PigFarmState;
import app.util.ToastUtil;
import app.common.util.DensityUtil;
import app.autopilot.topic.ThreadUtils;

import java.util.HashMap;

/**
 * 升级奖励弹窗
 */
public class BonusHighestUpgradeDialog extends BaseAdDialogFragment {

    /**
     * Fragment tag that showDialog is given when newInstance shows the dialog.
     */
    public static final String TAG = BonusHighestUpgradeDialog.class.getSimpleName();

    /**
     * Pixel heights worked out once, when the class loads, from dp values. The large height is
     * used for the ad overlay and the small one for the ad under the reward body.
     */
    public static final int AD_HEIGHT_LARGE = DensityUtil.dp2px(320f);
    public static final int AD_HEIGHT_SMALL = DensityUtil.dp2px(260f);

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String BUNDLE_KEY_REWARD_VALUE = "bundle_key_reward_value";
    private static final String BUNDLE_KEY_REWARD_EVENT_ID = "bundle_key_reward_event_id";
    private static final String BUNDLE_KEY_TOTAL_COIN = "bundle_key_total_coin";

    /**
     * Loop handler, shake set and spin animator are kept in fields so onDestroy can cancel them.
     */
    public Handler loopHandler;
    public AnimatorSet shakeSet;
    public ObjectAnimator rotateAnimator;

    public View bodyView;

    public View panelView;
    public View skipView;
    public View closeButton;
    public View doubleButton;
    public TextView retryText;
    public TextView titleText;
    public TextView valueText;
    public TextView levelText;
    public TextView nameText;
    public ImageView rewardIcon;
    public ImageView rotatingImage;
    public LottieAnimationView lottieView;

    /**
     * Views faded from 0 to 1 alpha on entrance. The array is filled by startEntranceAnimation
     * before resetViewState and fadeInViews read it.
     */
    public View[] fadeViews;
    public View overlayView;
    public View adContainer;
    public ExpressAdView expressAd;
    public FrameLayout expressContainer;
    public ProgressBar loadingBar;

    /**
     * Starts empty, so hasEventId is false until updateReward sets a real id. setErrorEvent
     * replaces it with the "error_event_id" sentinel.
     */
    public String eventId = "";
    public String errorMessage;
    /**
     * Last progress value, set by updateReward or onProgress. updateTotalCoin reports it only when
     * it is above zero.
     */
    public float dragOffset;
    public int totalCoin;
    public int rewardEventId;//奖励事件ID
    public double rewardValue;//奖励值

    /**
     * Builds the arguments, shows the fragment at once and returns it, so the caller can later
     * call updateReward or setErrorEvent on the same instance.
     */
    public static BonusHighestUpgradeDialog newInstance(FragmentManager fm, double rewardValue, int rewardEventId, int totalCoin) {
        BonusHighestUpgradeDialog fragment = new BonusHighestUpgradeDialog();
        Bundle bundle = new Bundle();
        bundle.putDouble(BUNDLE_KEY_REWARD_VALUE, rewardValue);
        bundle.putInt(BUNDLE_KEY_REWARD_EVENT_ID, rewardEventId);
        bundle.putInt(BUNDLE_KEY_TOTAL_COIN, totalCoin);
        fragment.setArguments(bundle);
        BaseDialogFragment.showDialog(fragment, fm, TAG);
        return fragment;
    }

    /**
     * 记录请求失败时的错误信息
     */
    public void setErrorEvent(String errorMsg) {
        // The sentinel makes hasEventId false, and it lets onDoubleClick log errorMessage instead
        // of the missing-id message.
        this.eventId = "error_event_id";
        this.errorMessage = errorMsg;
    }

    /**
     * 更新dialog的属性
     *
     * @param id      更新eventid
     * @param value   更新奖励value
     * @param coin    更新累计的金币数
     * @param dragOffset 更新dragoffset
     */
    public void updateReward(String id, double value, int coin, float dragOffset) {
        // The id is stored every time, even when it equals the old one. Value, coin and offset are
        // only written when they differ.
        this.eventId = id;
        if (rewardValue != value) {
            rewardValue = value;
            // Text is refreshed only while the fragment is resumed. Otherwise only the field
            // changes, and the shown text is not touched here.
            if (isResumed()) {
                valueText.setText(formatReward());
            }
        }
        if (totalCoin != coin) {
            totalCoin = coin;
        }

        if (this.dragOffset != dragOffset) {
            // The new offset is reported and stored in BonusDog only on a change, so repeated
            // updates with the same offset send one report.
            this.dragOffset = dragOffset;
            BonusDog.BonusDogReport.reportProgress(this.dragOffset);
            BonusDog.setBonusProgress(this.dragOffset);
        }
    }

    @Override
    public void onProgress(float progress) {
        // Calls the base callback first, then keeps the progress so updateTotalCoin can pass it to
        // the home state.
        super.onProgress(progress);
        dragOffset = progress;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_bonus_highest_upgrade;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the dialog dismisses itself and returns before adSlot, the reward
        // fields or the sound are set.
        if (args == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Slot 7 is the value that RewardAlertStats maps to "upgrade" and "_Upgrade".
        // trackRewardShow also skips the full-screen ad preload for it.
        adSlot = 7;
        rewardValue = args.getDouble(BUNDLE_KEY_REWARD_VALUE);
        rewardEventId = args.getInt(BUNDLE_KEY_REWARD_EVENT_ID);
        totalCoin = args.getInt(BUNDLE_KEY_TOTAL_COIN);

        // The reward sound plays once, when the fragment is created, before any view exists.
        SoundManager.getInstance().playRewardSound();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBackgroundColorRes(R.color.upgrade_dialog_bg);
        // Views must be bound here before trackRewardShow runs. The show event is logged with
        // reward type 1 (coin) and isLastAlert false, so no "_nodouble" event is sent.
        setupViews(view);
        RewardAlertStats.trackRewardShow(
                1,
                rewardValue,
                adSlot,
                false);
    }

    public final void setupViews(View view) {
        // Order matters: bindViews fills the view fields that bindLevelView, the text, the
        // listeners and the animations use.
        bindViews(view);
        bindLevelView();
        valueText.setText(formatReward());
        // Closing starts the exit animation and reports how long the alert stayed open, using the
        // static start times.
        closeButton.setOnClickListener(v -> {
            startExitAnimation();
            RewardAlertStats.trackRemainTime();
        });
        doubleButton.setOnClickListener(v -> onDoubleClick());
        startEntranceAnimation();
        // The first ad is the small layout under the reward body. onAdAvailable may later replace
        // it with the large overlay.
        showExpressAd(R.layout.bonus_upgrade_ad_small, AD_HEIGHT_SMALL);
    }

    @SuppressLint("SetTextI18n")
    public final void bindLevelView() {
        // The grade is held at or above the configured minimum. For example, rewardEventId 3 with
        // a minimum of 5 shows "Lv.5" and the level info for 5.
        int adapterGrade = Math.max(rewardEventId, ConfigManager.getInstance().getMinGrade());
        DogLevelInfo dogLevelInfo = ConfigManager.getInstance().getDogLevelInfo(adapterGrade);
        // The int from getDogCount is used directly as the drawable resource for the icon
        // background.
        rewardIcon.setBackgroundResource(dogLevelInfo.getDogCount());
        levelText.setText("Lv." + adapterGrade);
        nameText.setText(dogLevelInfo.getName());
    }

    public final void bindViews(View view) {
        bodyView = view.findViewById(R.id.upgrade_body);
        adContainer = view.findViewById(R.id.upgrade_ad_layer);
        panelView = view.findViewById(R.id.upgrade_panel);
        skipView = view.findViewById(R.id.upgrade_skip);
        closeButton = view.findViewById(R.id.upgrade_close);
        titleText = view.findViewById(R.id.upgrade_title);
        valueText = view.findViewById(R.id.upgrade_value);
        doubleButton = view.findViewById(R.id.upgrade_double);
        rewardIcon = view.findViewById(R.id.upgrade_pig_icon);
        levelText = view.findViewById(R.id.upgrade_level);
        nameText = view.findViewById(R.id.upgrade_name);
        rotatingImage = view.findViewById(R.id.upgrade_shine);
        lottieView = view.findViewById(R.id.upgrade_lottie);
        overlayView = view.findViewById(R.id.upgrade_overlay);
        expressContainer = view.findViewById(R.id.upgrade_ad_container);
        loadingBar = view.findViewById(R.id.upgrade_ad_loading);
        retryText = view.findViewById(R.id.upgrade_ad_retry);
        // Retry first reloads the small ad. showAdOverlay later rebinds this listener to the large
        // layout.
        retryText.setOnClickListener(v -> showExpressAd(R.layout.bonus_upgrade_ad_small, AD_HEIGHT_SMALL));
    }

    public final void startEntranceAnimation() {
        // fadeViews is built before resetViewState, which loops over it to set alpha to zero.
        fadeViews = new View[]{titleText, overlayView, doubleButton};
        resetViewState();

        // The body stays invisible and the icon stays scaled down for 150 ms. Then every entrance
        // animation starts in the same posted task.
        ThreadUtils.postDelayed(() -> {
            bodyView.setVisibility(View.VISIBLE);
            lottieView.playAnimation();
            startSpinAnimation();
            startSlideAnimation();
            startScaleAnimation();
            fadeInViews();
            startRotateAnimation();
        }, 150);
    }

    public final void resetViewState() {
        // INVISIBLE rather than GONE keeps the body's layout space, so nothing shifts when it
        // appears.
        bodyView.setVisibility(View.INVISIBLE);
        rewardIcon.setScaleX(0.3f);
        rewardIcon.setScaleY(0.3f);
        for (View view : fadeViews) {
            view.setAlpha(0f);
        }
    }

    public final void startSpinAnimation() {
        // The spinner is created only once and reused, so later calls restart the same animator
        // instead of stacking new ones.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(rotatingImage, "rotation", 0f, 360f);
            // One full turn every 7.2 s, at linear speed and repeating forever, until onDestroy
            // cancels it.
            rotateAnimator.setDuration(7200);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    public final void startScaleAnimation() {
        // The same three-step timeline runs for both scale axes, so the icon grows evenly.
        for (String property : new String[]{"scaleX", "scaleY"}) {
            // Steps are chained only by start delays: 0.3 to 1.2 over 0 to 200 ms, 1.2 to 0.9 over
            // 200 to 320 ms, then 0.9 to 1.0 over 320 to 440 ms. The icon pops past full size and
            // settles at 1.
            ObjectAnimator expand = ObjectAnimator.ofFloat(rewardIcon, property, 0.3f, 1.2f);
            expand.setDuration(200);
            expand.setInterpolator(new PathInterpolator(0.17f, 0.12f, 0.67f, 1f));

            ObjectAnimator shrink = ObjectAnimator.ofFloat(rewardIcon, property, 1.2f, 0.9f);
            shrink.setDuration(120);
            shrink.setStartDelay(200);
            shrink.setInterpolator(new PathInterpolator(0.33f, 0f, 0.83f, 1.12f));

            ObjectAnimator settle = ObjectAnimator.ofFloat(rewardIcon, property, 0.9f, 1f);
            settle.setDuration(120);
            settle.setStartDelay(320);
            settle.setInterpolator(new PathInterpolator(0.33f, 0f, 0.83f, 0.88f));

            expand.start();
            shrink.start();
            settle.start();
        }
    }

    public final void startRotateAnimation() {
        // Five rotation steps, chained by start delays, swing the double button 0→4→-4→4→-4→0
        // degrees. The last step ends at 520 ms.
        ObjectAnimator right = ObjectAnimator.ofFloat(doubleButton, "rotation", 0f, 4f);
        right.setDuration(80);

        ObjectAnimator left = ObjectAnimator.ofFloat(doubleButton, "rotation", 4f, -4f);
        left.setStartDelay(80);
        left.setDuration(120);

        ObjectAnimator middle = ObjectAnimator.ofFloat(doubleButton, "rotation", -4f, 4f);
        middle.setStartDelay(200);
        middle.setDuration(120);

        ObjectAnimator swing = ObjectAnimator.ofFloat(doubleButton, "rotation", 4f, -4f);
        swing.setStartDelay(320);
        swing.setDuration(120);

        ObjectAnimator center = ObjectAnimator.ofFloat(doubleButton, "rotation", -4f, 0f);
        center.setStartDelay(440);
        center.setDuration(80);

        shakeSet = new AnimatorSet();
        // Every step is added with "with", so they start together and only their own start delays
        // put them in order. The set is built here but first started by the loop handler.
        shakeSet.play(right).with(left).with(middle).with(swing).with(center);
        // The shake does not start here. The loop handler fires it for the first time 2 s later.
        startLoopHandler();
    }

    public final void startLoopHandler() {
        // A new handler is made on each call. onDestroy clears only the one stored in loopHandler.
        loopHandler = new AnimationLoopHandler();
        loopHandler.sendEmptyMessageDelayed(0, 2000);
    }

    public final void startSlideAnimation() {
        // The panel rises 20 dp to its resting place over 320 ms, while its alpha goes from half
        // to full over 200 ms.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(panelView, "translationY", DensityUtil.dp2px(20f), 0f);
        translateY.setDuration(320);
        translateY.setInterpolator(new PathInterpolator(0.17f, 0.17f, 0.67f, 1f));

        translateY.start();

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(panelView, "alpha", 0.5f, 1f);
        fadeIn.setDuration(200);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.start();
    }

    public final void fadeInViews() {
        // Each view gets its own 200 ms fade from 0 to 1, matching the zero alpha set in
        // resetViewState.
        for (View view : fadeViews) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeIn.setDuration(200);
            fadeIn.setInterpolator(new LinearInterpolator());
            fadeIn.start();
        }
    }

    /**
     * @return 低于远程配置的阈值时显示整数，否则格式化显示
     */
    public String formatReward() {
        // The threshold comes from remote config and is 10000 when the key is missing. Below it
        // the value is cut to an int, so 1234.7 shows "1234". At or above it NumberFormatter
        // formats the full double.
        int boundary = RemoteConfig.getInt(10000, new String[]{"Application", "RewardValueBoundary"});
        return rewardValue < boundary ? String.valueOf((int) rewardValue) : NumberFormatter.formatNumber(rewardValue);
    }

    @Override
    public void onAdReady() {
        // Once the reward ad is ready, the server is asked to double the reward, and the title
        // switches to the double text.
        requestDoubleReward();
        titleText.setText(R.string.double_reward_get);
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailed() {
    }

    @Override
    public void onAdAvailable(boolean hasAd) {
        // When an ad is available, the reward body is hidden, the large ad overlay is shown and
        // the refresh timing starts. Otherwise the double button is shown and the show time is
        // stored for the remain-time report.
        if (hasAd) {
            RewardAlertStats.trackShow();
            bodyView.setVisibility(View.GONE);
            showAdOverlay();
        } else {
            doubleButton.setVisibility(View.VISIBLE);
            RewardAlertStats.setShowTime(System.currentTimeMillis());
        }
        // In both branches the base class enter animation starts 500 ms later.
        ThreadUtils.postDelayed(this::startEnterAnimation, 500);
    }

    public final void requestDoubleReward() {
        // The request sends the current eventId, reward type 1, the value, the slot and the grade.
        // Nothing is retried if it fails.
        ApiService.getInstance().postRewardDouble(eventId, 1, rewardValue, adSlot, rewardEventId, new Callback<RewardDoubleBean>() {

            @Override
            public void onSuccess(RewardDoubleBean bean) {
                int code = bean.getCode();
                // Code 0 means success and asks for the daily task with 20. Any other code goes to
                // onFailure with the server message, which only logs it.
                if (code == 0) {
                    PigFarmState.getInstance().requestDailyTask(20);
                } else {
                    onFailure(bean.getMessage());
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Logger.log("Double reward error: " + errMsg);
            }
        });
    }

    public final boolean hasEventId() {
        // True only for a non-empty id that is not the error sentinel, so both the initial "" and
        // a failed request block the double action.
        return !TextUtils.isEmpty(eventId) && !"error_event_id".equals(eventId);
    }

    public final void onDoubleClick() {
        // The coin total is reported on every click, before the event id is checked.
        RevenueReporter.updateCurrentCoin(totalCoin);
        if (hasEventId()) {
            // With a valid id the ad chance is reported, the base class ad is shown and the click
            // is logged. Without one a toast asks the user to wait, and the log tells a failed
            // request apart from an id that never arrived.
            AdConfig.reportRewardAdChance();
            showAd();
            RewardAlertStats.trackRewardClick(
                    1,
                    rewardValue,
                    adSlot);
        } else {
            ToastUtil.show(R.string.reward_calling_not_finished);
            if ("error_event_id".equals(eventId)) {
                Logger.log("Failure request, Reward dialog, errorMsg: " + errorMessage);
            } else {
                Logger.log("Reward dialog, click double btn but the eventId is null!!!");
            }
        }
    }

    /**
     * The body is empty, so the back key takes no action here. The close and skip buttons wired in
     * this class dismiss it.
     */
    @Override
    public void onBackPressed() {

    }

    public final void showAdOverlay() {
        adContainer.setVisibility(View.VISIBLE);
        // Both overlay buttons run the same exit animation as the main close button.
        adContainer.findViewById(R.id.upgrade_ad_close).setOnClickListener(v -> startExitAnimation());
        adContainer.findViewById(R.id.upgrade_ad_skip).setOnClickListener(v -> startExitAnimation());

        ((OutlineTextView) adContainer.findViewById(R.id.upgrade_value)).setText(formatReward());

        // The small ad is released and its view removed first. With expressAd null, showExpressAd
        // then builds a new view in the large layout.
        releaseExpressAd();
        // Retry is rebound so a failed load in the overlay retries the large layout, not the small
        // one.
        retryText.setOnClickListener(v -> showExpressAd(R.layout.bonus_upgrade_ad_large, AD_HEIGHT_LARGE));
        showExpressAd(R.layout.bonus_upgrade_ad_large, AD_HEIGHT_LARGE);
    }

    public final void showExpressAd(int layoutRes, int height) {
        // Loading shows first, and the chance is logged on every attempt, retries included.
        showLoadingView();

        RewardAlertStats.trackChance(adSlot);
        // An existing ad view is reused for another load. A new view is built only after release
        // or on the first call.
        if (expressAd == null) {
            expressAd = createExpressAd(layoutRes, height);
        }
        if (expressAd != null) {
            expressAd.load(new ExpressAdView.ExpressAdLoadListener() {
                @Override
                public void onAdLoaded(ExpressAdView expressAdView, float cpm) {
                    // On success the ad is shown and the container replaces the spinner. On
                    // failure the error code is logged and retry appears.
                    expressAdView.show();
                    showAdView();
                    // In both cases one more express ad is preloaded for later use.
                    requestAd();
                }

                @Override
                public void onAdLoadFailed(ExpressAdView expressAdView, AdError error) {
                    RewardAlertStats.reportAdError(error.getCode());
                    showRetryView();
                    requestAd();
                }
            });
        } else {
            // No context means no ad view could be built, so retry is shown without a load
            // attempt.
            showRetryView();
        }
    }

    public final void requestAd() {
        AdLoaderManager.getInstance().preload(1, StrategyNames.expressStrategy());
    }

    public final ExpressAdView createExpressAd(int layoutRes, int height) {
        Context context = getContext();
        // With no context, null is returned and showExpressAd falls back to the retry view.
        if (context == null) {
            Logger.log("RewardDialogFragment#initExpressAdView: context is null!!!");
            return null;
        }

        ExpressAdView expressAdView = new ExpressAdView(context, StrategyNames.expressStrategy(), "");
        // The custom layout maps the ad's title, description, icon, cover and button to this
        // dialog's view ids.
        AdLayoutParams layoutParams = new AdLayoutParams(layoutRes);
        layoutParams.setTitleId(R.id.upgrade_ad_title);
        layoutParams.setDescId(R.id.upgrade_ad_desc);
        layoutParams.setIconId(R.id.upgrade_ad_icon);
        layoutParams.setCoverId(R.id.upgrade_ad_cover);
        layoutParams.setButtonId(R.id.upgrade_ad_button);
        expressAdView.setCustomLayout(layoutParams);
        expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {

            @Override
            public void onAdClick(ExpressAdView expressAdView) {
                //原生广告点击
                RewardAlertStats.reportNativeClick(adSlot);
            }

            @Override
            public void onAdShow(ExpressAdView expressAdView) {
                //原生广告展示
                double cpmInfo = Double.parseDouble(DecimalFormatter.formatDefault(expressAdView.getAdDisplayedCpmInfo() / 1000.0));
                double ecpm = Double.parseDouble(DecimalFormatter.formatDefault(expressAdView.getAdDisplayedEcpm() / 1000.0));
                RewardAlertStats.trackNativeAd(adSlot, cpmInfo, ecpm);
            }
        });
        // The view is added at full width (-1) and the given height each time a new ad view is
        // created. releaseExpressAd removes it again.
        expressAdView.setAutoSwitchAd(0);
        expressContainer.addView(expressAdView, new ViewGroup.LayoutParams(-1, height));

        return expressAdView;
    }

    /**
     * showAdView, showLoadingView and showRetryView each make one of the three ad states visible
     * and hide the other two.
     */
    public void showAdView() {
        expressContainer.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
    }

    public final void showLoadingView() {
        expressContainer.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    public final void showRetryView() {
        expressContainer.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
    }

    public final void releaseExpressAd() {
        // The field is set back to null so the next showExpressAd builds a fresh view.
        if (expressAd != null) {
            expressAd.release();
            expressAd = null;
        }
        // Checked because onDestroy can run when bindViews never ran, after onCreate dismissed for
        // missing arguments.
        if (expressContainer != null) {
            expressContainer.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Close and skip appear 3 s after each resume, so the user cannot leave at once. Every
        // resume posts another delayed task.
        ThreadUtils.postDelayed(() -> {
            closeButton.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.VISIBLE);
        }, 3000);
    }

    @Override
    public void onDestroy() {
        // Runs before the base class releases the reward ad, while isAdReady() still tells whether
        // the reward was doubled, so the final coin and progress reach the home screen.
        updateTotalCoin();
        super.onDestroy();
        // Each animation source is checked for null because the view setup may not have run.
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        if (loopHandler != null) {
            loopHandler.removeCallbacksAndMessages(null);
        }
        if (shakeSet != null) {
            shakeSet.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // The ad view is released last, after the animations stop.
        releaseExpressAd();
    }

    public final void updateTotalCoin() {
        // When the base class reports the ad ready, the reward is added with its fraction cut off,
        // otherwise the plain total is sent. For example, 500 coins with 120.8 gives 620 or 500.
        HomeStateSync.updateCoin(isAdReady() ? totalCoin + (int) rewardValue : totalCoin);
        if (this.dragOffset > 0.0F) {
            HomeStateSync.updateProgress(this.dragOffset);
        }
    }

    /**
     * 循环播放双倍按钮的抖动动画
     */
    @SuppressLint("HandlerLeak")
    public class AnimationLoopHandler extends Handler {

        /**
         * Toggles between 0 and 1 to alternate the gap before the next shake.
         */
        public int phase = 0;

        @Override
        public void handleMessage(Message msg) {
            // Each message starts the shake and schedules the next. If shakeSet is null, the
            // pending messages are cleared and the loop stops.
            if (shakeSet != null) {
                shakeSet.start();
                sendEmptyMessageDelayed(0, getDelay());
            } else {
                removeCallbacksAndMessages(null);
            }
        }

        /**
         * The gap alternates 840 ms, then 1520 ms. Since one shake lasts 520 ms, the button shakes
         * twice close together and then rests longer.
         */
        public final long getDelay() {
            long delay;
            if (phase == 0) {
                delay = 840;
            } else {
                delay = 1520;
            }
            phase = (phase + 1) % 2;
            return delay;
        }
    }

    /**
     * Static analytics helpers. Their timestamps and occasion are shared by every dialog instance
     * and outlive any one of them.
     */
    public static class RewardAlertStats {

        /**
         * Epoch milliseconds, where zero means nothing is pending. trackRemainTime and
         * trackRewardClick reset them to zero after reporting.
         */
        public static long refreshStartTime;
        public static long showStartTime;
        /**
         * Added to the scene and status of events. It keeps its last value across dialogs, and in
         * this file only trackShow changes it, to "refresh".
         */
        public static String occasion = "";

        public static void trackShow() {
            // Logs the overlay show and refresh, marks the occasion as "refresh" and starts the
            // refresh timer that trackRemainTime later reads.
            AnalyticsLogger.logEventWithFlag("nativetest_rewardalert_show", true);
            AdConfig.reportRewardAlertRefresh();
            AnalyticsLogger.logEventWithFlag("RewardAlert_Refresh", true);
            setOccasion("refresh");
            setRefreshTime(System.currentTimeMillis());
        }

        public static void trackChance(int placement) {
            trackNativeChance(placement);
        }

        public static void trackNativeAd(int placementId, double cpmInfo, double ecpm) {
            trackNativeAdShow(placementId, cpmInfo, ecpm);
        }

        public static void reportNativeClick(int placement) {
            trackNativeClick(placement);
        }

        public static void reportAdError(int errorCode) {
            trackAdErrorCode(errorCode);
        }

        public static void trackRemainTime() {
            // Each pending timer is reported once, as whole seconds, then cleared. A show 12.9 s
            // earlier reports 12.
            if (showStartTime > 0) {
                long remain = (System.currentTimeMillis() - showStartTime) / 1000;
                AnalyticsLogger.logEventWithPairs("RewardAlert_UserRemain_Time", true, "time", String.valueOf(remain));
                Analytics.logValueEvent("RewardAlert_UserRemain_Time", "remain_time", remain);
                showStartTime = 0;
            }
            if (refreshStartTime > 0) {
                long remain = (System.currentTimeMillis() - refreshStartTime) / 1000;
                AnalyticsLogger.logEventWithPairs("RewardAlert_Refresh_UserRemain_Time", true, "time", String.valueOf(remain));
                Analytics.logValueEvent("RewardAlert_Refresh_UserRemain_Time", "remain_time", remain);
                refreshStartTime = 0;
            }
        }

        public static void setShowTime(long showTime) {
            showStartTime = showTime;
        }

        public static void setRefreshTime(long refreshTime) {
            refreshStartTime = refreshTime;
        }

        /**
         * The show is recorded before the counts are read, so the daily and lifetime counts
         * include this show.
         */
        public static void trackNativeAdShow(int placeId, double cpmInfo, double ecpm) {
            AdShowRecord.recordShow("native");
            AdShowRecord.recordTotalShow("native");
            int dailyCount = AdShowRecord.getDailyShowTimes("native");
            int totalCount = AdShowRecord.getTotalShowTimes("native");
            HashMap<String, String> nativeParams = new HashMap<>();
            String placement = getSourceName(placeId);
            nativeParams.put("type", placement);
            nativeParams.put("occasion", occasion);
            // The scene joins the source name and the occasion, for example "upgrade" plus
            // "refresh" gives "upgraderefresh".
            nativeParams.put("scene", placement + occasion);
            AnalyticsLogger.logEventWithParams("NativeAd_Show", true, nativeParams);
            AnalyticsLogger.logEventWithPairs("TotalAd_Show", false, "type", "native");
            AppsFlyerSdk.logEvent("af_native_ad_show");
            HashMap<String, Object> analyticsParams = new HashMap<>();
            analyticsParams.put("native_source", placement);
            analyticsParams.put("occasion", occasion);
            analyticsParams.put("cpminfo", cpmInfo);
            analyticsParams.put("ecpm", ecpm);
            analyticsParams.put("times", dailyCount);
            analyticsParams.put("life_times", totalCount);
            analyticsParams.put("daily_paragraph", AdShowRecord.getRangeLabel(dailyCount));
            analyticsParams.put("life_paragraph", AdShowRecord.getRangeLabel(totalCount));
            Analytics.logEvent("NativeAd_Show", analyticsParams);
            AdConfig.reportNativeAdShow();
            // After logging, the native frequency rules are cleared and the ecpm is added to the
            // revenue tally.
            ShowFrequencyRules.clearNativeRules();
            AdEventCallbacks.track("nativead_show");
            AdEventCallbacks.trackValue("cpminfo_collection", cpmInfo);
            AdEventCallbacks.trackValue("cpm_collection", ecpm);
            AdEventCallbacks.trackValue("cpminfo_collection_native", cpmInfo);
            AdEventCallbacks.trackValue("cpm_collection_native", ecpm);
            RevenueReporter.addCpm((float) ecpm);
        }

        public static void trackRewardShow(int rewardType, double value, int source, boolean isLastAlert) {
            // Example: type 1 with source 7 builds "RewardAlert_Coin_Show_Upgrade".
            String eventName = buildEventName(rewardType, source, "_Show");
            HashMap<String, String> params = new HashMap<>();
            params.put("coin", String.valueOf(value));
            AnalyticsLogger.logEventWithParams(eventName, true, params);
            if (isLastAlert) {
                // Sent only for the last alert, with the same coin value under the "_nodouble"
                // name.
                AnalyticsLogger.logEventWithPairs(eventName + "_nodouble", true, "coin", String.valueOf(value));
            }
            String suffix = getSourceSuffix(source);
            // Sources with no suffix skip the callback. For slot 7 it tracks
            // "reward_show_upgrade".
            if (!TextUtils.isEmpty(suffix)) {
                AdEventCallbacks.track("reward_show" + suffix.toLowerCase());
            }
            // Sources 29 and 7 do not preload a full-screen ad. Every other source, unknown ones
            // included, does.
            if (source != 29 && source != 7) {
                FullScreenAdManager.getInstance().loadAd();
            }
            AdConfig.reportRewardAlertShow();
            AnalyticsLogger.logEventWithFlag("RewardAlert_Show", true);
            AnalyticsLogger.logEventWithFlag("nativetest_rewardalert_show", true);
            Analytics.logEventWithArgs(
                    rewardType == 1 ? "RewardAlert_Coin_Show" : "RewardAlert_Score_Show",
                    new String[]{
                            "rewardalert_source", suffix,
                            "alert_value", String.valueOf(value),
                            "alert_status", occasion
                    });
        }

        public static void setOccasion(String occasion) {
            RewardAlertStats.occasion = occasion;
        }

        public static void trackRewardClick(int rewardType, double value, int source) {
            String eventName = buildEventName(rewardType, source, "_Click");
            HashMap<String, String> params = new HashMap<>();
            params.put("coin", String.valueOf(value));
            AnalyticsLogger.logEventWithParams(eventName, true, params);
            AnalyticsLogger.logEventWithFlag("nativetest_reward_click", true);
            // A click also consumes the show timer, so a later close will not report the same show
            // time again.
            if (showStartTime != 0) {
                long remain = (System.currentTimeMillis() - showStartTime) / 1000;
                AnalyticsLogger.logEventWithPairs("RewardAlert_UserRemain_Time", true, "time", String.valueOf(remain));
                Analytics.logValueEvent("RewardAlert_UserRemain_Time", "remain_time", remain);
                showStartTime = 0;
            }
            String analytic = RewardAlertStats.getSourceSuffix(source);
            Analytics.logEventWithArgs(
                    rewardType == 1 ? "RewardAlert_Coin_Click" : "RewardAlert_Score_Click",
                    new String[]{
                            "rewardalert_source", analytic,
                            "alert_value", String.valueOf(value),
                            "alert_status", occasion
                    });
        }

        public static void trackNativeChance(int placeId) {
            HashMap<String, String> params = new HashMap<>();
            String source = getSourceName(placeId);
            params.put("type", source);
            params.put("occasion", occasion);
            params.put("scene", source + occasion);
            AnalyticsLogger.logEventWithParams("NativeAd_Chance", true, params);
            AnalyticsLogger.logEventWithPairs("TotalAd_Chance", false, "type", "native");
            // The per-source chance is logged with the current occasion, then counted in the ad
            // config and the event callbacks.
            Analytics.logEventWithArgs("NativeAd_Chance", new String[]{
                    "native_source", source,
                    "occasion", occasion
            });
            AdConfig.reportNativeAdChance();
            AdEventCallbacks.track("nativead_chance");
        }

        public static void trackNativeClick(int placeId) {
            HashMap<String, String> params = new HashMap<>();
            String source = getSourceName(placeId);
            params.put("type", source);
            params.put("occasion", occasion);
            params.put("scene", source + occasion);
            AnalyticsLogger.logEventWithParams("NativeAd_Click", true, params);
            AnalyticsLogger.logEventWithPairs("TotalAd_Click", false, "type", "native");
            AppsFlyerSdk.trackEvent("af_native_ad_click", null);
            AppsFlyerSdk.trackEvent("af_ad_total_click", null);
            AnalyticsLogger.logEventWithFlag("nativetest_native_click", true);
            AdEventCallbacks.track("nativead_click");
            // Native damping is applied on click. The counts are only read here, since shows are
            // recorded only in trackNativeAdShow.
            ShowFrequencyRules.applyNativeDamping();
            int dailyCount = AdShowRecord.getDailyShowTimes("native");
            int totalCount = AdShowRecord.getTotalShowTimes("native");
            HashMap<String, Object> analyticsParams = new HashMap<>();
            analyticsParams.put("native_source", source);
            analyticsParams.put("occasion", occasion);
            analyticsParams.put("dailyclick_paragraph", AdShowRecord.getRangeLabel(dailyCount));
            analyticsParams.put("lifeclick_paragraph", AdShowRecord.getRangeLabel(totalCount));
            Analytics.logEvent("NativeAd_Click", analyticsParams);
        }

        public static void trackAdErrorCode(int errorCode) {
            String code = String.valueOf(errorCode);
            HashMap<String, String> params = new HashMap<>();
            params.put("code", code);
            params.put("type", "native");
            // Codes 28 and 29 also raise the fail-show events. Every code goes to the error
            // collection.
            if (errorCode == 28 || errorCode == 29) {
                AnalyticsLogger.logEventWithParams("NativeAd_FailShow_Message", true, params);
                AnalyticsLogger.logEventWithParams("TotalAd_FailShow_Message", true, params);
            }
            AnalyticsLogger.logEventWithParams("AdErrorCode_Message_Collection", true, params);
            Analytics.logEventWithArgs("AdErrorCode_Message_Collection", new String[]{
                    "adtype", "native",
                    "error_code", code
            });
        }

        /**
         * Maps a source id to its analytics name, and getSourceSuffix maps the same ids to event
         * suffixes.
         */
        public static String getSourceName(int source) {
            String name;
            switch (source) {
                case 2:
                    name = "treasurehunt";
                    break;
                case 7:
                    name = "upgrade";
                    break;
                case 11:
                    name = "occupyprop";
                    break;
                case 12:
                    name = "suspendedbox";
                    break;
                case 16:
                    name = "dailysign";
                    break;
                case 26:
                    name = "treasurprise";
                    break;
                case 29:
                    name = "newsaward";
                    break;
                case 100:
                    name = "dailytask";
                    break;
                case 200:
                    // The name for 200 is chosen at call time from the config flag, so it can
                    // differ between calls.
                    name = ConfigManager.isMerge100Enabled() ? "unlock" : "gametask";
                    break;
                case 1001:
                    name = "freereceive";
                    break;
                case 1002:
                // 1002 and 1003 share one name, and any id not listed becomes "other".
                case 1003:
                    name = "cashcenter";
                    break;
                default:
                    name = "other";
                    break;
            }

            return name;
        }

        public static String getSourceSuffix(int source) {
            String suffix;
            switch (source) {
                case 2:
                    suffix = "_Treasure";
                    break;
                case 7:
                    suffix = "_Upgrade";
                    break;
                case 11:
                    suffix = "_PitProps";
                    break;
                case 12:
                    suffix = "_FloatBox";
                    break;
                case 16:
                    suffix = "_Checkin";
                    break;
                case 26:
                    suffix = "_TreaSurprise";
                    break;
                case 29:
                    suffix = "_NewsAward";
                    break;
                case 100:
                    suffix = "_DailyTask";
                    break;
                case 200:
                    suffix = ConfigManager.isMerge100Enabled() ? "_Unlock" : "_GameTask";
                    break;
                case 1001:
                    suffix = "_FreeScore";
                    break;
                case 1002:
                case 1003:
                    suffix = "_LuckyDraw";
                    break;
                // Unknown sources get an empty suffix, which trackRewardShow checks before
                // tracking its callback.
                default:
                    suffix = "";
                    break;
            }

            return suffix;
        }

        public static String buildEventName(int rewardType, int source, String suffix) {
            String analytic = getSourceSuffix(source);
            StringBuilder builder = new StringBuilder();
            builder.append("RewardAlert");
            // Type 2 adds "_Score" and type 1 adds "_Coin". Any other type adds nothing, so type 3
            // with unknown source 99 and "_Click" builds "RewardAlert_Click".
            if (rewardType == 2) {
                builder.append("_Score");
            } else if (rewardType == 1) {
                builder.append("_Coin");
            }
            builder.append(suffix);
            builder.append(analytic);

            return builder.toString();
        }
    }

}
