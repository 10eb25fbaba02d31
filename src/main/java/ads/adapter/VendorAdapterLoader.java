/*
 * Maps an ad-type string such as "FOOBANNER" to an adapter class and loads it by reflection.
 * splitVendorType peels a known ad-type suffix off the end. adapterClassName keeps the first
 * character of the vendor prefix, lowercases the rest, appends that type's entry from
 * adapterSuffixByType and caches the full name. classForVendorType loads the class or returns
 * null. The cache and the suffix table are static and shared by all callers.
 */
package ads.adapter;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ads.util.DebugLog;

public class VendorAdapterLoader {

    /**
     * Keyed by the trimmed type exactly as given, so "FOOBANNER" and "FooBanner" get separate
     * entries; only non-empty names are stored.
     */
    public static final Map<String, String> classNameCache = new HashMap();
    /**
     * Its twelve keys match the twelve suffixes splitVendorType can return, so the lookup in
     * adapterClassName finds an entry for any successful split.
     */
    public static final Map<String, String> adapterSuffixByType = new HashMap();

    static {
        adapterSuffixByType.put("NATIVE", "NativeAdapter");
        adapterSuffixByType.put("BIDNATIVE", "bidNativeAdapter");
        adapterSuffixByType.put("INTERSTITIAL", "InterstitialAdapter");
        adapterSuffixByType.put("BIDINTERSTITIAL", "bidInterstitialAdapter");
        adapterSuffixByType.put("EXPRESS", "ExpressAdapter");
        adapterSuffixByType.put("NATIVEBANNER", "nativeBannerAdapter");
        adapterSuffixByType.put("BANNER", "BannerAdapter");
        adapterSuffixByType.put("BIDBANNER", "bidBannerAdapter");
        adapterSuffixByType.put("REWARDEDVIDEO", "RewardedVideoAdapter");
        adapterSuffixByType.put("BIDREWARDEDVIDEO", "bidRewardedVideoAdapter");
        adapterSuffixByType.put("BIDNATIVEBANNER", "bidNativeBannerAdapter");
        // SPLASH yields a name ending in "SplashAd" rather than "Adapter", for example "FOOSPLASH"
        // gives FooSplashAd.
        adapterSuffixByType.put("SPLASH", "SplashAd");
    }


    /**
     * Returns null for a null or empty type, for a type with no known suffix, and when
     * Class.forName fails, since every Throwable is caught.
     */
    public static Class<?> classForVendorType(String type) {

        if (DebugLog.isEnabled())
            DebugLog.log("AcbClassLoader classForVendorType begin  " + type);

        if (TextUtils.isEmpty(type))
            return null;

        try {
            String className = adapterClassName(type);
            if (!TextUtils.isEmpty(className))
                return Class.forName(className);
        } catch (Throwable throwable) {

        }
        return null;
    }


    /**
     * Builds and caches the adapter class name. The type must not be null. "FOOBANNER" becomes
     * "net.vallara.ads.adadapter.FooBannerAdapter.FooBannerAdapter". Empty results are not
     * cached, so an unknown type is parsed again on every call.
     */
    public static String adapterClassName(String type) {

        // Trimming before the cache lookup makes " FOOBANNER " and "FOOBANNER" share one entry.
        type = type.trim();

        String className = classNameCache.get(type);
        if (!TextUtils.isEmpty(className))
            return className;


        Pair<String, String> t = splitVendorType(type);

        // An empty prefix also ends here: "BANNER" alone splits to ("", "BANNER") and yields "".
        if (TextUtils.isEmpty(t.first) || TextUtils.isEmpty(t.second))
            return "";

        // vendor prefix in title case followed by the adapter suffix of the ad type

        String adapterName = t.first.substring(0, 1) +
                t.first.substring(1).toLowerCase(Locale.ENGLISH) +
                adapterSuffixByType.get(t.second);

        if (TextUtils.isEmpty(adapterName))
            return "";

        // The class has the same name as the package segment it sits in.
        String name = "net.vallara.ads.adadapter." + adapterName + "." + adapterName;

        classNameCache.put(type, name);

        return name;
    }

    /**
     * Each cut removes exactly the suffix length, for example 6 for SPLASH. Longer suffixes are
     * tested before the shorter ones they end with: "FOOBIDNATIVEBANNER" must match
     * BIDNATIVEBANNER first, or NATIVEBANNER would leave "FOOBID" as the vendor. Matching is
     * case-sensitive, and a type with no known suffix returns two empty strings.
     */
    public static Pair<String, String> splitVendorType(String type) {
        if (type.endsWith("SPLASH"))
            return new Pair<>(type.substring(0, type.length() - 6), "SPLASH");

        if (type.endsWith("BIDNATIVEBANNER"))
            return new Pair<>(type.substring(0, type.length() - 15), "BIDNATIVEBANNER");

        if (type.endsWith("NATIVEBANNER")) {
            return new Pair<>(type.substring(0, type.length() - 12), "NATIVEBANNER");
        }

        if (type.endsWith("BIDNATIVE")) {
            return new Pair<>(type.substring(0, type.length() - 9), "BIDNATIVE");
        }

        if (type.endsWith("BIDINTERSTITIAL")) {
            return new Pair<>(type.substring(0, type.length() - 15), "BIDINTERSTITIAL");
        }

        if (type.endsWith("BIDREWARDEDVIDEO")) {
            return new Pair<>(type.substring(0, type.length() - 16), "BIDREWARDEDVIDEO");
        }

        if (type.endsWith("BIDBANNER")) {
            return new Pair<>(type.substring(0, type.length() - 9), "BIDBANNER");
        }

        // Placed after BIDNATIVE so that "FOOBIDNATIVE" keeps "FOO" as its prefix.
        if (type.endsWith("NATIVE")) {
            return new Pair<>(type.substring(0, type.length() - 6), "NATIVE");
        }
        // Placed after NATIVEBANNER, BIDBANNER and BIDNATIVEBANNER, so only plain banners reach
        // this check.
        if (type.endsWith("BANNER")) {
            return new Pair<>(type.substring(0, type.length() - 6), "BANNER");
        }
        if (type.endsWith("INTERSTITIAL")) {
            return new Pair<>(type.substring(0, type.length() - 12), "INTERSTITIAL");
        }
        if (type.endsWith("REWARDEDVIDEO")) {
            return new Pair<>(type.substring(0, type.length() - 13), "REWARDEDVIDEO");
        }
        if (type.endsWith("EXPRESS")) {
            return new Pair<>(type.substring(0, type.length() - 7), "EXPRESS");
        }
        return new Pair<>("", "");
    }
}
