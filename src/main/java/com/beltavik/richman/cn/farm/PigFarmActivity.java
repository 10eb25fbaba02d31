/*
 * Builds the farm screen in onCreate. It binds the views, sets up the board with this activity,
 * subscribes to five PageTracker notifications and adds eleven buttons, and only then starts
 * signInAndLoad. loadFarm fetches the configs and calls refreshStatus whether that fetch succeeds
 * or not. refreshStatus copies the server state into PigFarmState, ConfigManager, the fields here
 * and the board; on failure it offers a retry that reruns loadFarm. The buttons pass coins,
 * pigValueSpeed, highestGrade and todayBonusValue to other screens, so those values are only as
 * fresh as the last status or notification. highestGrade never falls, and raising it through
 * raiseHighestGrade opens an upgrade reward.
 */
package com.beltavik.richman.cn.farm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.bonusdog.BonusDogDialogFragment;
import com.beltavik.richman.cn.bonusdog.BonusDogProgressDialogFragment;
import com.beltavik.richman.cn.bonusdog.BonusHighestUpgradeDialog;
import com.beltavik.richman.cn.common.http.api.bean.BuyPigByCoinBean;
import com.beltavik.richman.cn.common.http.api.bean.ConfigBean;
import com.beltavik.richman.cn.common.http.api.bean.PigStatusBean;
import com.beltavik.richman.cn.common.http.api.bean.UpgradeHighestPigBean;
import com.beltavik.richman.cn.farm.base.BaseFarmActivity;
import com.beltavik.richman.cn.news.NewsFeedsActivity;
import com.beltavik.richman.cn.redpacketrain.RedPacketRainActivity;
import com.beltavik.richman.cn.store.StoreDialogFragment;
import com.beltavik.richman.cn.profile.ProfileActivity;
import com.beltavik.richman.cn.lottery.LotteryDialog;
import com.beltavik.richman.cn.lottery.LotteryWheelActivity;
import com.beltavik.richman.cn.task.LevelDialogFragment;
import com.beltavik.richman.cn.task.TaskDialogFragment;
import com.beltavik.richman.cn.treasure.TreasureActivity;

import ad.strategy.BackFullAdManager;
import app.api.ApiService;
import app.api.model.Callback;
import app.bonus.BonusDog;
import app.config2.ConfigManager;
import app.earning.anim.EarningAnimator;
import app.earning.anim.RewardType;
import app.farm.PageTracker;
import app.farm.PigGameState;
import app.stats.RevenueReporter;
import app.util.PigFarmState;
import app.util.ToastUtil;
import framework.bundle.EventParams;
import framework.notification.NotificationCenter;
import framework.notification.NotificationListener;

/**
 * The main farm screen: the player's coins and pig value from the server, the merge board, and one
 * control for each screen that only the farm opens. Other pages report changes through
 * PageTracker.
 */
