package app.farm;

import framework.bundle.EventParams;
import framework.notification.NotificationCenter;

/**
 * Pushes a dialog's final values to the farm screen.
 */
public class HomeStateSync {

    public static void updateCoin(int totalCoin) {
        PageTracker.updateCoin(totalCoin, false);
    }

    /** The bonus-dog progress (a fraction) grew to progress. */
    public static void updateProgress(float progress) {
        EventParams params = new EventParams();
        params.put("value", progress);
        NotificationCenter.post(PageTracker.NOTIFICATION_BONUS_PROGRESS_UPDATE, params);
    }
}
