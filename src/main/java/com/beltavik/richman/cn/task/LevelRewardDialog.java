/*
 * A reward dialog for level tasks. Its constructor installs a close listener that applies the
 * reward: a coin reward updates the coin total and sends the coin animation notification, and a
 * pig-value reward updates the pig value and sends its own notification. LevelDialogFragment
 * observes both notifications. show builds the dialog and hands all values to the base class.
 */
package com.beltavik.richman.cn.task;

import android.support.v4.app.FragmentManager;

import com.beltavik.richman.cn.common.reward.RewardDialogFragment;

import app.callback.StubListener;
import app.farm.PageTracker;
import framework.notification.NotificationCenter;

public class LevelRewardDialog extends RewardDialogFragment {

    public static LevelRewardDialog show( FragmentManager fm, String fromSource, int rewardKind, double amount, int taskRewardType, int taskId, int totalCoin) {
        LevelRewardDialog levelRewardDialog = new LevelRewardDialog();
        RewardDialogFragment.show( fm, levelRewardDialog, fromSource, rewardKind, amount, taskRewardType, taskId, totalCoin );
        return levelRewardDialog;
    }

    public LevelRewardDialog() {
        setCloseListener( new StubListener() {
            @Override
            public void show() {
                // when isAdReady() holds the reward is granted twice
                boolean isFallBack = isAdReady();
                Runnable action = null;
                if( rewardType == 1 ) {
                    int totalCoin = LevelRewardDialog.this.totalCoin;
                    // Worked numbers for the ad-ready case: a total of 1050 with a reward of 50
                    // becomes 1100, and a pig value of 3.0 becomes 6.0.
                    if( isFallBack ) {
                        totalCoin = ( int ) rewardValue + LevelRewardDialog.this.totalCoin;
                    }
                    int finalTotalCoin = totalCoin;
                    action = () -> {
                        PageTracker.updateCoin( finalTotalCoin, false );
                        NotificationCenter.sendNotification( "NOTIFICATION_COIN_EARNING_ANIM" );
                    };
                } else if( rewardType == 2 ) {
                    double finalPigValue = isFallBack ? rewardValue * 2.0 : rewardValue;
                    action = () -> {
                        PageTracker.updatePigValue( finalPigValue, false );
                        NotificationCenter.sendNotification( "NOTIFICATION_PIG_VALUE_EARNING_ANIM" );
                    };
                } else {
                    // Any reward type other than 1 or 2 throws from the close listener, so the
                    // dialog must be given one of these.
                    throw new IllegalStateException("There is no rewardType: " + rewardType );
                }
                action.run();
            }
        } );
    }
}
