/*
 * Builds event parameter maps and reports ad events, ad chances and stored ad counts to the
 * logging and tracking helpers. logAdChance reports a chance as it happens with duration -1.
 * flushChances reports each entry in the shared activeChances map with the time since its start,
 * then empties the map. Per-placement counts live in preferences under AdsCount_ plus the
 * placement name; reportAdsCount writes them and reportDeadAds turns them into ad_discard events.
 * The duration helpers sort milliseconds into labeled second ranges.
 */
package ads.stats;

import android.widget.Toast;

import com.google.gson.JsonObject;

import ads.adapter.AdVendorConfig;
import ads.manager.AcbAdsManager;
import ads.placement.AdPlacement;
import ads.util.AdSessionUtil;
import ads.util.AdShowReporter;
import ads.util.DebugLog;
import ads.util.FileLogger;
import ads.util.MainThreadHelper;
import app.common.util.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class AdStats {
    /**
     * Static and shared by all callers; null values are skipped by flushChances.
     */
    public static Map<String, AdChance> activeChances = new HashMap<>();

    /**
     * Ids go to id0, id1 and id2; for arrays longer than three, id2 is rewritten with ids[2] each
     * time, so only the first three survive. A null or empty array gives id0 = defaultId.
     */
    public static void putAdIds(Map<String, String> params, String[] ids) {
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                if (i == 0) {
                    params.put("id0", ids[0]);
                } else if (i == 1) {
                    params.put("id1", ids[1]);
                } else {
                    params.put("id2", ids[2]);
                }
            }
        } else {
            params.put("id0", "defaultId");
        }
    }

    public static JsonObject toChanceJson(long duration) {
        JsonObject valueJson = new JsonObject();
        valueJson.addProperty("chance_duration", duration);
        return valueJson;
    }

    public static HashMap<String, String> toPlacementMap(AdVendorConfig ad) {
        HashMap<String, String> ret = new HashMap<>();
        ret.put("placement_name", ad.getPlacementName());
        ret.put("vendor", ad.getVendor().getName());
        ret.put("ad_type", ad.getAdType());
        putAdIds(ret, ad.getIds());
        return ret;
    }

    /**
     * Finds the half-open bucket [i, i+step) that holds value and returns its label. Example:
     * value 3.1, max 60, step 2 gives "2.0-4.0s". A value at or above maxRange, or below 0, falls
     * through to "60.0s-".
     */
    public static String formatChanceRange(double value, double maxRange, double rangeStep){
        String range = "";
        for (double i = 0; i < maxRange; i += rangeStep) {
            if (value >= i && value < i + rangeStep) {
                range = i + "-" + (i + rangeStep) + "s";
                return range;
            }
        }
        range = maxRange + "s-";
        return range;
    }

    public static String formatDuration(long duration){
        float d = duration / 1000.0f;
        return formatChanceRange(d, 60.f, 2.f);
    }

    public static String formatDurationShort(long duration){
        float d = duration / 1000.0f;
        return formatChanceRange(d, 30.0f, 2.0f);
    }

    /**
     * Uses half-second buckets up to 10 s: 700 ms gives "0.5-1.0s" and 12000 ms gives "10.0s-".
     */
    public static String formatDurationTiny(long duration){
        float d = duration / 1000.0f;
        return formatChanceRange(d, 10.0f, 0.5f);
    }

    // Reports every chance that is still open with its duration, then forgets them all.
    public static void flushChances() {
        if (!activeChances.isEmpty()) {
            for (Map.Entry<String, AdChance> entry : activeChances.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                String chance = entry.getKey();
                AdChance adChance = entry.getValue();
                // The duration runs from the chance's startTime to this flush.
                long duration = System.currentTimeMillis() - adChance.startTime;
                logDebug("\u8bf7\u786e\u4fdd logAdChanceStart\u3001logAdChanceEnd \u6210\u5bf9\u8c03\u7528\uff01AD Chance => " + chance);
                AdLogger.logEvent("AcbAds_AdChance", "ad_chance", chance + "$&" + duration);
                ads.stats.AdEventTracker.getInstance().trackEvent("ad_chance", buildChanceParams(adChance), toChanceJson(duration));
                AdShowReporter.reportChance(adChance, duration);
            }
            // Clearing after the loop rather than inside it avoids a
            // ConcurrentModificationException while iterating.
            activeChances.clear();
        }
    }

    public static Map<String, String> buildChanceParams(AdChance chance) {
        Map params = new HashMap();
        params.put("ad_type", chance.adType);
        params.put("ad_chance", chance.chance);
        return params;
    }

    public static void logAdShowFailed(AdVendorConfig ad) {
        AdStats.reportAdEvent("ad_show_failed", AdStats.toPlacementMap(ad), 1);
    }

    /**
     * A nonzero stored count is reported as that many ad_discard events with reason dead, then
     * reset to 0 so it is reported only once.
     */
    public static void reportDeadAds(AdPlacement placementName) {
        String adsCountKey = "AdsCount_" + placementName.getName();
        Integer count = PreferenceManager.getInstance().getInt(adsCountKey, 0);
        if (count != 0) {
            DebugLog.error("AcbAdPlacementController_AdsCount", "Dead Ads: " + count);
            Map chanceMap = new HashMap();
            chanceMap.put("placement_name", placementName.getName());
            chanceMap.put("reason", "dead");
            AdStats.reportAdEvent("ad_discard", chanceMap, count);
            PreferenceManager.getInstance().putInt(adsCountKey, 0);
        }
    }

    /**
     * Only a changed count is written, so the stored value is the last count seen for this
     * placement.
     */
    public static void reportAdsCount(AdPlacement placementName, int count) {
        String adsCountKey = "AdsCount_" + placementName.getName(),
                logString = "AcbAdPlacementController_AdsCount";
        int oldCount = PreferenceManager.getInstance().getInt(adsCountKey, 0);
        if (oldCount != count) {
            DebugLog.error(logString, "Count changed: " + oldCount + " to " + count);
            PreferenceManager.getInstance().putInt(adsCountKey, count);
        }
    }

    public static void logDebug(String msg) {
        if (DebugLog.isEnabled()) {
            toastAndLog(msg);
            FileLogger.writeLine(msg);
        }
    }

    public static void logChance(String msg) {
        toastAndLog(msg);
    }

    /**
     * Toast needs a Looper thread; logAdChance calls this from inside MainThreadHelper.
     */
    public static void toastAndLog(String msg) {
        Toast.makeText(AdSessionUtil.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        DebugLog.error(msg);
    }

    public static void logAdChance(final String chance, final String adType) {
        MainThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (AcbAdsManager.getInstance().isFakeAdsEnabled()) {
                    logChance("logAdChance AD Chance => " + chance);
                }
                ads.stats.AdEventTracker.getInstance().startChance(chance);
                AdLogger.logEvent("AcbAds_AdChance", "ad_chance", chance);
                AdChance chanceWithoutTime = new AdChance(chance, adType);
                ads.stats.AdEventTracker.getInstance().trackEvent("ad_chance", buildChanceMap(chanceWithoutTime), null);

                // -1 marks a chance reported as it happens, with no duration, unlike flushChances.
                ads.util.AdShowReporter.reportChance(chanceWithoutTime, -1L);
            }
        });
    }

    public static Map buildChanceMap(AdChance chance) {
        return buildChanceParams(chance);
    }

    /**
     * Posted to the main handler, so events are logged later and params should not be changed
     * after the call. Each event is logged times times, not at all if times is 0 or less, and not
     * at all when no event listener is set.
     */
    public static void reportAdEvent(final String eventName, final Map<String, String> params, final int times){
        MainThreadHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < times; i++) {
                    if (AcbAdsManager.eventListener != null) {
                        AdLogger.logMap(eventName, params);
                    }
                }
            }
        });
    }
}
