/*
 * Sets up AppsFlyer from remote config, records the install conversion data it delivers and
 * reports analytics about it once per install. init registers a listener; when a conversion
 * payload differs from the JSON stored in the "Appsflyer_SharedPreference" store,
 * reportInstallOnce saves the payload, logs click-to-install timings, resolves a sale point and
 * sends a summary event, then sets a flag so those steps do not repeat. loadInfo later rebuilds an
 * AttributionInfo2 from that stored JSON. The adset name parsers (age range, gender, "prd"
 * version) and the time bucket lookup are shared by loading and reporting.
 */
package app.attribution;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ihs.app.framework.HSApplication;

import app.common.util.PreferenceManager;

import app.stats.AnalyticsLogger;
import app.remoteconfig.RemoteConfig;
import framework.util.ConfigParser;
import app.tracking.util.TimeUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：
 * 1.初始化Appsflyer
 * 2.解析Appsflyer 并分析记录
 * 3.广告归因分析和广告投放结果分析
 */
public class AttributionManager {
    /**
     * Each entry is "unit_start-end" or "unit_start-uplimit-end" with unit s, m or d, read by
     * findRange; the end is exclusive, and "uplimit" entries are reported without their end, e.g.
     * "s_30-uplimit-60" covers 30 to 59 seconds and yields "s_30-uplimit".
     */
    public static final String[] CLICK_TO_INSTALL_RANGES = new String[]{
            "s_0-10",
            "s_10-20",
            "s_20-30",
            "s_30-uplimit-60",
            "m_1-5",
            "m_5-10",
            "m_10-60",
            "m_60-uplimit-1440",
            "d_1-2",
            "d_2-uplimit-1000"
    };

    /**
     * All buckets are in seconds; "s_downlimit-0" catches negative values, and the last bucket
     * ends at Integer.MAX_VALUE.
     */
    public static final String[] CLICK_TO_DOWNLOAD_RANGES = new String[]{
            "s_downlimit-0",
            "s_0-5",
            "s_5-10",
            "s_10-15",
            "s_15-30",
            "s_30-60",
            "s_60-uplimit-" + Integer.MAX_VALUE
    };


    /**
     * Created lazily by getInstance and holds the application context used by the instance
     * reporting methods.
     */
    public static AttributionManager instance;

    /**
     * Local switch; isEnabled also requires the remote config flag to be true.
     */
    public static boolean enabled = true;

    public Context context;

    public AttributionManager() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the application context is
     * kept instead of the caller's context, and later calls ignore their argument.
     */
    public static synchronized AttributionManager getInstance(Context context) {
        if (instance == null) {
            instance = new AttributionManager();
            instance.context = context.getApplicationContext();
        }


        return instance;
    }

    /**
     * Empty until saveSalePoint stores a value; it lives in the default preferences, not in the
     * AppsFlyer store.
     */
    public static String getSalePoint() {
        return PreferenceManager.getDefault().getString("libappframework_key_adset_salepoint", "");
    }

    public static void reportConversion(AttributionManager manager, Map<String, Object> response) {
        manager.reportInstallOnce(response);
    }

    /**
     * Matching is case-insensitive; any other value, including an empty string or null, maps to
     * UNKNOWN.
     */
    public static Attribution.AttributionInfo2.Status parseStatus(String status) {
        return "non-organic".equalsIgnoreCase(status) ?
                Attribution.AttributionInfo2.Status.NON_ORGANIC
                : ("organic".equalsIgnoreCase(status) ? Attribution.AttributionInfo2.Status.ORGANIC : Attribution.AttributionInfo2.Status.UNKNOWN);
    }

