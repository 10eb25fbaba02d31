/*
 * Turns remote config into feature-lock data. isFeatureLockEnabled combines a remote boolean with
 * the lock-screen switch. getLockedFeatures maps each config entry under
 * Application/LevelLock/LockFeature to a LockedFeature holding its name and unlock level. The
 * three named lookups each fetch that list again and return the first entry whose name matches, or
 * null.
 */
package app.redpacket.anim;

import app.remoteconfig.RemoteConfig;
import app.config.LockScreenConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeatureLockUtil {
    public static boolean isFeatureLockEnabled() {
        boolean enabled = RemoteConfig.getBoolean(new String[]{});
        // The lock counts as enabled only when both values are true; if the remote value is false,
        // the lock-screen switch is not read because && short-circuits.
        return enabled && LockScreenConfig.isLockSwitch();
    }

    public static List<LockedFeature> getLockedFeatures() {
        // Each entry is expected to be a map holding a "Feature" string and a "Level" number.
        List<Map<String, Object>> maps = RemoteConfig.getList("Application", "LevelLock", "LockFeature");
        // Sizing the list to the entry count avoids regrowth; an empty config gives an empty list.
        List<LockedFeature> lockedFeatures = new ArrayList<>(maps.size());
        for (Map<String, Object> map : maps) {
            LockedFeature lockedFeature = new LockedFeature();
            lockedFeature.setFeatureName((String) map.get("Feature"));
            // Unboxing through the (int) cast throws NullPointerException when "Level" is absent
            // and ClassCastException when it is not an Integer.
            lockedFeature.setUnlockLevel((int) map.get("Level"));
            lockedFeatures.add(lockedFeature);
        }
        return lockedFeatures;
    }

    public static LockedFeature getLuckyDrawLock() {
        List<LockedFeature> lockedFeatures = getLockedFeatures();
        LockedFeature result = null;
        // The scan stops at the first "LuckyDraw" entry, so later duplicates are ignored; with no
        // match the method returns null, and callers must check for it.
        for (LockedFeature lockedFeature : lockedFeatures) {
            if ("LuckyDraw".equals(lockedFeature.getFeatureName())) {
                result = lockedFeature;
                break;
            }
        }
        return result;
    }

    public static LockedFeature getTreasureLock() {
        List<LockedFeature> lockedFeatures = getLockedFeatures();
        LockedFeature result = null;
        for (LockedFeature lockedFeature : lockedFeatures) {
            // Same first-match-or-null rule, keyed on "Treasure".
            if ("Treasure".equals(lockedFeature.getFeatureName())) {
                result = lockedFeature;
                break;
            }
        }
        return result;
    }

    public static LockedFeature getRedPacketRainLock() {
        List<LockedFeature> lockedFeatures = getLockedFeatures();
        LockedFeature result = null;
        for (LockedFeature lockedFeature : lockedFeatures) {
            // Same first-match-or-null rule, keyed on "RedPacketRain".
            if ("RedPacketRain".equals(lockedFeature.getFeatureName())) {
                result = lockedFeature;
                break;
            }
        }
        return result;
    }
}
