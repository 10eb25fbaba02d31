/*
 * Shows a reward pop-up that displays a coin or score amount, loads a native express ad into its
 * body and offers a button that plays a full-screen ad to double the reward. show() packs the
 * reward data into fragment arguments, and onCreate reads them back into fields, including adSlot,
 * which most later branches switch on. initViews then builds the UI, starts the close-button
 * countdown and begins the native ad load. The ad callbacks (onAdAvailable, onAdReady, onAdClosed)
 * switch the button state and ask the server for the doubled reward. The nested RewardStats class
 * keeps static timing and occasion state that every dialog instance shares, and it turns each step
 * into analytics events.
 */
package com.beltavik.richman.cn.common.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseAdDialogFragment;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;
import com.beltavik.richman.cn.common.http.api.bean.RewardDoubleBean;
import com.beltavik.richman.cn.common.views.CountDownTextView;

import app.common.util.PreferenceManager;
import app.autopilot.topic.ThreadUtils;
import framework.notification.NotificationCenter;
import app.util.Logger;

import ad.strategy.AdShowRecord;
import ad.strategy.StrategyNames;
import ad.strategy.FullScreenAdManager;
import app.config.FreeScoreConfig;
import app.config.AdConfig;
import app.config2.ConfigManager;
import app.config2.DogLevelInfo;
import app.callback.StatusListener;
import app.callback.StubListener;
import app.util.FeatureSwitch;
import app.util.DecimalFormatter;
import app.util.NumberFormatter;
import app.util.PigFarmState;
import app.util.ToastUtil;
import app.util.ViewUtils;
import app.farm.SoundManager;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.stats.ShowFrequencyRules;
import app.api.ApiService;
import app.api.model.Callback;
import app.tracking.Analytics;
import app.attribution.AppsFlyerSdk;
import ads.error.AdError;
import ads.manager.core.express.AdLoaderManager;
import ads.express.ExpressAdView;
import ads.manager.abtest.AnalyticsHub;
import app.remoteconfig.RemoteConfig;
import ads.layout.AdLayoutParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete subclasses supply the remaining behaviour, such as showAd and the enter and exit
 * animations, which this class calls but does not define here.
 */
public abstract class RewardDialogFragment extends BaseAdDialogFragment {

    public int rewardType; //奖励类型
    public int rewardEventId;//奖励对应狗severId
    public String eventId; // 事件ID
    public double rewardValue; // 奖励数值
    public int totalCoin; // 奖励对应的总金额
    /**
     * Set only through setErrorMessage, and written to the log when the double button is clicked
     * while eventId holds the error sentinel.
     */
    public String errorMessage;

    public FrameLayout adContainer; //广告容器
    public ProgressBar loadingProgressBar;//加载中进度条
    public TextView retryTextView; //重试

    /**
     * Created lazily by loadExpressAd through createExpressAdView, and set back to null by
     * releaseExpressAd so that the next load builds a fresh view.
     */
    public ExpressAdView expressAdView;
    public View closeButton;
    public TextView coinEquivalentText;
    public TextView rewardValueTextView;
    public ImageView doubleButtonImage;
    public TextView doubleButtonTextView;
    public TextView rewardValueText;
    public CountDownTextView countDownTextView; //倒计时view

    /**
     * Reset to false on every initViews pass and set to true when the reward exceeds the
     * configured doubling limit; onViewCreated passes it to trackRewardShow.
     */
    public boolean doubleUnavailable = false;
    /**
     * Called once from onDestroy: onShow if isAdReady() reports true at that moment, otherwise
     * onDismiss.
     */
    public StatusListener adListener;
    public StubListener closeListener;