public class PigFarmActivity extends BaseFarmActivity implements PigGameState, NotificationListener {
    public ViewGroup farmRoot;
    /**
     * The coin and pig-value icons are the targets of the earning animation; centerOf gives their
     * centres in window coordinates.
     */
    public View coinIcon;
    public View pigValueIcon;
    public TextView coinText;
    public TextView pigValueText;
    public ViewGroup controls;
    public PigFarmView farmBoard;
    public EarningAnimator earningAnimator;
    /**
     * The coin total last shown; the red packet rain, tasks, levels and upgrade dialog get it as
     * it stands at the tap.
     */
    public int coins;
    public double pigValue;
    /**
     * The total_generate_rate from the last status reply; it is 0 until the first reply arrives
     * and is passed to the news and lottery screens.
     */
    public double pigValueSpeed;
    /**
     * Starts at 1 and only rises, from the status reply or from a higher animal on the board.
     */
    public int highestGrade = 1;
    public float todayBonusValue;
    /**
     * Limits the bonus guide to one opening until clearBonusGuideShown resets the flag.
     */
    public boolean bonusGuideShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pig_farm);
        farmRoot = findViewById(R.id.farm_root);
        coinIcon = findViewById(R.id.farm_coin_icon);
        pigValueIcon = findViewById(R.id.farm_pig_value_icon);
        coinText = findViewById(R.id.farm_coin_text);
        pigValueText = findViewById(R.id.farm_pig_value_text);
        controls = findViewById(R.id.farm_controls);
        farmBoard = findViewById(R.id.farm_board);
        // Set up before the first load, so the board exists when loadFarm and refreshStatus call
        // showPigs and setStatus on it.
        farmBoard.setUp(this);
        // The earning animator is built on the root layout, so the icons it animates are placed in
        // that layout.
        earningAnimator = new EarningAnimator(farmRoot);
        // Each subscription here pairs with removeObserver in onDestroy; onNotification tells the
        // five apart by name.
        NotificationCenter.addObserver(PageTracker.NOTIFICATION_COIN_UPDATE, this);
        NotificationCenter.addObserver(PageTracker.NOTIFICATION_PIG_VALUE_UPDATE, this);
        NotificationCenter.addObserver(PageTracker.NOTIFICATION_DAILY_TASK_DONE, this);
        NotificationCenter.addObserver(PageTracker.NOTIFICATION_PAGE_RETURN, this);
        NotificationCenter.addObserver(PageTracker.NOTIFICATION_BONUS_PROGRESS_UPDATE, this);
        // Each lambda reads the fields when it is tapped, not when the button is made, so it
        // passes the latest coins, grade and speed.
        addControl(R.id.farm_news, R.string.farm_news, () -> NewsFeedsActivity.start(this, highestGrade, pigValueSpeed));
        addControl(R.id.farm_bonus_dog, R.string.farm_bonus_dog, this::showBonusGuide);
        addControl(R.id.farm_bonus_progress, R.string.farm_bonus_progress, () -> showBonusProgress(BonusDog.getBonusProgress()));
        addControl(R.id.farm_red_packet_rain, R.string.farm_red_packet_rain, () -> RedPacketRainActivity.launch(this, coins, -1));
        addControl(R.id.farm_store, R.string.farm_store, () -> StoreDialogFragment.show(getSupportFragmentManager(), this::buyPig));
        addControl(R.id.farm_profile, R.string.farm_profile, () -> startActivity(new Intent(this, ProfileActivity.class)));
        addControl(R.id.farm_lottery_wheel, R.string.farm_lottery_wheel, () -> LotteryWheelActivity.launch(this));
        addControl(R.id.farm_lottery_dialog, R.string.farm_lottery_dialog, () -> LotteryDialog.Companion.showManual(getSupportFragmentManager(), pigValueSpeed));
        addControl(R.id.farm_treasure, R.string.farm_treasure, () -> TreasureActivity.start(this, highestGrade));
        addControl(R.id.farm_tasks, R.string.farm_tasks, () -> TaskDialogFragment.newInstance(getSupportFragmentManager(), coins));
        addControl(R.id.farm_levels, R.string.farm_levels, () -> LevelDialogFragment.newInstance(getSupportFragmentManager(), coins));
        // Runs last, after the views, observers and buttons that the load and its replies use are
        // in place.
        signInAndLoad();
    }

    /** One plain button in the controls container; it is found by the id for taps. */
    public final void addControl(int id, int textRes, Runnable action) {
        Button button = new Button(this);
        // The id lets showBonusProgress find the bonus-dog button with findViewById to get its
        // position.
        button.setId(id);
        button.setText(textRes);
        button.setOnClickListener(v -> action.run());
        controls.addView(button);
    }

    @Override
    public void loadFarm() {
        ApiService.getInstance().fetchAllConfigs(new Callback<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean bean) {
                // Only a code of 0 with data replaces the config and draws the pigs; otherwise the
                // previous config stays.
                if (bean.getCode() == 0 && bean.getData() != null) {
                    ConfigManager.getInstance().setConfig(bean);
                    farmBoard.showPigs();
                }
                // Called on every outcome, so the status still loads with the previous config.
                refreshStatus();
            }

            @Override
            public void onFailure(String error) {
                refreshStatus();
            }
        });
        // Runs at once, without waiting for the config reply above.
        ConfigManager.getInstance().refreshLimitTimes(null);
    }

    /** The player's coins and pig value as the server holds them. */
    public final void refreshStatus() {
        ApiService.getInstance().fetchPigStatus(new Callback<PigStatusBean>() {
            @Override
            public void onSuccess(PigStatusBean bean) {
                // A non-zero code or missing data is handled like a failed call, so the retry is
                // shown.
                if (bean.getCode() != 0 || bean.getData() == null) {
                    onFailure(bean.getMessage());
                    return;
                }
                PigStatusBean.DataBean data = bean.getData();
                PigFarmState.getInstance().setUnfinishedTasks(data.getUnfinish_task_list());
                PigFarmState.getInstance().setTotalPigValue(data.getTotal_dog_value());
                pigValueSpeed = data.getTotal_generate_rate();
                ConfigManager.getInstance().updateStorePrices(data.getStore_info_list());
                todayBonusValue = data.getToday_bonus_value();
                // The server's highest level lifts highestGrade with no reward, before the board
                // is checked.
                highestGrade = Math.max(highestGrade, data.getHighest_dog_level());
                // Finds the top grade on the board. With an empty list it stays 0 and
                // raiseHighestGrade does nothing. Example: highestGrade is 3, the server level is
                // 5 and the board top is 6; the step above makes 5, then 6 > 5 rewards grade 6,
                // while a top of 5 rewards nothing.
                int top = 0;
                for (PigStatusBean.DataBean.DogInfoListBean dog : data.getDog_info_list()) {
                    top = Math.max(top, dog.getGrade());
                }
                raiseHighestGrade(top);
                // Stores the server's level, not the local highestGrade, which may be higher.
                RevenueReporter.StatsPrefs.saveHighestGrade(data.getHighest_dog_level());
                showCoins(data.getCoin_value());
                showPigValue(data.getTotal_dog_value());
                farmBoard.setStatus(data);
                // Comes last, after the coins and the board are current, so an automatic lottery
                // gets the new speed.
                LotteryDialog.Companion.showAutoIfNeeded(getSupportFragmentManager(), pigValueSpeed);
            }

            @Override
            public void onFailure(String error) {
                // The retry reruns the whole loadFarm, configs included, not just this status
                // call.
                showNetworkError(PigFarmActivity.this::loadFarm);
            }
        });
    }

    /**
     * The farm holds an animal of this grade: a new top grade is rewarded. The reward dialog
     * opens with the configured reward and takes the server's once it is granted.
     */
    public final void raiseHighestGrade(int grade) {
        // An equal or lower grade is ignored, so each grade is rewarded at most once in this
        // activity.
        if (grade <= highestGrade) {
            return;
        }
        // Raised before the request, so a second call with the same grade while this one is
        // pending opens no second dialog.
        highestGrade = grade;
        // The dialog opens at once with the reward configured for this grade and the current
        // coins; the server reply then replaces that reward.
        BonusHighestUpgradeDialog dialog = BonusHighestUpgradeDialog.newInstance(getSupportFragmentManager(),
                ConfigManager.getInstance().getDogLevelInfo(grade).getRewardCoinValue(), grade, coins);
        ApiService.getInstance().upgradeHighestPig(grade, new Callback<UpgradeHighestPigBean>() {
            @Override
            public void onSuccess(UpgradeHighestPigBean bean) {
                if (bean.getCode() != 0 || bean.getData() == null) {
                    onFailure(bean.getMessage());
                    return;
                }
                UpgradeHighestPigBean.DataBean data = bean.getData();
                // A missing bonus_dog block counts as progress 0.
                dialog.updateReward(data.getEvent_id(), data.getReward_value(), data.getTotal_coin_value(),
                        data.getBonus_dog() == null ? 0 : data.getBonus_dog().getBonus_dog_progress());
            }

            @Override
            public void onFailure(String error) {
                // Failures, including a non-zero code, go to the dialog and not to a toast.
                dialog.setErrorEvent(error);
            }
        });
    }

    /**
     * The grade the player chose in the store is bought with coins and placed on the board, which
     * then reports itself and refreshes the status (PigFarmView.onCount); a full board only shows why.
     */
    public final void buyPig(int grade) {
        ApiService.getInstance().buyPigByCoin(grade, new Callback<BuyPigByCoinBean>() {
            @Override
            public void onSuccess(BuyPigByCoinBean bean) {
                // A non-zero code shows the server message as a toast, the same as a failed call.
                if (bean.getCode() != 0) {
                    onFailure(bean.getMessage());
                    return;
                }
                // When placeNewDog returns false, the status is reloaded here so the coins and the
                // board match the server again.
                if (!farmBoard.container.placeNewDog(grade)) {
                    refreshStatus();
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }
        });
    }

    public final void showBonusGuide() {
        if (!bonusGuideShown) {
            bonusGuideShown = true;
            BonusDogDialogFragment.show2(getSupportFragmentManager(), todayBonusValue);
        }
    }

    public void clearBonusGuideShown() {
        bonusGuideShown = false;
    }

    /** The bonus-dog progress, flying back to its control when the dialog closes. */
    public final void showBonusProgress(float progress) {
        // The bonus-dog button's bounds in window coordinates are passed as left, top, right,
        // bottom: a button at (40, 300) sized 120x48 gives 40, 300, 160, 348.
        View entry = findViewById(R.id.farm_bonus_dog);
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        BonusDogProgressDialogFragment.show3(getSupportFragmentManager(), progress, at[0], at[1],
                at[0] + entry.getWidth(), at[1] + entry.getHeight());
    }

    public final void showCoins(int coins) {
        // The field and the text change together, so what the buttons pass on matches what is
        // shown.
        this.coins = coins;
        coinText.setText(PigFarmView.toText(coins));
    }

    public final void showPigValue(double pigValue) {
        this.pigValue = pigValue;
        // The pig value is a double and uses formatAmount, while coins use toText.
        pigValueText.setText(PigFarmView.formatAmount(pigValue));
    }

    @Override
    public void onNotification(String name, EventParams params) {
        if (PageTracker.NOTIFICATION_DAILY_TASK_DONE.equals(name)) {
            refreshStatus();
        } else if (PageTracker.NOTIFICATION_PAGE_RETURN.equals(name)) {
            refreshStatus();
            // An empty page name only refreshes; any other name is also handed to
            // BackFullAdManager.
            if (!params.getString("page").isEmpty()) {
                BackFullAdManager.getInstance().showAd(this, params.getString("page"));
            }
        } else if (PageTracker.NOTIFICATION_COIN_UPDATE.equals(name)) {
            // The coin value is a new total and replaces the old one.
            showCoins(params.getInt("value"));
            earn(params, R.drawable.icon_coin, RewardType.COIN, getCoinEarning());
        } else if (PageTracker.NOTIFICATION_PIG_VALUE_UPDATE.equals(name)) {
            // The pig value is a change added to the current value, so 12.5 plus "0.75" shows
            // 13.25; a string that does not parse throws NumberFormatException.
            showPigValue(pigValue + Double.parseDouble(params.getString("value")));
            earn(params, R.drawable.icon_coin_coin, RewardType.PIG_VALUE, getPigValueEarning());
        } else if (PageTracker.NOTIFICATION_BONUS_PROGRESS_UPDATE.equals(name)) {
            // Opens the progress dialog with the new value rather than only storing it.
            showBonusProgress(Float.parseFloat(params.getString("value")));
        }
    }

    private void earn(EventParams params, int icon, RewardType type, Pair<Integer, Integer> target) {
        // Only the string "true", in any letter case, starts the animation; anything else,
        // including null, gives false.
        if (Boolean.parseBoolean(params.getString("animate"))) {
            // target.first and target.second are the x and y from centerOf.
            earningAnimator.startEarningAtCenter(icon, type, target.first, target.second);
        }
    }

    @Override
    public Pair<Integer, Integer> getCoinEarning() {
        return centerOf(coinIcon);
    }

    @Override
    public Pair<Integer, Integer> getPigValueEarning() {
        return centerOf(pigValueIcon);
    }

    @Override
    public int getStage() {
        // Asks PigFarmState, passing the local highestGrade.
        return PigFarmState.getInstance().getBestPigLevel(highestGrade);
    }

    @Override
    public boolean canCreateRedPacket() {
        return farmBoard.isRedPacketEnabled();
    }

    @Override
    public boolean isMaxGradeReached() {
        // True once highestGrade meets or passes the configured limit.
        return highestGrade >= ConfigManager.getInstance().getMaxGradeLimit();
    }

    @Override
    public int getMaxLevel() {
        return highestGrade;
    }

    /**
     * A view at (20, 40) sized 64x32 gives (52, 56); before layout its size is 0, so the result is
     * its corner.
     */
    private Pair<Integer, Integer> centerOf(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Pair<>(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the five addObserver calls in onCreate.
        NotificationCenter.removeObserver(this);
    }
}
