/*
 * Shows the user's coin balance and a grid of cash withdrawal tiers, lets the user pick a tier,
 * and submits a withdrawal. onCreate binds views and listeners, then loadWallet fetches the
 * wallet, fills the balance, invite count, daily flag and tier list, builds one item view per tier
 * and auto-selects the first unlocked tier. selectItem checks the tier against the balance, level,
 * invites and daily flag, and sets the button's look, the buttonHighlighted flag and the limit
 * panel. The click handler reads that flag through checkWithdrawable before it deducts coins
 * locally and calls requestWithdraw.
 */
package com.beltavik.richman.cn.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.AdRevenueBean;
import com.beltavik.richman.cn.common.http.api.bean.WalletBean;
import com.beltavik.richman.cn.common.http.api.bean.WithdrawBean;
import com.beltavik.richman.cn.common.views.OutlineTextView;
import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.ihs.app.framework.activity.HSAppCompatActivity;
import com.tencent.bugly.crashreport.CrashReport;

import app.api.ApiService;
import app.api.model.Callback;
import app.config2.ConfigManager;
import app.util.Logger;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.ui.dialog.WithdrawStrategy;
import app.ui.dialog.WithdrawStrategyFactory;
import app.util.DecimalFormatter;
import app.util.NumberFormatter;
import app.util.ToastUtil;

import app.tracking.Analytics;
import framework.notification.NotificationCenter;
import framework.bundle.EventParams;
import app.common.util.DensityUtil;
import app.autopilot.topic.ThreadUtils;

import ads.manager.abtest.AnalyticsHub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现页
 * 进入页面时请求钱包数据，并根据 WalletBean 中的 withdraw_config 创建提现档位
 */

public class WithdrawActivity extends HSAppCompatActivity {

    /** A tier's click: its position and cash, with the wallet it came from. */
    public interface OptionClickHandler {
        void onOptionClick(int position, double cash, WalletBean wallet, View view);
    }

    /** 用户当前等级 */
    public static int userLevel;

    /**
     * userLevel is static, so every instance and WithdrawAnalytics.logChooseItem share it;
     * onCreate sets it from the highest recorded grade.
     */
    public static void setUserLevel(int level) {
        userLevel = level;
    }

    public static int getUserLevel() {
        return userLevel;
    }

    /**
     * Static helpers that send withdrawal-page events to AnalyticsLogger, Analytics or
     * AnalyticsHub; the only page state they read is the static userLevel.
     */
    @SuppressLint("DefaultLocale")
    public static class WithdrawAnalytics {

        /** 进入提现页面打点 */
        public static void logPageShow() {
            AnalyticsLogger.logEventAndTrackFlag("Withdraw_Page_Show", true);
        }

        /** 选择体现档位打点 */
        public static void logChooseItem(String cash, boolean enoughCoin, int limitLevel) {
            // enoughCoin is read inverted: true reports lack_coin. The caller passes
            // cashSufficient, which is true when the tier's cash is above the balance, so tier 5
            // against a balance of 3 logs lack_coin. Otherwise userLevel compared with limitLevel
            // picks between the two enough_coin values.
            String eventName = "Withdraw_Choose_" + cash;
            if (!TextUtils.isEmpty(eventName)) {
                AnalyticsLogger.logEventWithPairs(eventName, true, "type", enoughCoin ? "lack_coin" : (getUserLevel() < limitLevel ? "enough_coin_lack_level"
                        : "enough_coin_enough_level"));
            }
        }

        /** 点击"提现"按钮打点 */
        public static void logClick() {
            AnalyticsLogger.logEventAndTrackFlag("Withdraw_Click", true);
        }

