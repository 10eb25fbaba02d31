package app.farm;

import framework.bundle.EventParams;
import framework.notification.NotificationCenter;

/**
 * Tells the farm screen what happened on other pages.
 */
public class PageTracker {
    public static final String NOTIFICATION_DAILY_TASK_DONE = "notification_daily_task_done";
    public static final String NOTIFICATION_COIN_UPDATE = "notification_farm_coin_update";
    public static final String NOTIFICATION_PIG_VALUE_UPDATE = "notification_farm_pig_value_update";
    /** The player came back to the farm from a page that may have changed what the server holds. */
    public static final String NOTIFICATION_PAGE_RETURN = "notification_farm_page_return";
    public static final String NOTIFICATION_BONUS_PROGRESS_UPDATE = "notification_farm_bonus_progress_update";

    public static void onDailyTaskDone() {
        NotificationCenter.post(NOTIFICATION_DAILY_TASK_DONE);
    }

    /** The player left a page that may have paid rewards through the server. */
    public static void trackExit() {
        onPageReturn("");
    }

    /** The player now holds totalCoin coins; animate plays the coins flying to the counter. */
    public static void updateCoin(int totalCoin, boolean animate) {
        post(NOTIFICATION_COIN_UPDATE, totalCoin, animate);
    }

    /** The player's pig value grew by amount. */
    public static void updatePigValue(double amount, boolean animate) {
        post(NOTIFICATION_PIG_VALUE_UPDATE, amount, animate);
    }

    /** The page was closed and the farm is on top again. */
    public static void notifyPageClosed() {
        onPageReturn("");
    }

    /** The player is back from another page: the named one (the wheel, the treasure hunt), or "". */
    public static void onPageReturn(String page) {
        EventParams params = new EventParams();
        params.put("page", page);
        NotificationCenter.post(NOTIFICATION_PAGE_RETURN, params);
    }

    private static void post(String name, Object value, boolean animate) {
        EventParams params = new EventParams();
        params.put("value", value);
        params.put("animate", animate);
        NotificationCenter.post(name, params);
    }
}