    /**
     * A missing or unparseable stored payload leaves jsonObject null, so the returned info keeps
     * its constructor defaults.
     */
    public static Attribution.AttributionInfo2 loadInfo(Context context) {
        PreferenceManager sp = PreferenceManager.of(context, "Appsflyer_SharedPreference");
        String data = sp.getString("libAppFramework_AppsFlyerPublisher", null);
        JSONObject jsonObject = null;

        try {
            if (data != null) {
                jsonObject = new JSONObject(data);
            }
        } catch (JSONException e) {
        }

        Attribution.AttributionInfo2 info = new Attribution.AttributionInfo2();
        //set values
        if (jsonObject != null) {
            info.setStatus(parseStatus(jsonObject.optString("af_status", "")));
            info.setMediaSource(jsonObject.optString("media_source", ""));
            // For campaign id, adset, ad id and adset id the "af_"-prefixed key wins and the plain
            // key is only a fallback when it is empty.
            String campaignId = jsonObject.optString("af_c_id", "");
            if (TextUtils.isEmpty(campaignId)) {
                campaignId = jsonObject.optString("campaign_id", "");
            }
            info.setCampaignId(campaignId);
            info.setCampaign(jsonObject.optString("campaign", ""));
            info.setAgency(jsonObject.optString("agency", ""));
            String adSet = jsonObject.optString("af_adset", "");
            if (TextUtils.isEmpty(adSet)) {
                adSet = jsonObject.optString("adset", "");
            }
            info.setAdGroup(jsonObject.optString("adgroup", ""));
            info.setAdGroupId(jsonObject.optString("adgroup_id", ""));
            info.setChannel(jsonObject.optString("af_channel", ""));
            info.setPaid(jsonObject.optBoolean("is_paid", false));
            info.setFacebook(jsonObject.optBoolean("is_fb", false));
            // Age range and gender come from the resolved adset name, not from separate payload
            // fields.
            info.setAgeRange(parseAgeRange(adSet));
            info.setGender(parseGender(adSet));

            String salePoint = getSalePoint();
            // A missing sale point is reported as "0", the same value parseProductVersion gives
            // when no version is found.
            info.setSalePoint(TextUtils.isEmpty(salePoint) ? "0" : salePoint);

            String adId = jsonObject.optString("af_ad_id", "");
            if (TextUtils.isEmpty(adId)) {
                adId = jsonObject.optString("ad_id", "");
            }

            info.setAdId(adId);
            info.setAdSet(adSet);

            String adSetId = jsonObject.optString("af_adset_id", "");
            if (TextUtils.isEmpty(adSetId)) {
                adSetId = jsonObject.optString("adset_id", "");
            }
            info.setAdSetId(adSetId);
            info.setRawData(jsonObject);
            // No fallback key here: a missing af_channel reads as "" and gives search false.
            info.setSearch("search".equalsIgnoreCase(jsonObject.optString("af_channel"))
                    || "uac_search".equalsIgnoreCase(jsonObject.optString("af_channel")));
            info.setValid(true);
        }
        return info;
    }

    public static boolean isEnabled() {
        // Both the local flag and the remote config switch (default true when absent) must be
        // true.
        return enabled && RemoteConfig.getBoolean(true, "libCommons", "Analytics", "EnableAppsFlyer");
    }

    /**
     * Spaces are removed and the name is wrapped in '-' so tokens at either end still match. A
     * bracketed "[18-24-F]" with three parts gives "18-24"; otherwise the first 1–2 digit token
     * bounded by '-' or '+' is returned without its leading sign, e.g. "US-25+-M" becomes
     * "-US-25+-M-", matches "-25+" and returns "25+". Anything else, or an empty name, gives
     * "unknown".
     */
    public static String parseAgeRange(String adset) {
        if (TextUtils.isEmpty(adset)) {
            return "unknown";
        } else {
            String m1 = "-" + adset.replaceAll(" ", "") + "-";
            if (m1.contains("[") && m1.contains("]")) {
                String m2 = m1.substring(m1.indexOf("[") + 1, m1.indexOf("]"));
                String[] segments = m2.split("-");
                if (segments.length == 3) {
                    return segments[0] + "-" + segments[1];
                }
            }

            Pattern pattern = Pattern.compile("(-|\\+)[0-9]{1,2}(-|\\+)");
            Matcher matcher = pattern.matcher(m1);
            boolean isFind = matcher.find();
            if (isFind) {
                String age = matcher.group(0);
                return age.startsWith("-") || age.startsWith("+") ? age.substring(1) : age;
            } else {
                return "unknown";
            }
        }
    }

