/*
 * Runnable that credits a fixed coin count through PageTracker and then broadcasts the
 * coin-earning animation notification.
 */
package com.beltavik.richman.cn.lottery;

import framework.notification.NotificationCenter;
import app.farm.PageTracker;

public final class CoinRewardRunnable implements Runnable {
    private final int count;

    public CoinRewardRunnable(int count) {
        this.count = count;
    }

    @Override
    public final void run() {
        PageTracker.updateCoin(count, false);
        NotificationCenter.sendNotification("NOTIFICATION_COIN_EARNING_ANIM");
    }
}
