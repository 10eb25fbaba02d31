/*
 * Reward dialog for lottery results that, when closed, builds a reward runnable from the dialog's
 * rewardType: type 1 credits coins and type 2 credits pig value. Whether the reward is run at once
 * or handed to showRewardVideo depends on isAdReady().
 */
package com.beltavik.richman.cn.lottery;

import android.support.v4.app.FragmentManager;

import com.beltavik.richman.cn.common.reward.RewardDialogFragment;

import app.util.Logger;
import app.callback.StubListener;

public final class LotteryRewardDialog extends RewardDialogFragment {
    public static final RewardDialogLauncher launcher = new RewardDialogLauncher();

    public LotteryRewardDialog() {
        setCloseListener(new StubListener() {
            @Override
            public void show() {
                Runnable runnable;
                boolean isAdReady = isAdReady();
                int rewardType = LotteryRewardDialog.this.rewardType;
                // Any type other than 1 or 2 is logged and closing the dialog grants nothing.
                if (rewardType != 1) {
                    if (rewardType != 2) {
                        Logger.log("There is no rewardType: " + rewardType);
                        return;
                    }
                    double amount = rewardValue;
                    // When isAdReady() is true the pig value is doubled, so a rewardValue of 1.5
                    // grants 3.0.
                    runnable = new PigValueRewardRunnable(isAdReady ? amount * 2 : amount);
                } else {
                    int count = LotteryRewardDialog.this.totalCoin;
                    // When isAdReady() is true, rewardValue is truncated and added to totalCoin:
                    // 100 coins with rewardValue 20.7 grants 120.
                    runnable = new CoinRewardRunnable(isAdReady ? count + (int) rewardValue : count);
                }
                // A true isAdReady() applies the reward right away; otherwise the runnable is
                // passed to showRewardVideo.
                if (isAdReady) {
                    runnable.run();
                } else {
                    showRewardVideo(runnable);
                }
            }
        });
    }

    public static final class RewardDialogLauncher {
        public final void show(FragmentManager manager, String eventId, int type, double value, int total) {
            RewardDialogFragment.show(manager, new LotteryRewardDialog(), eventId, type, value, 1002, 0, total);
        }
    }
}