    public static void init() {
        // Nothing is registered or started while AppsFlyer is disabled.
        if (!isEnabled()) {
            return;
        }
        String flurryKey = RemoteConfig.getString("libCommons", "Analytics", "FlyerKey");
        // Without a FlyerKey in remote config the SDK is neither configured nor started.
        if (TextUtils.isEmpty(flurryKey)) {
        } else { //有 FlyerKey 的时候注册回调
            AppsFlyerLib.getInstance().setHost("", "appsflyer-cn.com");
            // The SDK is told to wait for a customer user id before it reports; the callback
            // registered below supplies that id through setCustomerIdAndTrack.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);

            PreferenceManager sp = PreferenceManager.of(HSApplication.f(), "Appsflyer_SharedPreference");
            // The AppsFlyer UID is cached in the AppsFlyer store and rewritten only when the SDK
            // reports a different value.
            String appsflyerUid = sp.getString("LIBAPPFRAMEWORKAPPFLYERID", "");
            if (!TextUtils.equals(appsflyerUid, AppsFlyerLib.getInstance().getAppsFlyerUID(HSApplication.f()))) {
                sp.putString("LIBAPPFRAMEWORKAPPFLYERID", AppsFlyerLib.getInstance().getAppsFlyerUID(HSApplication.f()));
            }

            //注册回调
            AppsFlyerLib.getInstance().registerConversionListener(HSApplication.f(), new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {

                    // The new payload is serialised and compared with the stored JSON; an
                    // identical string means it was already handled, so nothing happens.
                    String oldResultStr = PreferenceManager.of(HSApplication.f(), "Appsflyer_SharedPreference").getString("libAppFramework_AppsFlyerPublisher", null);
                    JSONObject jsonObject = new JSONObject(map);
                    if (TextUtils.equals(jsonObject.toString(), oldResultStr)) {
                    } else {
                        // reportInstallOnce acts only on the first payload because of its recorded
                        // flag, but config refresh and the broadcast still run for every changed
                        // payload.
                        reportConversion(AttributionManager.getInstance(HSApplication.f()), map);
                        try {
                            // Refresh and broadcast share one try block, so an exception from
                            // either is logged under "refreshconfig" and the callback returns
                            // normally.
                            RemoteConfig.refresh();

                            Attribution.sendResultBroadcast();
                        } catch (Exception e) {
                            AnalyticsLogger.logEventWithPairs("Appsflyer_onInstallConversionFailure", false, "refreshconfig", Log.getStackTraceString(e));
                        }
                    }
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    // An empty reason is replaced with "empty_failreason" so the event always
                    // carries a value.
                    AnalyticsLogger.logEventWithPairs("Appsflyer_onInstallConversionFailure", false, "fail_Reason", TextUtils.isEmpty(errorMessage) ? "empty_failreason" : errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    map.toString();
                }

                @Override
                public void onAttributionFailure(String errorMsg) {
                }
            });
            // The conversion listener is registered before tracking starts with the FlyerKey.
            AppsFlyerLib.getInstance().startTracking((Application) HSApplication.f(), flurryKey);
            HSApplication.a(new HSApplication.h_2() {
                @Override
                public void a(String id) {
                    // The id passed to this callback becomes the AppsFlyer customer user id, which
                    // also triggers tracking.
                    AppsFlyerLib.getInstance().setCustomerIdAndTrack(id, HSApplication.f());
                }
            });
        }
    }


