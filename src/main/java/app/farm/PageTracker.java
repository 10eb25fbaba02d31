package app.farm;

import framework.notification.NotificationCenter;

/**
 * Tells the farm screen what happened on other pages.
 */
public class PageTracker {
    public static final String NOTIFICATION_DAILY_TASK_DONE = "notification_daily_task_done";

    public static void onDailyTaskDone() {
        NotificationCenter.post(NOTIFICATION_DAILY_TASK_DONE);
    }
}