        /**
         * Fire-and-forget: it fetches ad revenue first so that the Withdraw_Apply event can carry
         * the coin-total range and the CPM range with the amount. It neither waits for nor affects
         * the withdraw request.
         */
        public static void reportWithdrawApply(double num) {
            ApiService.getInstance().fetchAdRevenue(new Callback<AdRevenueBean>() {
                @Override
                public void onSuccess(AdRevenueBean result) {
                    // A non-zero code is routed to onFailure, so it is only logged and no event is
                    // sent.
                    if (result.getCode() != 0) {
                        onFailure(result.getMessage());
                        return;
                    }
                    int coinTotal = result.getData().getCoin_total();
                    Map<String, Object> bundle = new HashMap<>();
                    bundle.put("upgrade_coin", RevenueReporter.getCoinRangeValue(coinTotal));
                    bundle.put("withdraw_value_double", num);
                    bundle.put("upgrade_earning", RevenueReporter.getCpmRangeValue());
                    Analytics.logEvent("Withdraw_Apply", bundle);
                }

                @Override
                public void onFailure(String message) {
                    Logger.error("getAdRevenue failure: " + message);
                }
            });
        }

        /** 今日提现次数达到上限打点 */
        public static void logDailyLimitFailure() {
            AnalyticsLogger.logEventAndTrackFlag("Withdraw_Failure_DailyLimit", true);
        }

        /** 达到最小阈值，未达到邀请好友人数  */
        public static void logLimitInvite(double num) {
            // Sent to both analytics pipelines: as a string pair to AnalyticsLogger and as a
            // double to Analytics.
            AnalyticsLogger.logEventWithPairs("Withdraw_Limit_Show_Invite", true, "withdraw_num", "" + num);
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("withdraw_value_double", num);
            Analytics.logEvent("Withdraw_Limit_Show_Invite", bundle);
        }

        /** 达到最小阈值，未达到等级  */
        public static void logLimitLevel(double num) {
            AnalyticsLogger.logEventWithPairs("Withdraw_Limit_Show_Level", true, "withdraw_num", "" + num);
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("withdraw_value_double", num);
            Analytics.logEvent("Withdraw_Limit_Show_Level", bundle);
        }

        /** 提现成功打点 */
        public static void logSuccess(double value) {
            AnalyticsLogger.logEventWithPairs("Withdraw_Success", true, "value", String.valueOf(value));
            // Also records the amount as the withdraw_earnings user property.
            AnalyticsHub.getInstance().getUserProperties().setProperty("withdraw_earnings", value);
        }
    }

    /** 按配置的兑换比例把金币数换算为金额 */
    private float scaleToDevice(float dpValue) {
        // Converts coins to cash by multiplying by the configured ratio; with a ratio of 0.001,
        // 1200 coins give 1.2. selectUnlockedItem uses this to pass the balance to selectItem as a
        // cash amount.
        return dpValue * ConfigManager.getInstance().getCashRatioInverse();
    }

    /** 把金额换算为金币数 */
    private int toDpUnits(double value) {
        // Reverse of scaleToDevice. Rounded to the nearest coin: 2.5 / 0.001 gives 2500 coins.
        return (int) Math.round(value / ConfigManager.getInstance().getCashRatioInverse());
    }

    /** 轮播文字列表 */
    private List<String> carouselItems;