    /**
     * Checks run in a fixed order and the first hit wins: a bracketed "[a-b-F]" or "[a-b-M]" third
     * part, then the CJK markers tested below, then a token bounded by '-' or '+'. Male tokens are
     * tested before female ones, and W also counts as female, e.g. "US-25-m" is wrapped to
     * "-US-25-m-", matches "-m-" and gives MALE. An empty name gives UNKNOWN.
     */
    public static Attribution.AttributionInfo2.Gender parseGender(String adset) {
        if (TextUtils.isEmpty(adset)) {
            return Attribution.AttributionInfo2.Gender.UNKNOWN;
        } else {
            String m1 = "-" + adset.replaceAll(" ", "") + "-";
            String m2;
            String[] segments;
            if (m1.contains("[") && m1.contains("]")) {
                m2 = m1.substring(m1.indexOf("[") + 1, m1.indexOf("]"));
                segments = m2.split("-");
                if (segments.length == 3) {
                    if ("F".equals(segments[2].toUpperCase())) {
                        return Attribution.AttributionInfo2.Gender.FEMALE;
                    }

                    if ("M".equals(segments[2].toUpperCase())) {
                        return Attribution.AttributionInfo2.Gender.MALE;
                    }
                }
            }

            // Everything except letters, digits, CJK characters and parentheses is stripped, so
            // the CJK markers match whatever separators surround them.
            m2 = m1.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "");
            if (m2 != null) {
                if (m2.contains("男")) {
                    return Attribution.AttributionInfo2.Gender.MALE;
                }

                if (m2.contains("女")) {
                    return Attribution.AttributionInfo2.Gender.FEMALE;
                }
            }

            // -M- Male
            // -F- Female
            Pattern pattern = Pattern.compile("(-|\\+)(M|m|male|Male|MALE)(-|\\+)");
            Matcher matcher = pattern.matcher(m1);
            if (matcher.find()) {
                return Attribution.AttributionInfo2.Gender.MALE;
            } else {
                pattern = Pattern.compile("(-|\\+)(W|w|F|f|Female|female|FEMALE)(-|\\+)");
                matcher = pattern.matcher(m1);
                return (matcher.find() ? Attribution.AttributionInfo2.Gender.FEMALE : Attribution.AttributionInfo2.Gender.UNKNOWN);
            }
        }
    }


    /**
     * Entries are checked in array order and the first match wins; s bounds are seconds, m bounds
     * are multiplied by 60 and d bounds by 86400, with start inclusive and end exclusive. E.g. 90
     * with CLICK_TO_INSTALL_RANGES fails every s bucket, then 60 ≤ 90 < 300 matches "m_1-5". No
     * match, such as a negative value against the install ranges, returns "".
     */
    public final String findRange(long targetValue, String[] rangeStrings) {
        long rangeStart, rangeEnd;
        for (String range : rangeStrings) {
            String[] rangeInfo = range.split("_");
            String[] rangeValue = rangeInfo[1].split("-");
            // The downlimit entry returns the whole entry string, so negative values are reported
            // as "s_downlimit-0".
            if (rangeValue[0].equals("downlimit")) {
                if (targetValue < 0) { // 考虑点击时间大于安装时间的情况
                    return range;
                }
            } else {
                rangeStart = Long.valueOf(rangeValue[0]);
                rangeEnd = Long.valueOf(rangeValue.length == 2 ? rangeValue[1] : rangeValue[2]);
                if ("s".equals(rangeInfo[0])) {
                    if (targetValue >= rangeStart && targetValue < rangeEnd) {
                        return rangeInfo[0] + "_" + rangeValue[0] + "-" + rangeValue[1];
                    }
                } else if ("m".equals(rangeInfo[0])) {
                    if (targetValue >= rangeStart * 60 && targetValue < rangeEnd * 60) {
                        return rangeInfo[0] + "_" + rangeValue[0] + "-" + rangeValue[1];
                    }
                } else if ("d".equals(rangeInfo[0])) {
                    if (targetValue >= rangeStart * 60 * 60 * 24 && targetValue < rangeEnd * 60 * 60 * 24) {
                        return rangeInfo[0] + "_" + rangeValue[0] + "-" + rangeValue[1];
                    }
                }
            }
        }
        return "";
    }

    /**
     * Takes the run of digits and dots right after the first "prd" and returns it only if the
     * whole run is an integer or a dotted version. E.g. "US-prd3.2-M" gives "3.2", while "prd1..2"
     * finds only "1", which does not equal the run, so "0" is returned; no "prd", or no digits
     * after it, also gives "0".
     */
    public final String parseProductVersion(String oldString) {
        int prdPosition = oldString.indexOf("prd");
        if (prdPosition != -1) {
            prdPosition = prdPosition + 3;
            String productInfo = oldString.substring(prdPosition);
            if (!TextUtils.isEmpty(productInfo)) {
                StringBuilder tempString = new StringBuilder();
                for (Character c : productInfo.toCharArray()) {
                    if ((c >= '0' && c <= '9') || c.equals('.')) {
                        tempString.append(c);
                    } else {
                        break;
                    }
                }
                Pattern pattern = Pattern.compile("((\\d+\\.)+\\d+)|\\d+");
                Matcher matcher = pattern.matcher(tempString.toString());
                boolean isFind = matcher.find();
                if (isFind && tempString.toString().equals(matcher.group(0))) {
                    return tempString.toString();
                }
                return "0";
            }
        }
        return "0";
    }

    /**
     * Runs once per install, tracked by the HasReportAppsflyerClickEvent flag. It parses
     * click_time and install_time from the payload with the "yyyy-MM-dd HH:mm:ss" pattern and
     * compares them with the package's first install time, logging two "lib_1" events with
     * bucketed durations.
     */
    public final void logClickToInstall(Map<String, Object> clickInfoMap) {
        if (clickInfoMap == null || clickInfoMap.size() == 0) {
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        PreferenceManager sp = PreferenceManager.of(context, "Appsflyer_SharedPreference");
        if (sp.getBoolean("HasReportAppsflyerClickEvent", false)) {
            return;
        }

        long applicationInstalledTime = 0;
        final String clickTime = ConfigParser.getString(clickInfoMap, "click_time", new String[0]);
        final String installTime = ConfigParser.getString(clickInfoMap, "install_time", new String[0]);
        String message = "ClickTime: " + clickTime;
        message = "InstallTime: " + installTime;

        if (!TextUtils.isEmpty(clickTime) && !TextUtils.isEmpty(installTime)) {
            try {
                PackageManager packageManager = HSApplication.f().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(HSApplication.f().getPackageName(), 0);
                applicationInstalledTime = TimeUtils.normalize(packageInfo.firstInstallTime);
                message = "FirstInstallTime: " + dateFormat.format(applicationInstalledTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Without package info the method returns before setting the flag.
                return;
            }

            // The ParsePosition form returns null instead of throwing when the text does not match
            // the pattern.
            final Date clickDate = dateFormat.parse(clickTime, new ParsePosition(0));
            if (clickDate == null) {
                message = "ClickTimeNoResolved: " + clickTime;
            }
            final Date installDate = dateFormat.parse(installTime, new ParsePosition(0));
            if (installDate == null) {
                message = "InstallTimeNoResolved: " + installTime;
            }

            if (clickDate != null && installDate != null) {
                // Durations are whole seconds, e.g. click 10:00:00 and install 10:01:30 give 90,
                // which findRange places in "m_1-5".
                long clickToInstallTime = (installDate.getTime() - clickDate.getTime()) / 1000;
                // Negative when the click time is later than the first install time, which the
                // download ranges map to "s_downlimit-0".
                long clickToDownloadTime = (applicationInstalledTime - clickDate.getTime()) / 1000;
                String temp = findRange(clickToInstallTime, CLICK_TO_INSTALL_RANGES);
                if (TextUtils.isEmpty(temp)) {
                    message = "ClickToInstallTime - empty: " + clickToInstallTime;
                } else {
                    message = "ClickToInstallTime: " + temp;
                }
                Map<String, Object> logInfoMap = new HashMap<>();
                logInfoMap.put("clicktoinstall", temp);
                // The event is logged even when no bucket matched, with an empty value.
                AnalyticsLogger.logEventWithValues("lib_1", logInfoMap);

                temp = findRange(clickToDownloadTime, CLICK_TO_DOWNLOAD_RANGES);
                if (TextUtils.isEmpty(temp)) {
                    message = "ClickToDownloadTime - empty: " + clickToDownloadTime;
                } else {
                    message = "ClickToDownloadTime: " + temp;
                }
                logInfoMap = new HashMap<>();
                logInfoMap.put("clicktodownloadtime", temp);
                AnalyticsLogger.logEventWithValues("lib_1", logInfoMap);

                // The flag is set only after both events, so a payload whose times fail to parse
                // leaves it unset.
                sp.putBoolean("HasReportAppsflyerClickEvent", true);
            }

        }
    }

    /**
     * Each step sits in its own try block, so a failure in one is logged with a step label
     * ("recordFlyerMessage", "logAppsFlyerEvent", "logflurry") and the later steps still run.
     * saveConversionData runs first so loadInfo can read the payload.
     */
    public final void reportInstallOnce(Map<String, Object> conversionInfoMap) {
        PreferenceManager sp = PreferenceManager.of(context, "Appsflyer_SharedPreference");
        boolean hasRecordedConversionMessage = sp.getBoolean("libappframework_key_appsflyer_recorded", false);
        if (!hasRecordedConversionMessage) {
            try {
                saveConversionData(conversionInfoMap);
            } catch (Exception e) {
                AnalyticsLogger.logEventWithPairs("Appsflyer_onInstallConversionFailure", false, "recordFlyerMessage", Log.getStackTraceString(e));
            }

            try {
                logClickToInstall(conversionInfoMap);
                // saveSalePoint runs before the summary below, so the sale point check there sees
                // any value it just stored.
                saveSalePoint(conversionInfoMap);
            } catch (Exception e) {
                AnalyticsLogger.logEventWithPairs("Appsflyer_onInstallConversionFailure", false, "logAppsFlyerEvent", Log.getStackTraceString(e));
            }

            try {
                String adSet = ConfigParser.getString(conversionInfoMap, "af_adset_id", new String[0]);
                if (TextUtils.isEmpty(adSet)) {
                    adSet = ConfigParser.getString(conversionInfoMap, "adset_id", new String[0]);
                }
                HashMap<String, String> flurryInfo = new HashMap<>();
                if (!TextUtils.isEmpty(adSet)) {
                    flurryInfo.put("adset_id", adSet);
                }

                // adSet is reused and from here holds the adset name, which the age, gender and
                // sale point checks below parse.
                adSet = ConfigParser.getString(conversionInfoMap, "af_adset", new String[0]);
                if (TextUtils.isEmpty(adSet)) {
                    adSet = ConfigParser.getString(conversionInfoMap, "adset", new String[0]);
                }
                if (!TextUtils.isEmpty(adSet)) {
                    flurryInfo.put("adset", adSet);
                }

                // Builds "{key:value,...}" with the trailing comma removed, e.g. a single entry
                // af_status=Organic gives "{af_status:Organic}"; an empty map gives "no value".
                StringBuilder mapSpinString = new StringBuilder();
                if (conversionInfoMap != null) {
                    try {
                        Iterator map = conversionInfoMap.entrySet().iterator();

                        while (map.hasNext()) {
                            Map.Entry key = (Map.Entry) map.next();
                            // A non-String key makes this cast throw; the inner catch then leaves
                            // "result" out and the event is still sent.
                            mapSpinString.append((String) key.getKey() + ":" + key.getValue() + ",");
                        }

                        int len = mapSpinString.length();
                        String result;
                        if (len > 0) {
                            mapSpinString.deleteCharAt(mapSpinString.length() - 1);
                            result = "{" + mapSpinString + "}";
                        } else {
                            result = "no value";
                        }
                        flurryInfo.put("result", result);
                    } catch (Exception e) {
                        // the raw result summary is optional; the adset checks below still run
                    }
                }

                // Each field below is added only when that value could not be resolved, carrying
                // the adset name or "adset_null" when it is empty.
                if ("unknown".equals(parseAgeRange(adSet))) {
                    flurryInfo.put("adset_age", TextUtils.isEmpty(adSet) ? "adset_null" : adSet);
                }

                if (Attribution.AttributionInfo2.Gender.UNKNOWN == parseGender(adSet)) {
                    flurryInfo.put("adset_gendor", TextUtils.isEmpty(adSet) ? "adset_null" : adSet);
                }

                if ("0".equals(getSalePoint()) || TextUtils.isEmpty(getSalePoint())) {
                    flurryInfo.put("adset_sale_point", TextUtils.isEmpty(adSet) ? "adset_null" : adSet);
                }
                AnalyticsLogger.logEventWithParams("APPSFLYER_CALLBACK_RESULT", false, flurryInfo);
            } catch (Exception e) {
                AnalyticsLogger.logEventWithPairs("Appsflyer_onInstallConversionFailure", false, "logflurry", Log.getStackTraceString(e));
            }

            // The flag is set even when earlier steps failed, so these reports are attempted at
            // most once until the preferences are cleared.
            sp.putBoolean("libappframework_key_appsflyer_recorded", true);
        }
    }

    /**
     * A sale point is resolved only once: any stored value, including "0", makes later calls
     * return early.
     */
    public final void saveSalePoint(Map<String, Object> conversionInfoMap) {
        if (conversionInfoMap == null || conversionInfoMap.size() == 0) {
            return;
        }
        String salePoint = getSalePoint();
        if (!TextUtils.isEmpty(salePoint)) {
            return;
        }
        String adSet = ConfigParser.getString(conversionInfoMap, "af_adset", new String[0]);
        // A literal "null" af_adset is treated as missing and the plain adset key is read instead.
        if (TextUtils.isEmpty(adSet) || "null".equalsIgnoreCase(adSet)) {
            adSet = ConfigParser.getString(conversionInfoMap, "adset", new String[0]);
        }
        if (TextUtils.isEmpty(adSet)) {
            return;
        }

        // parseProductVersion yields "0" for names without a usable version, and "0" is stored
        // like any other value.
        salePoint = parseProductVersion(adSet);

        Map<String, String> logInfo = new HashMap<>();
        logInfo.put("AdSet", adSet);
        logInfo.put("SalePoint", salePoint);
        AnalyticsLogger.logEventWithParams("ResolvedSalePoint", false, logInfo);

        PreferenceManager.getDefault().putString("libappframework_key_adset_salepoint", salePoint);

    }

    /**
     * The whole map is stored as JSON under the key that loadInfo and the listener comparison
     * read; an empty or null map stores nothing.
     */
    public final void saveConversionData(Map<String, Object> conversionInfoMap) {
        if (conversionInfoMap == null || conversionInfoMap.size() == 0) {
            return;
        }

        PreferenceManager sp = PreferenceManager.of(context, "Appsflyer_SharedPreference");
        JSONObject jsonObject = new JSONObject(conversionInfoMap);

        sp.putString("libAppFramework_AppsFlyerPublisher", jsonObject.toString());
        Map<String, String> appsRawInfo = new HashMap<>();
        String info = ConfigParser.getString(conversionInfoMap, "af_status", new String[0]);
        if (!TextUtils.isEmpty(info)) {
            appsRawInfo.put("af_status", info);
        }

        info = ConfigParser.getString(conversionInfoMap, "media_source", new String[0]);
        if (!TextUtils.isEmpty(info)) {
            appsRawInfo.put("media_source", info);
        }

        // campaign_id prefers af_c_id and falls back to campaign_id, matching loadInfo.
        info = ConfigParser.getString(conversionInfoMap, "af_c_id", new String[0]);
        if (TextUtils.isEmpty(info)) {
            info = ConfigParser.getString(conversionInfoMap, "campaign_id", new String[0]);
        }
        if (!TextUtils.isEmpty(info)) {
            appsRawInfo.put("campaign_id", info);
        }

        info = ConfigParser.getString(conversionInfoMap, "campaign", new String[0]);
        if (!TextUtils.isEmpty(info)) {
            appsRawInfo.put("campaign", info);
        }

        info = ConfigParser.getString(conversionInfoMap, "agency", new String[0]);
        if (!TextUtils.isEmpty(info)) {
            appsRawInfo.put("agency", info);
        }

        info = ConfigParser.getString(conversionInfoMap, "af_siteid", new String[0]);
        if (!TextUtils.isEmpty(info)) {
            appsRawInfo.put("af_siteid", info);
        }

        info = ConfigParser.getString(conversionInfoMap, "af_channel", new String[0]);
        if (!TextUtils.isEmpty(info)) {
            appsRawInfo.put("af_channel", info);
        }

        // The event is sent only when at least one of the listed fields is non-empty.
        if (appsRawInfo.size() > 0) {
            AnalyticsLogger.logEventWithParams("AppsFlyerDeepLinkEvent", false, appsRawInfo);
        }
    }

}
