/*
 * Shows a task reward popup on top of RewardDialogFragment; showTaskReward creates and shows it in
 * one call. Its close listener picks a coin or pig-value update by reward type and either runs it
 * at once or hands it to showRewardVideo.
 */
package com.beltavik.richman.cn.task;

import android.support.v4.app.FragmentManager;

import com.beltavik.richman.cn.common.reward.RewardDialogFragment;

import app.callback.StubListener;
import app.farm.PageTracker;
import framework.notification.NotificationCenter;

public class TaskRewardDialog extends RewardDialogFragment {
    public static TaskRewardDialog showTaskReward(FragmentManager manager, String newsId, int coinOrRewardType, double pigOrRewardValue, int taskType, int taskId, int totalCoin) {
        TaskRewardDialog dialog = new TaskRewardDialog();
        RewardDialogFragment.show(manager, dialog, newsId, coinOrRewardType, pigOrRewardValue, taskType, taskId, totalCoin);
        return dialog;
    }

    public TaskRewardDialog() {
        setCloseListener(new StubListener() {
            @Override
            public void show() {
                // With an ad ready the coin total becomes totalCoin plus the reward: 1050 and 50
                // give 1100; otherwise 1050. Pig value is doubled or left single.
                final boolean doubleReward = isAdReady();
                Runnable onRewardDialogDismiss;
                if (rewardType == 1) {
                    final int coinTotal = totalCoin;
                    final int sumCoin = doubleReward ? (totalCoin + (int) rewardValue) : coinTotal;
                    onRewardDialogDismiss = () -> {
                        PageTracker.updateCoin(sumCoin, false);
                        NotificationCenter.post("NOTIFICATION_COIN_EARNING_ANIM");
                    };
                } else if (rewardType == 2) {
                    final double pigTotal = rewardValue;
                    final double sumPig = doubleReward ? rewardValue * 2 : pigTotal;
                    onRewardDialogDismiss = () -> {
                        PageTracker.updatePigValue(sumPig, false);
                        NotificationCenter.post("NOTIFICATION_PIG_VALUE_EARNING_ANIM");
                    };
                } else {
                    // Any reward type other than 1 or 2 throws.
                    throw new IllegalStateException("There is no rewardType: " + rewardType);
                }
                // The update runs immediately only when an ad is ready; otherwise it waits for
                // showRewardVideo.
                if (doubleReward) {
                    onRewardDialogDismiss.run();
                } else {
                    showRewardVideo(onRewardDialogDismiss);
                }
            }
        });
    }
}
