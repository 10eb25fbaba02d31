/*
 * Runnable that credits a fixed pig-value amount through PageTracker and then broadcasts the
 * pig-value earning animation notification.
 */
package com.beltavik.richman.cn.lottery;

import framework.notification.NotificationCenter;
import app.farm.PageTracker;

public final class PigValueRewardRunnable implements Runnable {
    private final double amount;

    public PigValueRewardRunnable(double amount) {
        this.amount = amount;
    }

    @Override
    public final void run() {
        PageTracker.updatePigValue(amount, false);
        NotificationCenter.sendNotification("NOTIFICATION_PIG_VALUE_EARNING_ANIM");
    }
}