    /**
     * The rewardAlertType argument is stored under the "reward_event_type" key, and onCreate reads
     * that key into adSlot, so this parameter is what selects the per-slot behaviour throughout
     * the class.
     */
    public static void show(final FragmentManager fragmentManager,
                            final RewardDialogFragment dialog,
                            final String eventId,            //事件ID
                            final int rewardType,
                            final double rewardValue,
                            final int rewardAlertType,
                            final int rewardEventId,
                            final int totalCoin) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_event_id", eventId);
        bundle.putInt("bundle_key_reward_type", rewardType);
        bundle.putDouble("bundle_key_reward_value", rewardValue);
        bundle.putInt("bundle_key_reward_event_type", rewardAlertType);
        bundle.putInt("bundle_key_reward_event_id", rewardEventId);
        bundle.putInt("bundle_key_total_coin", totalCoin);
        dialog.setArguments(bundle);
        BaseDialogFragment.showDialog(dialog, fragmentManager, "RewardDialogFragment");
    }

    /**
     * Returns -1 (meaning no limit) unless the reward is coins (rewardType 1). For coins the limit
     * depends on the slot: 2 uses the treasure limit, 16, 100 and 200 share the task limit, and
     * 1002 uses the lottery limit. Example: with rewardType 1, adSlot 100, a task limit of 500 and
     * rewardValue 800, initViews hides the double button.
     */
    public final int getAdLimit() {
        if (rewardType != 1) {
            return -1;
        }
        switch (adSlot) {
            case 2:
                return ConfigManager.getInstance().getTreasureDoubleLimit();
            case 16:
            case 100:
            case 200:
                return ConfigManager.getInstance().getTaskDoubleLimit();
            case 1002:
                return ConfigManager.getInstance().getLotteryDoubleLimit();
        }
        return -1;
    }

    /**
     * Returns null when the fragment has no context, and loadExpressAd then shows the failed
     * state. On success the view is added to adContainer, so initViews must already have found
     * adContainer.
     */
    public final ExpressAdView createExpressAdView() {
        Context context = getContext();
        if (context == null) {
            Logger.error("RewardDialogFragment#initExpressAdView: context is null!!!");
            return null;
        }

        //原生广告
        ExpressAdView mExpressAdView = new ExpressAdView(context, StrategyNames.expressStrategy(), "");
        //自定义布局
        AdLayoutParams nativeCustomLayout = new AdLayoutParams(R.layout.toutiao_native);
        nativeCustomLayout.setMainImageId(R.id.ad_banner_image);  // 大图
        nativeCustomLayout.setIconId(R.id.ad_icon_image);    //icon
        nativeCustomLayout.setDislikeId(R.id.dislike_native_button);// dislike
        nativeCustomLayout.setTitleId(R.id.ad_title_text);    //标题
        nativeCustomLayout.setLogoId(R.id.ad_logo_group);   // logo
        mExpressAdView.setCustomLayout(nativeCustomLayout);
        mExpressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
            @Override
            public void onAdShow(ExpressAdView expressAdView) {
                // The CPM and eCPM values are divided by 1000, formatted by DecimalFormatter and
                // parsed back to double, so the analytics receive the formatted precision. For
                // example, a raw eCPM of 2500 becomes 2.5 before formatting.
                double cpmInfo = Double.parseDouble(DecimalFormatter.formatDefault(expressAdView.getAdDisplayedCpmInfo() / 1000.0));
                double ecmp = Double.parseDouble(DecimalFormatter.formatDefault(expressAdView.getAdDisplayedEcpm() / 1000.0));
                RewardStats.onNativeShow(RewardDialogFragment.getRewardEventType(RewardDialogFragment.this), cpmInfo, ecmp);
            }

            @Override
            public void onAdClick(ExpressAdView expressAdView) {
                RewardStats.onNativeClick(RewardDialogFragment.getRewardEventTypeForAd(RewardDialogFragment.this));
            }
        });
        mExpressAdView.setAutoSwitchAd(0);

        adContainer.addView(mExpressAdView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mExpressAdView;
    }

    /**
     * Also called from the retry text and from onAdAvailable. The existing express view is reused,
     * so a retry reloads the same view instead of adding another one to the container.
     */
    public final void loadExpressAd() {
        showLoading();
        // The ad chance is logged before the null check, so a chance is recorded even when no view
        // can be created.
        RewardStats.onNativeChance(adSlot);
        if (expressAdView == null) {
            expressAdView = createExpressAdView();
        }

        ExpressAdView resultView = expressAdView;
        if (resultView == null) {
            showLoadFailed();
            return;
        }

        resultView.load(new ExpressAdView.ExpressAdLoadListener() {

            @Override
            public void onAdLoaded(ExpressAdView expressAdView, float v) {
                // The callback parameter hides the field of the same name, but both refer to the
                // view that was loaded.
                expressAdView.show();
                showAdContainer();
                // The next express ad is preloaded whether this load succeeds or fails, passing 1
                // and the express strategy to AdLoaderManager.
                notifyRewardClosed();
            }

            @Override
            public void onAdLoadFailed(ExpressAdView express, AdError adError) {
                RewardStats.onNativeFail(adError.getCode());
                showLoadFailed();
                notifyRewardClosed();
            }
        });
    }

    /**
     * This method and the two below each leave exactly one of the container, the progress bar and
     * the retry text visible.
     */
    public void showAdContainer() {
        adContainer.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
        retryTextView.setVisibility(View.GONE);
    }

    public final void showLoadFailed() {
        adContainer.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
        retryTextView.setVisibility(View.VISIBLE);
    }

    public final void showLoading() {
        adContainer.setVisibility(View.GONE);
        retryTextView.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the ad before removing the views, and clears the field so that a later
     * loadExpressAd creates and attaches a new view.
     */
    public final void releaseExpressAd() {
        if (expressAdView != null) {
            expressAdView.release();
            expressAdView = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    // 是否可以双倍领取
    public final boolean hasDoubleOption() {
        if (adSlot == 1001) {
            return false;
        }
        return true;
    }

    /**
     * True only when the merge feature flag is on and the slot is 21; initViews then hides the
     * double button.
     */
    public final boolean isUnlockAd() {
        return ConfigManager.isMerge100Enabled() && adSlot == 21;
    }

    /**
     * False for a null or empty id and for the "error_event_id" sentinel that setErrorMessage
     * writes, so both network failure and a missing id block doubling.
     */
    public final boolean hasEventId() {
        return !TextUtils.isEmpty(eventId) && !"error_event_id".equals(eventId);
    }

    /**
     * Slot 29 resets the same three stay-time preferences that the close button resets, so the
     * interval starts again from zero whichever button the user presses.
     */
    public final void onDoubleClick() {
        if (adSlot == 29) {
            PreferenceManager.getInstance().put("pref_user_this_interval_start_time", System.currentTimeMillis());
            PreferenceManager.getInstance().put("pref_user_total_stay_time", 0L);
            PreferenceManager.getInstance().put("pref_ad_show_times", 0);
        }
        // The coin total is reported before any checks, so it is sent even when the click is
        // rejected for a missing event id.
        RevenueReporter.updateCurrentCoin(totalCoin);
        if (hasDoubleOption()) { //有双倍广告
            // Without a usable event id the server could not credit the doubled reward, so the
            // method shows a toast and returns before showAd runs. The log line tells the
            // error-sentinel case apart from a plain missing id.
            if (!hasEventId()) { //访问后台网络失败 with eventId is null
                ToastUtil.show(R.string.toast_reward_double_request_loading);
                if ("error_event_id".equals(eventId)) {
                    Logger.error("Failure request, Reward dialog, errorMsg: " + errorMessage);
                } else {
                    Logger.error("Reward dialog, click double btn but the eventId is null!!!");
                }
                return;
            }
        } else {
            // Free-score slots skip the event id check and record a free-score click instead, then
            // go on to show the ad like the double path.
            RewardStats.onFreeScoreClick();
        }

        AdConfig.reportRewardAdChance();
        showAd();

        RewardStats.trackRewardClick(rewardType, rewardValue, adSlot);
    }

    /**
     * Passes the slot's event source name and the runnable to FullScreenAdManager.showAdOrRun
     * together with the hosting activity.
     */
    public void showRewardVideo(Runnable runnable) {
        FullScreenAdManager.getInstance().showAdOrRun(getActivity(), RewardStats.getEventSource(adSlot), runnable);
    }

    public final void notifyRewardClosed() {
        AdLoaderManager.getInstance().preload(1, StrategyNames.expressStrategy());
    }

    public void setCloseListener(StubListener l) {
        closeListener = l;
    }

    public void setAdListener(StatusListener l) {
        adListener = l;
    }

    public void setErrorMessage(String errorMessage) {
        // Writing the sentinel into eventId makes hasEventId return false, and onDoubleClick then
        // logs errorMessage.
        this.eventId = "error_event_id";
        this.errorMessage = errorMessage;
    }

    /**
     * Each value is compared with the stored one, and its text is refreshed only when it changed
     * and the fragment is resumed. Before that, initViews reads the updated fields when it builds
     * the views. The reward text is redrawn at multiplier 1.
     */
    public void updateRewardState(String eventId, double rewardValue, int totalCoin) {
        this.eventId = eventId;
        if (this.rewardValue != rewardValue) {
            this.rewardValue = rewardValue;
            if (isResumed()) {
                updateRewardValueText(1);
            }
        }
        if (this.totalCoin != totalCoin) {
            this.totalCoin = totalCoin;
            if (isResumed()) {
                updateCoinText(totalCoin);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_fragment_reward2;
    }

    /**
     * Steps run in order: the ad views come first because loadExpressAd at the end needs them, and
     * the double button is set up before the reward-type branch restyles it.
     */
    @SuppressLint("SetTextI18n")
    public final void initViews(View rootView) {
        setBackgroundColorRes(R.color.colorBlack50);//阴影颜色

        //广告
        adContainer = rootView.findViewById(R.id.ad_container);
        loadingProgressBar = rootView.findViewById(R.id.loading_progress_bar);
        retryTextView = rootView.findViewById(R.id.retry_text_view);
        retryTextView.setOnClickListener(v -> loadExpressAd());

        //双倍金币按钮背景图
        doubleButtonImage = rootView.findViewById(R.id.double_btn_img);
        if (FeatureSwitch.isEnabled()) {
            ViewUtils.startPulse(doubleButtonImage);
        }
        RewardStats.trackRefresh("show");

        //双倍金币按钮文字
        doubleUnavailable = false;
        doubleButtonTextView = rootView.findViewById(R.id.double_btn_rv);
        if (hasDoubleOption()) {
            int adLimit = getAdLimit();
            // Example: with a limit of 500 and rewardValue 800, the button is hidden and the
            // occasion becomes "show_nodouble", which later analytics events carry. The limit is
            // -1 for non-coin rewards and unlisted slots, and -1 never hides the button.
            if (adLimit != -1 && rewardValue > adLimit) {
                doubleButtonImage.setVisibility(View.GONE);
                RewardStats.trackRefresh("show_nodouble");
                doubleUnavailable = true;
            } else {
                showDoubleButton();
            }
            // Runs after the limit check, so an unlock ad hides the button even when the limit
            // check has just shown it.
            if (isUnlockAd()) {
                doubleButtonImage.setVisibility(View.GONE);
            }
            if (adSlot == 16) {
                doubleButtonTextView.setText(R.string.reward_single_alert);
            }
        } else {
            doubleButtonTextView.setText(R.string.reward_got_it);
        }

        //根据不同奖励类型区分标题文案
        rewardValueText = rootView.findViewById(R.id.reward_value_text);
        ImageView rewardValueImage = rootView.findViewById(R.id.reward_value_image);
        TextView reward_alert_tip_text_view = rootView.findViewById(R.id.reward_alert_tip_text_view);

        // Score rewards (type 2) pick a button image depending on whether doubling is offered,
        // while coin rewards (type 1) always use the ask image. Other types keep the layout
        // defaults.
        if (rewardType == 2) { //积分
            doubleButtonImage.setImageResource(hasDoubleOption() ?
                    R.drawable.ic_alert_double_open : R.drawable.ic_alert_double_open_close);
            rewardValueImage.setImageResource(R.drawable.ic_score);
            rewardValueText.setTextColor(0xFF09BCFF);
            reward_alert_tip_text_view.setText(R.string.reward_alert_tip_text);
        } else if (rewardType == 1) {
            doubleButtonImage.setImageResource(R.drawable.ic_alert_ask);
            rewardValueText.setTextColor(0xFFFFD909);
            rewardValueImage.setImageResource(R.drawable.ic_coin);
            reward_alert_tip_text_view.setText(R.string.got_coin);
        }

        ImageView dogLevelImage = rootView.findViewById(R.id.dog_level_full);
        // The upgrade slot 7 plays a sound and, when level info exists for rewardEventId, shows
        // the dog image in place of the reward icon. If the level info is null, both images keep
        // their layout visibility.
        if (adSlot == 7) {
            SoundManager.getInstance().playRewardSound();
            DogLevelInfo dogLevelInfo = ConfigManager.getInstance().getDogLevelInfo(rewardEventId);
            if (dogLevelInfo != null) {
                dogLevelImage.setImageResource(dogLevelInfo.getDogCount());
                dogLevelImage.setVisibility(View.VISIBLE);
                rewardValueImage.setVisibility(View.GONE);
            }
        } else {
            dogLevelImage.setVisibility(View.GONE);
            rewardValueImage.setVisibility(View.VISIBLE);
        }

        rewardValueTextView = rootView.findViewById(R.id.reward_value_tv);
        coinEquivalentText = rootView.findViewById(R.id.coin_equivalent_text);
        //关闭按钮
        closeButton = rootView.findViewById(R.id.close_button);
        // Closing logs the time the user stayed and, for slot 29, resets the stay-time preferences
        // and posts a notification so listeners know this dialog closed.
        closeButton.setOnClickListener(v -> {
            startExitAnimation();
            RewardStats.trackUserRemainTime();
            if (adSlot == 29) {
                PreferenceManager.getInstance().put("pref_user_this_interval_start_time", System.currentTimeMillis());
                PreferenceManager.getInstance().put("pref_user_total_stay_time", 0L);
                PreferenceManager.getInstance().put("pref_ad_show_times", 0);
                NotificationCenter.post("notification_this_banner_reward_dialog_close");
            }
        });
        //双倍金币按钮
        doubleButtonImage.setOnClickListener(v -> {
            onDoubleClick();
        });
        //倒计时关闭按钮
        countDownTextView = rootView.findViewById(R.id.count_down_text_view);
        // The close button stays hidden until the countdown ends. onAdAvailable may start the
        // countdown a second time.
        startCountDown();

        updateRewardValueText(1);
        updateCoinText(totalCoin);
        // Starts the native ad last, after every view that the load callbacks touch has been
        // found.
        loadExpressAd();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews so that doubleUnavailable reflects this pass's limit check.
        RewardStats.trackRewardShow(rewardType, rewardValue, adSlot, doubleUnavailable);
    }

    /**
     * Stops the countdown first so its callback does not run on a dismissed dialog, then frees the
     * ad before notifying the listeners.
     */
    @Override
    public void onDestroy() {
        if (countDownTextView != null) { //停止倒计时
            countDownTextView.cancelCountDown();
            countDownTextView = null;
        }
        releaseExpressAd();
        if (closeListener != null) {
            closeListener.show();
        }
        if (adListener != null) {
            if (isAdReady()) {
                adListener.onShow();
            } else {
                adListener.onDismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the dialog dismisses itself at once and every field keeps its default
        // value.
        if (bundle == null) {
            dismissAllowingStateLoss();
            return;
        }
        eventId = bundle.getString("bundle_key_event_id");
        rewardType = bundle.getInt("bundle_key_reward_type");
        rewardValue = bundle.getDouble("bundle_key_reward_value");
        adSlot = bundle.getInt("bundle_key_reward_event_type");
        rewardEventId = bundle.getInt("bundle_key_reward_event_id");
        totalCoin = bundle.getInt("bundle_key_total_coin");
        // Reports the total and stamps the show time at creation, so the stay time that close or
        // click logs is measured from here.
        RevenueReporter.updateCurrentCoin(totalCoin);
        RewardStats.setAdShowStartTime(System.currentTimeMillis());
    }

    @Override
    public void onAdAvailable(boolean isAvailable) {
        if (!isAvailable) {
            showDoubleButton();
            RewardStats.setAdShowStartTime(System.currentTimeMillis());
        } else {
            RewardStats.trackRefreshShow(adSlot);
            doubleButtonImage.setVisibility(View.GONE);
            // The relayout is posted so that it runs after the visibility change has been queued
            // on the view.
            doubleButtonImage.post(() -> doubleButtonImage.requestLayout());
            loadExpressAd();
        }

        ThreadUtils.postDelayed(() -> {
            startEnterAnimation();
            if (ConfigManager.getInstance().isRewardAlertCountDown()) {
                startCountDown();
            }
        }, 500L);
    }

    @Override
    public void onAdReady() {
        if (hasDoubleOption()) {
            requestDoubleReward();
            doubleButtonTextView.setText(R.string.continue_copy);
            updateRewardValueText(2);
        } else {
            doubleButtonTextView.setText(R.string.text_i_know);
        }
    }

    @Override
    public void onAdClosed() {
        AdConfig.reportRewardAdShow();
    }

    @Override
    public void onAdFailed() {

    }

    public final void showDoubleButton() {
        doubleButtonImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Score rewards from slot 1002 skip the server call and only refresh the daily task with 20.
     * Every other case posts the doubling request with the current event id.
     */
    public final void requestDoubleReward() {
        if (rewardType == 2 && adSlot == 1002) {
            PigFarmState.getInstance().requestDailyTask(20);
            return;
        }

        ApiService.getInstance().postRewardDouble(eventId, rewardType, rewardValue, adSlot, rewardEventId,
                new Callback<RewardDoubleBean>() {
                    @Override
                    public void onSuccess(RewardDoubleBean response) {
                        // A non-zero response code goes through the same failure path, which only
                        // logs the error.
                        if (response.getCode() != 0) {
                            onFailure(response.getMessage());
                            return;
                        }
                        int totalCoinValue = response.getData().getTotal_coin_value();
                        // The coin text changes only for a positive total while the fragment still
                        // has a context, since updateCoinText reads resources. The daily task
                        // refresh runs either way.
                        if (totalCoinValue > 0 && getContext() != null) {
                            updateCoinText(totalCoinValue);
                        }
                        PigFarmState.getInstance().requestDailyTask(20);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Logger.error("Double reward error: " + errorMsg);
                    }
                });
    }

    /**
     * 开始倒计时
     */
    public final void startCountDown() {
        // Does nothing before initViews has found the countdown view, or after onDestroy has
        // cleared it.
        if (countDownTextView == null) {
            return;
        }
        countDownTextView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's layout space, so the dialog does not shift when the button
        // reappears after the 3-second countdown.
        closeButton.setVisibility(View.INVISIBLE);
        countDownTextView.startCountDown(3, () -> {
            // The button is checked again because the countdown callback can fire after the views
            // have changed.
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
        });
    }

    public void updateCoinText(int totalCoin) {
        rewardValueTextView.setText(String.valueOf(totalCoin));
        // The second text shows "≈", then the total formatted by NumberFormatter, then the unit
        // string from resources.
        coinEquivalentText.setText("≈"+ NumberFormatter.formatNumber(totalCoin) + getResources().getString(R.string.reward_coin_equivalent_unit));
    }

    public void updateRewardValueText(int coinNumber) {
        String str;
        // The boundary comes from remote config, with 10000 passed in front of the section and key
        // names.
        int rewardValueBoundary = RemoteConfig.getInt(10000, "Application", "RewardValueBoundary");
        if (rewardValue < rewardValueBoundary) {
            // The cast applies to rewardValue before the multiplication, so the fraction is
            // dropped first. Example: 120.7 with multiplier 2 gives (int)120.7 = 120, then 240.
            // Values at or above the boundary keep their fraction and go through NumberFormatter.
            str = String.valueOf((int) rewardValue * coinNumber);
        } else {
            str = NumberFormatter.formatNumber(rewardValue * coinNumber);
        }
        rewardValueText.setText(str);
    }

    /**
     * These static helpers let the anonymous ad listeners reach the instance state of the
     * fragment.
     */
    public static void notifyClosed(RewardDialogFragment fragment) {
        fragment.notifyRewardClosed();
    }

    public static void showLoadFailedFor(RewardDialogFragment fragment) {
        fragment.showLoadFailed();
    }

    public static int getRewardEventType(RewardDialogFragment fragment) {
        return fragment.adSlot;
    }

    /**
     * Returns the same adSlot as getRewardEventType; the click callback uses this one.
     */
    public static int getRewardEventTypeForAd(RewardDialogFragment fragment) {
        return fragment.adSlot;
    }

    /**
     * All fields are static, so the occasion and the start times are shared by every dialog
     * instance and persist between dialogs until overwritten or reset.
     */
    public static class RewardStats {
        /**
         * Holds "show", "show_nodouble" or "refresh" depending on the last call that set it. The
         * show, click and native events all append it.
         */
        public static String occasion = "";
        public static long adShowStartTime;
        public static long refreshStartTime;

        public static void onNativeClick(int adSlot) {
            trackNativeClick(adSlot);
        }

        public static void onNativeShow(int adSlot, double cpInfo, double ecpm) {
            trackNativeShow(adSlot, cpInfo, ecpm);
        }

        public static void onNativeFail(int errorCode) {
            trackAdError(errorCode);
        }

        public static void onFreeScoreClick() {
            trackFreeScoreClick();
        }

        public static void onNativeChance(int adSlot) {
            trackNativeChance(adSlot);
        }

        public static void setAdShowStartTime(long time) {
            adShowStartTime = time;
        }

        public static void trackRefreshShow(int adSlot) {
            AnalyticsLogger.logEventWithFlag("nativetest_rewardalert_show", true);
            AdConfig.reportRewardAlertRefresh();
            AnalyticsLogger.logEventWithFlag("RewardAlert_Refresh", true);
            setOccasion("refresh");
            setRefreshStartTime(System.currentTimeMillis());
        }

        public static void setOccasion(String occasionWord) {
            occasion = occasionWord;
        }

        public static void setRefreshStartTime(long time) {
            refreshStartTime = time;
        }

        public static void trackRefresh(String scene) {
            setOccasion(scene);
        }

        /**
         * Each timer is logged only if it is set, then reset to 0 so the same interval is not
         * logged twice. Example: a start of 10,000 ms and a current time of 25,500 ms give 15
         * seconds, because the integer division drops the half second.
         */
        public static void trackUserRemainTime() {
            long remainTime;
            if (adShowStartTime > 0L) {
                remainTime = (System.currentTimeMillis() - adShowStartTime) / 1000L;
                AnalyticsLogger.logEventWithPairs("RewardAlert_UserRemain_Time", true, "time", String.valueOf(remainTime));
                Analytics.logValueEvent("RewardAlert_UserRemain_Time", "remain_time", remainTime);
                adShowStartTime = 0L;
            }

            if (refreshStartTime > 0L) {
                remainTime = (System.currentTimeMillis() - refreshStartTime) / 1000L;
                AnalyticsLogger.logEventWithPairs("RewardAlert_Refresh_UserRemain_Time", true, "time", String.valueOf(remainTime));
                Analytics.logValueEvent("RewardAlert_Refresh_UserRemain_Time", "remain_time", remainTime);
                refreshStartTime = 0L;
            }

        }

        public static void trackRewardShow(int rewardType, double rewardValue, int adSlot, boolean doubleUnavailable) {
            // Example: rewardType 1 and slot 2 give the event "RewardAlert_Coin_Show_Treasure" and
            // the hub key "reward_show_treasure". Slots with an empty suffix skip the hub event.
            String eventSuffix = getEventSuffix(adSlot);
            String eventName = getEventName(rewardType, adSlot, "_Show");
            Map<String, String> props = new HashMap();
            props.put("coin", String.valueOf(rewardValue));
            AnalyticsLogger.logEventWithParams(eventName, true, props);
            if (doubleUnavailable) {
                AnalyticsLogger.logEventWithPairs(eventName + "_nodouble", true, "coin", String.valueOf(rewardValue));
            }

            if (1001 == adSlot) {
                FreeScoreConfig.reportFreeScoreAlertShow();
            }

            if (!TextUtils.isEmpty(eventSuffix)) {
                AnalyticsHub.getInstance().getTracker().track("reward_show" + eventSuffix.toLowerCase());
            }

            // A full-screen ad is preloaded for the doubling path on every slot except 29 and 7.
            if (adSlot != 29 && adSlot != 7) {
                FullScreenAdManager.getInstance().loadAd();
            }
            AdConfig.reportRewardAlertShow();
            AnalyticsLogger.logEventWithFlag("RewardAlert_Show", true);
            AnalyticsLogger.logEventWithFlag("nativetest_rewardalert_show", true);
            // Every reward type other than 1 is reported under the score event name.
            Analytics.logEventWithArgs(rewardType == 1 ? "RewardAlert_Coin_Show" : "RewardAlert_Score_Show",
                    "rewardalert_source", eventSuffix,
                    "alert_value", String.valueOf(rewardValue),
                    "alert_status", occasion);
        }

        public static void trackRewardClick(int rewardType, double rewardValue, int adSlot) {
            String eventName = getEventName(rewardType, adSlot, "_Click");
            Map<String, String> props = new HashMap();
            props.put("coin", String.valueOf(rewardValue));
            AnalyticsLogger.logEventWithParams(eventName, true, props);
            AnalyticsLogger.logEventWithFlag("nativetest_reward_click", true);
            // Logs the stay time and clears it, so a later close does not report the same interval
            // again through trackUserRemainTime.
            if (adShowStartTime != 0L) {
                long stayTime = (System.currentTimeMillis() - adShowStartTime) / 1000L;
                AnalyticsLogger.logEventWithPairs("RewardAlert_UserRemain_Time", true, "time", String.valueOf(stayTime));
                Analytics.logValueEvent("RewardAlert_UserRemain_Time", "remain_time", stayTime);
                adShowStartTime = 0L;
            }

            Analytics.logEventWithArgs(rewardType == 1 ? "RewardAlert_Coin_Click" : "RewardAlert_Score_Click",
                    "rewardalert_source", getEventSuffix(adSlot),
                    "alert_value", String.valueOf(rewardValue),
                    "alert_status", occasion);
        }

        /**
         * Reward types other than 1 and 2 add no type segment. Example: type 3 with slot 16 and
         * "_Click" gives "RewardAlert_Click_Checkin".
         */
        public static String getEventName(int rewardType, int adSlot, String opType) {
            StringBuilder builder = new StringBuilder("RewardAlert");
            if (rewardType == 2) { //积分奖励弹窗
                builder.append("_Score");
            } else if (rewardType == 1) {
                builder.append("_Coin");
            }
            builder.append(opType).append(getEventSuffix(adSlot));
            return builder.toString();
        }

        /**
         * Maps each slot to the source name used by the native ad and full-screen ad events;
         * unlisted slots give "other". Its case list matches getEventSuffix, so both should be
         * edited together.
         */
        public static String getEventSource(int adSlot) {
            String scene = "other";
            switch (adSlot) {
                case 11: //坑位地鼠
                    scene = "occupyprop";
                    break;
                case 200:
                    // Slot 200 is named according to the merge flag at the time of the call, so
                    // the same slot can report different names if the flag changes.
                    scene = ConfigManager.isMerge100Enabled() ? "unlock" : "gametask";
                    break;
                case 1002:
                case 1003:
                    scene = "cashcenter";
                    break;
                case 16:
                    scene = "dailysign";
                    break;
                case 1001: //免费领积分
                    scene = "freereceive";
                    break;
                case 100: //每日任务
                    scene = "dailytask";
                    break;
                case 2: //宝箱
                    scene = "treasurehunt";
                    break;
                case 26: //宝箱惊喜
                    scene = "treasurprise";
                    break;
                case 12:
                    scene = "suspendedbox";
                    break;
                case 29:
                    scene = "newsaward";
                    break;
                case 7:
                    scene = "upgrade";
                    break;
            }
            return scene;
        }

        /**
         * Unlisted slots give an empty suffix, which leaves event names without a slot part and
         * makes trackRewardShow skip the hub event.
         */
        public static String getEventSuffix(int adSlot) {
            String suffix = "";
            switch (adSlot) {
                case 11: //坑位地鼠
                    suffix = "_PitProps";
                    break;
                case 200:
                    suffix = ConfigManager.isMerge100Enabled() ? "_Unlock" : "_GameTask";
                    break;
                case 1002:
                case 1003:
                    suffix = "_LuckyDraw";
                    break;
                case 16:
                    suffix = "_Checkin";
                    break;
                case 1001: //免费领积分
                    suffix = "_FreeScore";
                    break;
                case 100: //每日任务
                    suffix = "_DailyTask";
                    break;
                case 2: //宝箱
                    suffix = "_Treasure";
                    break;
                case 26: //宝箱惊喜
                    suffix = "_TreaSurprise";
                    break;
                case 12:
                    suffix = "_FloatBox";
                    break;
                case 29:
                    suffix = "_NewsAward";
                    break;
                case 7:
                    suffix = "_Upgrade";
                    break;
            }
            return suffix;
        }

        public static void trackNativeShow(int adSlot, double cpmInfo, double ecpm) {
            // The show is recorded before the counts are read, so the daily and lifetime counts
            // include this show.
            AdShowRecord.recordShow("native");
            AdShowRecord.recordTotalShow("native");
            int dailyTimes = AdShowRecord.getDailyShowTimes("native");
            int lifeTimes = AdShowRecord.getTotalShowTimes("native");
            if (1001 == adSlot) {
                FreeScoreConfig.reportRewardAdShowFreeScore();
            }

            String eventSource = getEventSource(adSlot);
            Map props = new HashMap();
            props.put("type", eventSource);
            props.put("occasion", occasion);
            // The scene is the source joined directly to the occasion, for example "treasurehunt"
            // plus "refresh" gives "treasurehuntrefresh".
            props.put("scene", eventSource + occasion);
            AnalyticsLogger.logEventWithParams("NativeAd_Show", true, props);
            AnalyticsLogger.logEventWithPairs("TotalAd_Show", false, "type", "native");
            AppsFlyerSdk.logEvent("af_native_ad_show");
            Map<String, Object> map = new HashMap();
            map.put("native_source", eventSource);
            map.put("occasion", occasion);
            map.put("cpminfo", cpmInfo);
            map.put("ecpm", ecpm);
            map.put("times", dailyTimes);
            map.put("life_times", lifeTimes);
            // The raw counts are also bucketed into range labels by AdShowRecord.
            map.put("daily_paragraph", AdShowRecord.getRangeLabel(dailyTimes));
            map.put("life_paragraph", AdShowRecord.getRangeLabel(lifeTimes));
            Analytics.logEvent("NativeAd_Show", map);
            AdConfig.reportNativeAdShow();
            // Every native show clears the native frequency rules, while a click applies damping
            // in trackNativeClick.
            ShowFrequencyRules.clearNativeRules();
            AnalyticsHub.getInstance().getTracker().track("nativead_show");
            AnalyticsHub.getInstance().getTracker().track("cpminfo_collection", cpmInfo);
            AnalyticsHub.getInstance().getTracker().track("cpm_collection", ecpm);
            AnalyticsHub.getInstance().getTracker().track("cpminfo_collection_native", cpmInfo);
            AnalyticsHub.getInstance().getTracker().track("cpm_collection_native", ecpm);
            RevenueReporter.addCpm((float) ecpm);
        }

        public static void trackFreeScoreClick() {
            AnalyticsLogger.logEventWithParams("RewardAlert_FreeScore_Click", true, new HashMap());
            FreeScoreConfig.reportFreeScoreAlertClick();
        }

        public static void trackNativeChance(int adSlot) {
            Map props = new HashMap();
            String eventSource = getEventSource(adSlot);
            props.put("type", eventSource);
            props.put("occasion", occasion);
            props.put("scene", eventSource + occasion);
            AnalyticsLogger.logEventWithParams("NativeAd_Chance", true, props);
            AnalyticsLogger.logEventWithPairs("TotalAd_Chance", false, "type", "native");
            Analytics.logEventWithArgs("NativeAd_Chance", "native_source", eventSource, "occasion", occasion);
            AdConfig.reportNativeAdChance();
            AnalyticsHub.getInstance().getTracker().track("nativead_chance");
        }

        public static void trackNativeClick(int adSlot) {
            Map props = new HashMap();
            String eventSource = getEventSource(adSlot);
            props.put("type", eventSource);
            props.put("occasion", occasion);
            props.put("scene", eventSource + occasion);
            AnalyticsLogger.logEventWithParams("NativeAd_Click", true, props);
            AnalyticsLogger.logEventWithPairs("TotalAd_Click", false, "type", "native");
            AppsFlyerSdk.logEvent("af_native_ad_click", null);
            AppsFlyerSdk.logEvent("af_ad_total_click", null);
            AnalyticsLogger.logEventWithFlag("nativetest_native_click", true);
            AnalyticsHub.getInstance().getTracker().track("nativead_click");
            ShowFrequencyRules.applyNativeDamping();
            // Unlike trackNativeShow, this reads the show counts without recording anything, so
            // the click paragraphs are based on show totals.
            int dailyTimes = AdShowRecord.getDailyShowTimes("native");
            int totalTimes = AdShowRecord.getTotalShowTimes("native");
            Map<String, Object> map = new HashMap();
            map.put("native_source", eventSource);
            map.put("occasion", occasion);
            map.put("dailyclick_paragraph", AdShowRecord.getRangeLabel(dailyTimes));
            map.put("lifeclick_paragraph", AdShowRecord.getRangeLabel(totalTimes));
            Analytics.logEvent("NativeAd_Click", map);
        }

        public static void trackAdError(int errorCode) {
            String codeString = String.valueOf(errorCode);
            Map<String, String> map = new HashMap();
            map.put("code", codeString);
            map.put("type", "native");
            // Only codes 28 and 29 also produce the fail-show events. Every code is logged to the
            // collection events below.
            if (errorCode == 28 || errorCode == 29) {
                AnalyticsLogger.logEventWithParams("NativeAd_FailShow_Message", true, map);
                AnalyticsLogger.logEventWithParams("TotalAd_FailShow_Message", true, map);
            }

            AnalyticsLogger.logEventWithParams("AdErrorCode_Message_Collection", true, map);
            Analytics.logEventWithArgs("AdErrorCode_Message_Collection", "adtype", "native", "error_code", codeString);
        }
    }
}
