/*
 * Adds user identity, configuration flags, a segment and install-age fields to a JSON object. The
 * static setters persist values in PrefStore, and the instance getters read them back each time
 * attach runs. An event built after a setter call therefore carries the new value, and unset keys
 * fall back to "", 0 or false. The day and segment helpers derive numbers from a stored timestamp
 * and the pseudo id.
 */
package app.event.attach;

import app.tracking.ProviderHolder;
import app.tracking.identity.IdProvider;
import app.tracking.util.PrefStore;
import app.tracking.util.TimeUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAttacher {

    public void attach(JSONObject json) {
        // A JSONException from any put ends the chain, so the fields after it are left out.
        // day_from_install counts calendar days from the stored install timestamp to now. If
        // nothing was stored, the default of 0 makes it count the days since 1970.
        try {
            json
                    .put("user_id", getClientUserId())
                    .put("config_id", getUserConfigId())
                    .put("red_packet_system", isRedPacketSystem())
                    .put("level_lock", isLevelLock())
                    .put("unlock_ad", isUnlockAd())
                    .put("user_pseudo_id", getUserPseudoId())
                    .put("device_info_advertising_id", getAdvertisingId())
                    .put("user_segment", getUserSegment())
                    .put("day_from_install", daysBetween(getDayFromInstall(), System.currentTimeMillis()))
                    .put("free_dog", ProviderHolder.isFreeDogEnabled())
                    .put("play_guide_case", ProviderHolder.getPlayGuideCase())
                    .put("user_register_time", getFormattedRegisterTime())
                    .put("key_user_bonus_progress_value", ProviderHolder.getBonusProgress())
                    .put("luckydraw_popup_case", ProviderHolder.getLuckyDrawPopupCase())
                    .put("score_logic_case", ProviderHolder.getScoreLogicCase())
            ;
        } catch (JSONException e) {
        }
    }

    public final String getUserPseudoId() {
        return new IdProvider().getId();
    }

    public final String getAdvertisingId() {
        return new IdProvider().getId();
    }

    public final String getClientUserId() {
        return PrefStore.getInstance().getString("PREF_KEY_CLIENT_USER_ID", "");
    }

    public static void setClientUserId(String clientUserId) {
        // A null id is ignored, leaving the previous value in place, or "" if none was ever
        // stored.
        if (clientUserId != null) {
            PrefStore.getInstance().putString("PREF_KEY_CLIENT_USER_ID", clientUserId);
        }
    }

    public final int getUserConfigId() {
        return PrefStore.getInstance().getInt("PREF_KEY_USER_CONFIG_ID", 0);
    }

    public static void setUserConfigId(int userConfigId) {
        PrefStore.getInstance().putInt("PREF_KEY_USER_CONFIG_ID", userConfigId);
    }

    public final boolean isRedPacketSystem() {
        return (PrefStore.getInstance().getBoolean("PREF_KEY_RED_PACKET_SYSTEM", false));
    }

    public static void setRedPacketSystem(boolean redPacketSystem) {
        PrefStore.getInstance().putBoolean("PREF_KEY_RED_PACKET_SYSTEM", redPacketSystem);
    }

    public final boolean isLevelLock() {
        return (PrefStore.getInstance().getBoolean("PREF_KEY_LEVEL_LOCK", false));
    }

    public static void setLevelLock(boolean levelLock) {
        PrefStore.getInstance().putBoolean("PREF_KEY_LEVEL_LOCK", levelLock);
    }

    public final boolean isUnlockAd() {
        return (PrefStore.getInstance().getBoolean("PREF_KEY_UNLOCK_AD", false));
    }

    public static void setUnlockAd(boolean unlockAd) {
        PrefStore.getInstance().putBoolean("PREF_KEY_UNLOCK_AD", unlockAd);
    }

    public final long getDayFromInstall() {
        return PrefStore.getInstance().getLong("PREF_KEY_DAY_FROM_INSTALL", 0L);
    }

    public static void setDayFromInstall(long dayFromInstall) {
        PrefStore.getInstance().putLong("PREF_KEY_DAY_FROM_INSTALL", dayFromInstall);
    }

    public static int daysBetween(long timestamp1, long timestamp2) {
        return daysBetween(timestamp1, timestamp2, 0);
    }

    /**
     * Both times are snapped to the start of their shifted local day before subtracting, so the
     * result counts day boundaries rather than 24-hour spans. With shiftHour 0, 23:00 and 01:00
     * the next morning give 1. The absolute value makes the argument order irrelevant.
     */
    public static int daysBetween(long timestamp1, long timestamp2, int shiftHour) {
        Calendar day1 = getDayStart(timestamp1, shiftHour);
        Calendar day2 = getDayStart(timestamp2, shiftHour);
        return (int) (Math.abs(day1.getTimeInMillis() - day2.getTimeInMillis()) / (24 * 60 * 60 * 1000));
    }

    /**
     * With shiftHour 4, 02:30 on the 10th falls back to the 9th and returns the 9th at 00:00,
     * while 05:00 on the 10th returns the 10th at 00:00.
     */
    public static Calendar getDayStart(long timestamp, int shiftHour) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timestamp);
        // hours before shiftHour still count as the previous day
        if (day.get(Calendar.HOUR_OF_DAY) < shiftHour) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    public static String getFormattedRegisterTime() {
        long userRegisterTime = PrefStore.getInstance().getLong("PREF_KEY_USER_REGISTER_TIME", 0L);
        // An unset register time passes 0 to formatTime.
        return TimeUtils.formatTime(userRegisterTime);
    }

    public static void setUserRegisterTime(long userRegisterTime) {
        PrefStore.getInstance().putLong("PREF_KEY_USER_REGISTER_TIME", userRegisterTime);
    }

    public final int getUserSegment() {
        // Negating a negative hash and taking the remainder maps the pseudo id to a bucket: a hash
        // of -123456 becomes 123456, and 123456 % 10000 = 3456.
        int hashCode = getUserPseudoId().hashCode();
        if (hashCode <= 0) {
            hashCode = -hashCode;
        }
        return hashCode % 10000;
    }
}
