/*
 * Stores the bonus progress as a fraction in preferences and reports milestones. updateProgress
 * saves the new value, schedules a toast that shows it as a percentage one second later, and
 * passes it to BonusDogReport. The report turns the value into an event name for the highest
 * threshold reached, from 50% to 95%, and logs it with the current day and hour through
 * PreferenceManager.runOnce.
 */
package app.bonus;

import android.text.TextUtils;
import android.widget.Toast;

import com.beltavik.richman.cn.R;
import com.ihs.app.framework.HSApplication;

import app.stats.AnalyticsLogger;
import app.util.AppTimeStore;
import app.util.ToastUtil;
import app.common.util.PreferenceManager;
import app.autopilot.topic.ThreadUtils;

public class BonusDog {

    public static float getBonusProgress() {
        // Returns 0 when no progress has been stored yet.
        float progress = PreferenceManager.getInstance().getFloat("bonus_dog_progress", 0f);
        return progress;
    }

    public static void setBonusProgress(float progress) {
        PreferenceManager.getInstance().putFloat("bonus_dog_progress", progress);
    }

    public static void updateProgress(float value) {
        // The toast shows value * 100, so 0.73 fills the format string as 73.0, one second after
        // the progress is saved.
        ThreadUtils.postDelayed(() -> ToastUtil.show(String.format(HSApplication.f().getString(R.string.bonus_dog_progress_updated), value * 100), Toast.LENGTH_LONG), 1_000L);
        setBonusProgress(value);
        BonusDogReport.reportProgress(value);
    }

    public static class BonusDogReport {

        public static String reachLabel(float progress) {
            // Event name for the highest progress threshold reached
            if (progress < 0.5) {
                return null;
            }
            // Thresholds are checked from the highest down, so only the top one reached is named;
            // 0.87 fails 0.95 and 0.9 and passes 0.8, giving BonusDog_Reach80%.
            String reportName = "BonusDog_Reach";
            if (progress >= 0.95f) {
                reportName += "95%";
            } else if (progress >= 0.9f) {
                reportName += "90%";
            } else if (progress >= 0.8) {
                reportName += "80%";
            } else if (progress >= 0.7f) {
                reportName += "70%";
            } else if (progress >= 0.6) {
                reportName += "60%";
            } else if (progress >= 0.5) {
                reportName += "50%";
            }
            return reportName;
        }

        public static void reportProgress(float progress) {
            String reportName = reachLabel(progress);

            // reachLabel returns null below 0.5, so nothing is logged for low progress.
            if (TextUtils.isEmpty(reportName)) {
                return;
            }

            // The event name is also the runOnce key, so each threshold has its own key.
            PreferenceManager.getInstance().runOnce(() -> {
                AnalyticsLogger.logEventWithPairs(reportName, true, "bonus_progress_day", AppTimeStore.getDay() + "", "bonus_progress_hour", AppTimeStore.getHour() + "");
                String message = "bonus_progress_day = " + AppTimeStore.getDay() + "   bonus_progress_hour = " + AppTimeStore.getHour();
            }, reportName);
        }
    }
}