    /** 点击"提现"按钮发送网络请求 */
    private void requestWithdraw(double value) {
        // Logged before the request, so Withdraw_Apply is sent even when the withdrawal then
        // fails.
        WithdrawAnalytics.reportWithdrawApply(value);
        ApiService.getInstance().withdraw(value, new Callback<WithdrawBean>() {
            @Override
            public void onSuccess(WithdrawBean withdrawBean) {

                int stringId = 0;

                // Only code 0 changes local state; every other code only picks a toast message,
                // and -1 marks the one code that shows none.
                switch (withdrawBean.getCode()) {
                    case 0:
                        WithdrawAnalytics.logSuccess(value);
                        RevenueReporter.addConsumedCoin((int)(value * 10000));
                        int bonusCoinValue = withdrawBean.getData().getBonus_coin_value();
                        // The bonus goes straight into the local balance. When it is positive, the
                        // return-coin dialog is shown with the amount and refreshCoinTexts is not
                        // called here; otherwise the texts are refreshed at once.
                        coinValue += bonusCoinValue;
                        if (bonusCoinValue > 0) {
                            ReturnCoinDialogFragment.WithdrawBonusAlert.setWithdrawNum(value);
                            ReturnCoinDialogFragment.show(getSupportFragmentManager(), bonusCoinValue);
                        } else {
                            refreshCoinTexts();
                        }
                        // With the local invite count at 0, later selectItem calls treat any tier
                        // whose invitee requirement is above 0 as not met.
                        invitedCount = 0;
                        stringId = R.string.withdraw_success;
                        break;
                    case 50701:
                        stringId = R.string.time_not_reach;
                        break;
                    case 50702:
                    case 50708:
                        stringId = R.string.coin_not_enough_1;
                        break;
                    case 50703:
                        stringId = R.string.coin_not_enough_2;
                        break;
                    case 50704:
                        stringId = R.string.withdraw_failure_level;
                        break;
                    case 50705:
                        stringId = R.string.withdraw_num_limit;
                        WithdrawAnalytics.logDailyLimitFailure();
                        break;
                    case 40002:
                        stringId = R.string.insufficient_balance;
                        break;
                    case 50707:
                        /* 该错误码不弹提示 */
                        stringId = -1;
                        break;
                    case 50706:
                        stringId = R.string.withdraw_failure_invitee;
                        break;
                    case 50716:
                        stringId = R.string.time_not_open;
                        break;
                    default:
                        stringId = R.string.unknown_error;
                        break;
                }

                if (stringId != -1)
                    Toast.makeText(WithdrawActivity.this, stringId, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String message) {
                // Network failure: adds back the coins that the click handler deducted, using the
                // same rounded conversion, so the balance returns to its value before the click.
                coinValue += toDpUnits(value);
                refreshCoinTexts();
                Toast.makeText(WithdrawActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.withdraw);
        // Set before loadWallet so that the auto-selection in loadWallet compares tiers against
        // the current level.
        setUserLevel(RevenueReporter.StatsPrefs.getHighestGrade());

        // bindViews must run first, because bindClickListeners uses withdrawButton, which
        // bindViews assigns.
        bindViews();
        bindClickListeners();

        // The balance and grid stay empty until this asynchronous call succeeds.
        loadWallet();
        WithdrawAnalytics.logPageShow();
    }

    /** 当前金币数 */
    private int coinValue;

    @Override
    public void onDestroy() {
        EventParams eventParams = new EventParams();
        eventParams.put("coinValue", coinValue);
        // Sends the last local balance, including optimistic deductions and bonuses, to listeners
        // of notification_refresh_red_pack.
        NotificationCenter.post("notification_refresh_red_pack", eventParams);
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        // Restarts the carousel that onStop removed; before the wallet loads, the list is null and
        // nothing is posted.
        if (carouselItems != null && carouselItems.size() > 0) {
            ThreadUtils.postDelayed(carouselRunnable, 1500);
        }
        super.onRestart();
    }

    @Override
    public void onStop() {
        // Removes the self-reposting runnable so the carousel stops while the page is not visible.
        ThreadUtils.remove(carouselRunnable);
        super.onStop();
    }

    /** 处理点击事件 */
    private void bindClickListeners() {
        findViewById(R.id.close).setOnClickListener(v -> finish());

        findViewById(R.id.history).setOnClickListener(v -> {
            Intent intent = new Intent(WithdrawActivity.this, WithdrawHistoryActivity.class);
            startActivity(intent);
        });

        withdrawButton.setOnClickListener(v -> {
            // checkWithdrawable returns true when the withdrawal must be blocked, and shows the
            // reason as a toast.
            if (checkWithdrawable())
                return;

            WithdrawAnalytics.logClick();
            // Deducts the coins before the server answers so the balance updates at once;
            // requestWithdraw's onFailure adds them back.
            int coin = toDpUnits(selectedValue);
            coinValue -= coin;
            refreshCoinTexts();
            double moneyNum = selectedValue;
            // A null strategy just means no strategy event is reported for this amount and level.
            WithdrawStrategy strategy = WithdrawStrategyFactory.create(DecimalFormatter.formatTrimmed(moneyNum), userLevel, this);
            if (strategy != null) {
                strategy.reportEvent();
            }
            requestWithdraw(moneyNum);
            // Blocks another withdrawal locally and greys the button. canWithdrawToday is set true
            // only in loadWallet, which runs from onCreate, so the button can't become active
            // again on this page.
            canWithdrawToday = false;
            setButtonNormal();
            // cashIndexMap only holds tiers whose count is 1, keyed by the same trimmed format.
            // Such a tier is marked claimed and the selection moves to unlockIndex; other tiers
            // stay selectable.
            Integer position = cashIndexMap.get(DecimalFormatter.formatTrimmed(selectedValue));
            if (position != null && position >= 0 && position < moneyItems.length) {
                moneyItems[position].markAsClaimed();
                selectUnlockedItem();
            }
        });
    }

    private OutlineTextView withdrawButton;

    /** 金币数和对应金额 */
    private TextView coinText, cashText;

    private RelativeLayout limitLayout;

    /** 轮播文字 */
    private ViewFlipper flipper;
    private TextView carouselTextFirst, carouselTextSecond;

    /** 提现规则提示 */
    private TextView hintText;

    private void bindViews() {
        coinText = findViewById(R.id.coin);
        cashText = findViewById(R.id.money);
        withdrawButton = findViewById(R.id.withdraw);

        limitLayout = findViewById(R.id.limit_layout);

        flipper = findViewById(R.id.flipper);
        carouselTextFirst = findViewById(R.id.carousel_1);
        carouselTextSecond = findViewById(R.id.carousel_2);

        hintText = findViewById(R.id.scrollable_text);

        TextView ruleText = findViewById(R.id.rule);
        // setLineHeight exists only from API 28, so older devices keep the layout's line height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ruleText.setLineHeight(DensityUtil.dpToPx(21));
        }
    }

    /**
     * Both amounts are derived from coinValue alone, so call this after every change to it.
     */
    public void refreshCoinTexts() {
        coinText.setText(String.format(getString(R.string.my_coin), coinValue));
        cashText.setText(String.format(getString(R.string.rmb), NumberFormatter.formatCoins(coinValue)));
        hintText.setText(R.string.scrollable_rule_text);
    }

    /** 触发一次轮播 */
    private Runnable carouselRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps the index back to 0 after the last item.
            if (carouselIndex >= carouselItems.size())
                carouselIndex = 0;
            TextView targetText;
            // Even indices go to the first view and odd ones to the second, so the text lands in
            // the flipper child that showNext brings in. With the list a, b, c padded to a, b, c,
            // "", the views show a, b, c, "", a and so on.
            if (carouselIndex % 2 == 0) {
                targetText = carouselTextFirst;
            } else {
                targetText = carouselTextSecond;
            }
            targetText.setText(carouselItems.get(carouselIndex++));
            flipper.showNext();
            // Reposts itself every 1500 ms until onStop removes it.
            ThreadUtils.postDelayed(this, 1500);
        }
    };

    private int carouselIndex = 0;

    private void loadWallet() {
        ApiService.getInstance().fetchWallet(new Callback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean wallet) {
                // Any non-zero code returns silently, leaving the page empty with no toast.
                switch (wallet.getCode()) {
                    case 0:
                        break;
                    default:
                        return;
                }
                carouselItems = wallet.getData().getWithdraw_records();
                coinValue = wallet.getData().getCurrent_pig_coin();
                invitedCount = wallet.getData().getInvited_count();
                // Only a wallet with zero withdrawals today lets the button become active.
                canWithdrawToday = wallet.getData().getToday_withdraw_times() == 0;
                withdrawConfigs = wallet.getData().getWithdraw_config();
                refreshCoinTexts();
                hintText.setVisibility(View.VISIBLE);
                // Without a tier list the balance is shown, but no carousel, grid or withdraw
                // button is set up.
                if (withdrawConfigs == null) {
                    CrashReport.postCatchedException(new NullPointerException("Wallet 接口中返回的 withdraw_config 字段是空的"));
                    return;
                }

                if (carouselItems != null && carouselItems.size() > 0) {
                    // The first record is shown directly; the index then points at the next record
                    // for carouselRunnable.
                    carouselTextFirst.setText(carouselItems.get(carouselIndex++));
                    // Pads an odd list with an empty text so the even/odd view choice in
                    // carouselRunnable stays aligned after wrapping. A single record therefore
                    // becomes two entries and still starts the timer.
                    if (carouselItems.size() % 2 == 1)
                        carouselItems.add("");
                    if (carouselItems.size() >= 2)
                        ThreadUtils.postDelayed(carouselRunnable, 1500);
                }

                RelativeLayout withdrawLayout = findViewById(R.id.moneys);

                /* 每行 3 个档位 */
                int withdrawItemWidth = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(9f)) / 3;
                int withdrawItemHeight = DensityUtil.dpToPx(80f);

                // restrictLevels and moneyItems hold ten entries each and are indexed by i, so the
                // tier list is expected to have at most ten tiers.
                for (int i = 0; i < withdrawConfigs.size(); i++) {
                    WalletBean.DataBean.WithdrawConfigBean dataBean = withdrawConfigs.get(i);
                    restrictLevels[i] = dataBean.getRestrict_level();
                    double cash = dataBean.getCash();
                    int coinLimit = dataBean.getCoin_threshold();
                    int returnCoin = dataBean.getCoin_bonus_show();
                    boolean unlocked = dataBean.getStatus() == 1;
                    boolean hasHint = dataBean.getCount() == 1;
                    moneyItems[i] = new WithdrawMoneyItemView(WithdrawActivity.this);
                    moneyItems[i].setText(String.format(getString(R.string.money_item), DecimalFormatter.formatTrimmed(cash)));
                    // Tiers with count 1 get a hint and are recorded in cashIndexMap under their
                    // trimmed cash text. The first tier with any other count becomes unlockIndex,
                    // which the click handler selects after a withdrawal.
                    if (hasHint) {
                        cashIndexMap.put(DecimalFormatter.formatTrimmed(cash), i);
                    } else if (hasNoUnlockIndex()) {
                        unlockIndex = i;
                    }
                    // Only tiers with status 1 get a click listener; the rest are shown as claimed
                    // and can't be selected.
                    if (unlocked) {
                        final int position = i;
                        // The wallet's red_packet value is passed as the balance that selectItem
                        // compares the tier's cash with.
                        moneyItems[i].setButtonClickListener(v -> selectItem(position, cash, wallet.getData().getRed_packet()));
                        if (returnCoin > 0 && coinLimit > 0) {
                            moneyItems[i].showReturnCoin();
                            moneyItems[i].setReturnCoinText(String.format(getString(R.string.return_coin), returnCoin));
                        }
                        if (dataBean.getCount() == 1) {
                            moneyItems[i].showHint();
                        }
                    } else {
                        moneyItems[i].markAsClaimed();
                    }
                    RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(withdrawItemWidth, withdrawItemHeight);
                    // Three per row: tier i goes to row i / 3 and column i % 3, so tier 4 sits at
                    // row 1, column 1.
                    itemParams.topMargin = i / 3 * withdrawItemHeight;
                    itemParams.leftMargin = i % 3 * withdrawItemWidth;
                    withdrawLayout.addView(moneyItems[i], itemParams);
                    // Only the first unlocked tier is auto-selected; after that, hasNoSelection is
                    // false.
                    if (hasNoSelection() && unlocked) {
                        selectItem(i, cash, wallet.getData().getRed_packet());
                    }
                    // The withdraw button appears only when at least one tier exists.
                    if (i == 0) {
                        withdrawButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(WithdrawActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 自动选中 unlockIndex 对应的档位 */
    private void selectUnlockedItem() {
        // unlockIndex stays -1 when every tier has count 1; nothing is selected then.
        if (unlockIndex < 0 || unlockIndex >= moneyItems.length)
            return;
        // Passes the current balance converted to cash, in place of the red_packet value used at
        // load time.
        selectItem(unlockIndex, withdrawConfigs.get(unlockIndex).getCash(), scaleToDevice(coinValue));
    }

    /** 档位项按钮点击触发 */
    private void selectItem(int position, double cash, float coinThreshold) {
        boolean clickStateSwitched = false;
        // Only a change of tier logs Withdraw_Choose; tapping the same tier again updates the
        // state without logging.
        if (selectedIndex != position) {
            /** 选中的档位发生变化 */
            clickStateSwitched = true;
        }
        if (selectedIndex >= 0)
            moneyItems[selectedIndex].setNormalBackground();
        selectedIndex = position;
        moneyItems[selectedIndex].setPressedBackground();
        selectedValue = cash;

        int levelThreshold = restrictLevels[selectedIndex];
        int embodyThreshold = withdrawConfigs.get(position).getRestrict_invitee();

        // True when the tier's cash is above the balance, meaning coins are short: tier 5 against
        // a balance of 3 gives true.
        cashSufficient = cash > coinThreshold;
        if (clickStateSwitched) {
            WithdrawAnalytics.logChooseItem(DecimalFormatter.formatTrimmed(cash), cashSufficient, levelThreshold);
        }

        // All four conditions must hold: a withdrawal is left today, the coins cover the tier, and
        // the invite and level requirements are reached.
        if (canWithdrawToday && !cashSufficient && invitedCount >= embodyThreshold
                && WithdrawActivity.userLevel >= levelThreshold) {
            /** 金币、次数、人数、等级限制都达成 */
            setButtonHighlighted();
        } else {
            /** 仍然有至少一项限制条件 */
            setButtonNormal();
            // Reached when the balance covers the tier, so the block is the level, the invites or
            // the daily limit. The level panel takes precedence over the invite panel. When only
            // the daily limit blocks, neither panel is shown and the method returns without
            // calling hideLimitPanel.
            if (!(coinThreshold < cash)) {
                if (WithdrawActivity.userLevel < levelThreshold) {
                    showLevelProgress(levelThreshold, WithdrawActivity.userLevel, "level", cash);
                } else if (invitedCount < embodyThreshold) {
                    showLevelProgress(embodyThreshold, invitedCount, "invite", cash);
                }
                return;
            }
        }
        // Reached when the button is highlighted or when the tier's cash is above the balance.
        hideLimitPanel();

    }

    /**
     * -1 means no tier is selected; selectItem and checkWithdrawable index restrictLevels,
     * moneyItems and withdrawConfigs with it only when it is 0 or more.
     */
    private int selectedIndex = -1;
    private double selectedValue = 0;
    /**
     * Written only by setButtonHighlighted and setButtonNormal; checkWithdrawable reads it to
     * decide whether a click may withdraw.
     */
    private boolean buttonHighlighted = false;

    /** 完成提现先决条件检测 */
    private boolean checkWithdrawable() {
        if (buttonHighlighted) {
            /** 前置条件全都达成，可以尝试提现 */
            return false;
        }
        String tip;
        // selectedIndex stays -1 when no tier is unlocked: nothing to withdraw.
        if (selectedIndex < 0)
            return true;
        int levelRequirement = restrictLevels[selectedIndex];
        int inviteeRequirement = withdrawConfigs.get(selectedIndex).getRestrict_invitee();
        // Reasons are checked in the same order as in selectItem: coins first, then level. If the
        // invites are also met, only the daily limit can remain, so the quota tip is shown and the
        // limit failure is logged.
        if (cashSufficient) {
            tip = getResources().getString(R.string.cash_insufficient);
        } else if (userLevel < levelRequirement) {
            tip = getResources().getString(R.string.level_insufficient);
        } else if (invitedCount >= inviteeRequirement) {
            tip = getResources().getString(R.string.withdrawal_quota);
            WithdrawAnalytics.logDailyLimitFailure();
        } else {
            tip = getResources().getString(R.string.invitee_insufficient);
        }
        ToastUtil.show(tip);
        return true;
    }

    /** 提现达成全部先决条件后显示高亮显示，可以"提现" */
    private void setButtonHighlighted() {
        withdrawButton.setBackgroundResource(R.drawable.withdraw_button_background);
        withdrawButton.setTextColor(Color.parseColor("#833801"));
        withdrawButton.setStrokeColor(Color.parseColor("#fdffe0"));
        // The flag, not the button's look, is what lets a click go through to requestWithdraw.
        buttonHighlighted = true;
    }

    /** 一旦某项前置条件没有达成，恢复默认 */
    private void setButtonNormal() {
        withdrawButton.setBackgroundResource(R.drawable.red_card_text_background);
        withdrawButton.setTextColor(Color.WHITE);
        withdrawButton.setStrokeColor(Color.parseColor("#8e8e8e"));
        buttonHighlighted = false;
    }

    /**
     * Restrict level per tier, indexed like withdrawConfigs and moneyItems and filled in
     * loadWallet.
     */
    private int[] restrictLevels = new int[10];

    /** 显示等级或邀请人数限制的进度 */
    private void showLevelProgress(int maxProgress, int progress, String type, double value) {
        // The same panel serves both types, and its views are looked up on each call.
        limitLayout.setVisibility(View.VISIBLE);
        TextView firstDescription = findViewById(R.id.limit_hint_header);
        ProgressBar progressBar = findViewById(R.id.limit_progress_bar);
        TextView progressDescription = findViewById(R.id.limit_hint_content);
        Button actionButton = findViewById(R.id.limit_action);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);
        // Each showing logs a limit event with the tier's cash, so selecting a blocked tier again
        // logs again. Any other type string only updates the progress bar.
        switch (type) {
            case "level":
                firstDescription.setText(String.format(getString(R.string.limit_hint_price), maxProgress));
                progressDescription.setText(String.format(getString(R.string.limit_content), userLevel, maxProgress));
                actionButton.setText(getString(R.string.limit_button));
                actionButton.setOnClickListener(v -> startActivity(new Intent(this, PigFarmActivity.class)));
                WithdrawAnalytics.logLimitLevel(value);
                break;
            case "invite":
                firstDescription.setText(String.format(getString(R.string.limit_hint_bottom), maxProgress));
                progressDescription.setText(String.format(getString(R.string.limit_content), invitedCount, maxProgress));
                actionButton.setText(getString(R.string.action_bar_action_embody));
                Intent intent = new Intent(this, InviteActivity.class);
                // The invite code is read from ProfileActivity's static field when the panel is
                // shown, not when the button is clicked.
                intent.putExtra("inviteCode",ProfileActivity.inviteCode);
                actionButton.setOnClickListener(v -> startActivity(intent));
                WithdrawAnalytics.logLimitInvite(value);
                break;
        }
    }

    /** 隐藏限制信息面板 */
    private void hideLimitPanel() {
        limitLayout.setVisibility(View.GONE);
    }

    /** 提现档位视图，每行 3 个 */
    private WithdrawMoneyItemView[] moneyItems = new WithdrawMoneyItemView[10];

    /** 第一个 count 不为 1 的档位位置，提现后自动选中 */
    private int unlockIndex = -1;

    /**
     * Set by selectItem: true when the selected tier's cash is above the balance.
     */
    private boolean cashSufficient = true;
    /**
     * Starts false, so the button stays inactive until the wallet reports no withdrawal today.
     */
    private boolean canWithdrawToday = false;
    private int invitedCount = 0;
    private List<WalletBean.DataBean.WithdrawConfigBean> withdrawConfigs;

    /**
     * Maps trimmed cash text to tier index for count-1 tiers only; if two tiers have the same
     * cash, they share one entry and the later index wins.
     */
    private HashMap<String, Integer> cashIndexMap = new HashMap<>();

    private boolean hasNoUnlockIndex() {
        return unlockIndex == -1;
    }

    private boolean hasNoSelection() {
        return selectedIndex == -1;
    }

}
