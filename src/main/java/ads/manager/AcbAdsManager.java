/*
 * Holds the process-wide state of the ad SDK and drives its startup: the initialization flag, GDPR
 * user and consent codes, the OAID, the user agent, the parsed config map and the placement
 * manager. init(Application, listener) posts an InitTask to MainThreadHelper. That task sets up
 * preferences and the OAID, then posts an AdConfigTask, which calls loadConfig, initUserAgent and
 * initCanary and sets initialized. A PostInitTask then runs the requests that were queued in the
 * meantime. Until initialized is true, loadAd and preloadAd only queue work in pendingTasks and
 * return false.
 */
package ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.os.TraceCompat;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ad.adcaffe.network.AdCaffeManager;
import com.ihs.app.framework.HSApplication;

import app.common.util.PreferenceManager;

import ads.manager.core.ad.AdRequest;
import ads.manager.core.ad.AdType;
import ads.manager.core.ad.server.AdServerConfig;
import ads.manager.core.ad.server.BuildInfo;
import ads.manager.core.adapter.ActivityTracker;
import ads.manager.core.adapter.AdapterManager;
import ads.manager.core.adapter.sdk.GoldenEyeSdk;
import ads.stats.AdEventTracker;
import ads.manager.core.adapter.stats.ConfigTraces;
import ads.stats.PerformanceTracer;
import ads.util.AdSessionUtil;
import ads.util.AdShowReporter;
import ads.util.DebugLog;
import ads.util.JsonParser;
import ads.util.JsonUtil;
import ads.util.MainThreadHelper;
import ads.util.ProviderCaller;
import ads.util.RawResourceReader;
import ads.util.TaskDispatcher;
import ads.manager.core.common.AdConstants;
import ads.manager.core.express.AdLoaderManager;
import ads.manager.core.interstitial.InterstitialManager;
import ads.manager.core.nativead.ActivityRegistry;
import ads.manager.core.rewarded.AdManager;
import ads.manager.remote.config.PlacementManager;

import device.identifier.oaid.core.helper.OaidHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import net.vallara.AcbAdsProvider;
import net.vallara.ads.R;
import net.vallara.canary.Canary;

import org.json.JSONObject;

/**
 * GoldenEye Ads entry point
 */
public class AcbAdsManager
{
    /**
     * Set to true only by AdConfigTask, after loadConfig succeeds. It is volatile so that callers
     * of loadAd and preloadAd on other threads see the change, and InitTask returns early once it
     * is true.
     */
    public volatile boolean initialized = false;

    /**
     * Collects load and preload requests made before initialization; PostInitTask drains it once.
     */
    public PendingTaskQueue pendingTasks  = new PendingTaskQueue();
    /**
     * isGdprConsentGranted treats 1 as granted and updateTraceState treats 2 as the case that
     * disables tracking; the starting value 3 is neither.
     */
    public volatile int      gdprConsentState     = 3;
    /**
     * Only the value 4 makes isGdprUser true. With the starting value 6, consent counts as granted
     * whatever gdprConsentState holds.
     */
    public volatile int      gdprUser     = 6;
    public volatile boolean          tridentEnabled = true;
    public volatile boolean          fakeMode = false;
    public String            countryCode;
    public volatile String   userAgent;

    /**
     * Null until loadConfig parses the raw app resource; checkSupportedApp reads its bundle_id
     * list.
     */
    public Map<String, ?>    adConfig;
    public String            appVersion;
    public String            sdkVersion;
    public long              initTime;
    public PlacementManager          placementManager;

    /**
     * retryCount and timeout are only stored here, through setRetryConfig, and read back through
     * the getters.
     */
    public int retryCount = 200;
    public int timeout = 20;
    /**
     * InitTask assigns this to a per-process file named "<process name>_oaid"; loadOaid and
     * oaidCallback dereference it, so they must not run before that assignment.
     */
    public SharedPreferences prefs;
    /**
     * Static, so it is shared by all callers. It stays empty until loadOaid finds a cached value
     * or oaidCallback receives one.
     */
    public static String oaid = "";
    public static EventListener eventListener;
    /**
     * loadConfig uses this in place of the configured ETL URL only when it is longer than one
     * character.
     */
    public static String etlUrlOverride = "";

    public AcbAdsManager()
    {
    }

    /**
     * The instance is created when this holder class is first loaded, that is, on the first
     * getInstance call.
     */
    public static class SingletonHolder
    {
        public static final AcbAdsManager instance = new AcbAdsManager();

        public static AcbAdsManager get()
        {
            return instance;
        }
    }



    /**
     * Returns its argument unchanged, so callers can assign and use the value in one expression.
     */
    public static String setOaid(String oaid) {
        AcbAdsManager.oaid = oaid;
        return oaid;
    }

    public static String getOaid()
    {
        return oaid;
    }

    public static AcbAdsManager getInstance()
    {
        return SingletonHolder.get();
    }

    public static String getOaidStatic()
    {
        return oaid;
    }

    /**
     * InitTask calls this at the start of every run, even when the SDK is already initialized.
     * Through reflection it makes a hidden platform constructor accessible and sets
     * mHiddenApiWarningShown to true on the current ActivityThread. Each step catches its own
     * exception, so a failure in the first does not skip the second.
     */
    public final void init(){
        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class).setAccessible(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The count comes first and the timeout second, the reverse of the order in which the fields
     * are assigned.
     */
    public void setRetryConfig(int count, int timeout){
        this.timeout = timeout;
        this.retryCount = count;
    }

    public void onActivityResumed(Activity activity)
    {
        ActivityTracker.onResume(activity);
    }

    /**
     * AdConfigTask calls this on the main handler, after loadConfig has succeeded. The order is:
     * start Canary on a background task, initialize the adapters, set the tracking state, pass
     * consent to the adapters, then start the four ad loaders. Exceptions from the AdapterManager
     * calls are swallowed, so the loaders still start when an adapter fails.
     */
    public final void initCanary(final Application application)
    {
        TaskDispatcher.postAsync(new Runnable()
        {
            @Override
            public void run()
            {
                Canary.install(application, "5.14.4.cn.alpha17", 1597394239429L);
            }
        }, "Canary");

        // Obtains the tracker singleton before updateTraceState and preloadPlacement use it.
        AdEventTracker.getInstance();

        final String sectionTag = "Trace#0" + AcbAdsManager.class.getSimpleName();
        TraceCompat.beginSection(sectionTag);
        try
        {
            AdapterManager.init(application);
        }
        catch (Exception e)
        {

        }
        finally
        {
            TraceCompat.endSection();
        }

        // Tracking is switched on or off from the current GDPR state before the adapters receive
        // consent.
        updateTraceState();
        // Passes the static OAID, which can still be empty if the asynchronous fetch started in
        // loadOaid has not returned.
        preloadPlacement(this.oaid);

        TraceCompat.beginSection("Trace#01" + AcbAdsManager.class.getSimpleName());
        try
        {
            AdapterManager.setConsentGranted(isGdprConsentGranted());
        }
        catch (Exception e)
        {

        }
        finally
        {
            TraceCompat.endSection();
        }

        // The loaders start only after the adapters have their consent state.
        InterstitialManager.getInstance().getLoader().start();

        AdManager.getInstance().getLoader().start();

        ActivityRegistry.getInstance().getLoader().start();

        AdLoaderManager.getInstance().getLoader().start();
    }

    /**
     * synchronized guards only the posting; the work runs later on the main-thread helper, so this
     * method returns before initialization is done. InitTask's early return checks initialized,
     * which AdConfigTask sets later, so a second InitTask that runs before then repeats the setup.
     */
    public synchronized void init(final Application application, InitListener listener) {
        final InitTask command = new InitTask(this, application, listener);
        MainThreadHelper.getInstance().postTask(command);
    }

    /**
     * Throws a RuntimeException when the config has no bundle_id list or the list lacks this
     * package. For example, package "a.b" with bundle_id ["a.c"] throws. loadConfig calls this
     * outside its try block, so the exception escapes loadConfig instead of turning into a false
     * result.
     */
    public final void checkSupportedApp(Context context)
    {
        String packageName = context.getPackageName();
        ArrayList<String> packageNames = (ArrayList<String>) JsonUtil.getList(adConfig, new String[]{"bundle_id"});
        if (null == packageNames || !packageNames.contains(packageName))
        {
            DebugLog.e("AcbAds", "not support the app!");
            throw new RuntimeException("not support the app!");
        }
    }

    /**
     * Forwards every value change from HSApplication to AcbAdsProvider. Throwable is swallowed so
     * that a failure here does not stop InitTask.
     */
    public void initHsApplication()
    {
        try
        {
            HSApplication.setValueListener(new HSApplication.ValueListener()
            {
                @Override
                public void onValueChanged(String s)
                {
                    AcbAdsProvider.updateValue(s);
                }
            });
        }
        catch (Throwable e)
        {

        }
    }

    /**
     * Drops only queued load tasks whose AdRequest is this same object, compared by reference.
     */
    public void removePendingTask(AdRequest request)
    {
        pendingTasks.removePendingTask(request);
    }

    /**
     * Runs on the main handler and dereferences placementManager, which loadConfig assigns. It
     * therefore needs a successful loadConfig before the runnable runs.
     */
    public void loadPlacement(final String placement, final String accountId, final String keyword, final String placementSize, final String alternativePlacement, final String alternativeOccasion, final String originalOccasion)
    {
        MainThreadHelper.getInstance().getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                placementManager.load(placement, accountId, keyword, placementSize, alternativePlacement, alternativeOccasion, originalOccasion);
            }
        });
    }

    public void setFakeMode(boolean enabled){
        fakeMode = enabled;
    }
    /**
     * Before initialization the request is queued and false is returned. PostInitTask later calls
     * adRequest.load with the same priority and listener.
     */
    public boolean loadAd(AdRequest adRequest, int priority, AdRequest.AdRequestListener listener)
    {
        if (!initialized)
        {
            pendingTasks.addPendingLoadTask(adRequest, priority, listener);
            return false;
        }

        return true;
    }

    /**
     * Before initialization the preload is queued by ad type and placement and false is returned.
     */
    public boolean preloadAd(AdType adType, int priority, String placement)
    {
        if (!initialized)
        {
            pendingTasks.addPendingPreloadTask(adType, priority, placement);
            return false;
        }

        return true;
    }

    /**
     * True only in a debug build, and only when the test-mode system property equals deviceID
     * exactly.
     */
    public boolean isTestDevice(final String deviceID) {
        return DebugLog.isDebug() && TextUtils.equals(deviceID, getTestMode());
    }

    /**
     * Reads the property once and compares it with each argument. For example, a property of
     * "all_fake" and arguments {"fake_when_no_fill", "all_fake"} give true. Null or empty
     * arguments, or a non-debug build, give false.
     */
    public final boolean isTestDeviceAny(final String ... devices) {
        if (!DebugLog.isDebug() || devices == null || devices.length == 0) {
            return false;
        }

        String testDeviceID = getTestMode();

        for (String device : devices) {
            if (TextUtils.equals(device, testDeviceID)) {
                return true;
            }
        }

        return false;
    }

    public Activity getCurrentActivity()
    {
        return ActivityTracker.getCurrent();
    }

    /**
     * Does nothing when both values are unchanged. After initialization it writes the new flags to
     * the content provider, recomputes tracking and passes consent to the adapters. Before
     * initialization, initCanary applies the stored values later. It is synchronized with
     * isGdprUser and isGdprConsentGranted, so those never read a half-updated pair.
     */
    public synchronized void updateGdprState(int user, int consent)
    {
        if (this.gdprConsentState != consent || this.gdprUser != user) {
            this.gdprConsentState = consent;
            this.gdprUser = user;
            DebugLog.d("AcbAds", "ACBADS  gdprUser   " + this.gdprUser);
            DebugLog.d("AcbAds", "ACBADS  gdprGranted   " + consent);
            DebugLog.d("AcbAds", "ACBADS  isGdprConsentGranted   " + isGdprConsentGranted());

            if (initialized) {
                DebugLog.d("AcbAds", "AcbAdAdapterManager  updateGdprConsentGranted     " + isGdprConsentGranted());

                String traceName = PerformanceTracer.begin("adapter_init_gdpr", "vendor", "IABGDPR");
                try {
                    notifyGdprPreference();
                } catch (Exception e) {

                } finally {
                    PerformanceTracer.end(traceName);
                }

                updateTraceState();
                AdapterManager.setConsentGranted(isGdprConsentGranted());
            }
        }
    }

    public void onActivityPaused(Activity activity)
    {
        ActivityTracker.onPause(activity);
    }

    /**
     * Only on API 23 and above. "default_oaid" is the default from getString and means nothing is
     * cached, so an asynchronous fetch starts and oaidCallback stores its result. A cached value
     * is copied into the static field directly.
     */
    public void loadOaid(Context pContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String oaid = prefs.getString("oaid", "default_oaid");
        if(oaid == null){
            return;
        }
        if (oaid.equals("default_oaid")) {
            try {
                new OaidHelper(pContext, oaidCallback).fetch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AcbAdsManager.oaid = oaid;
        }
    }

    public boolean isFakeMode(){
        return fakeMode;
    }

    public String getSdkVersion()
    {
        return sdkVersion;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    /**
     * True in debug builds when the test-mode property is one of the three listed modes.
     */
    public boolean isFakeAdsEnabled()
    {
        String[] testModes = {"all_fake", "fake_when_no_fill", "all_no_fill"};
        return isTestDeviceAny(testModes);
    }

    public synchronized boolean isGdprUser()
    {
        return gdprUser == 4;
    }

    /**
     * Example: gdprUser 6 gives true whatever the consent; gdprUser 4 with consent 1 gives true;
     * gdprUser 4 with consent 3 gives false.
     */
    public synchronized boolean isGdprConsentGranted()
    {
        return isGdprUser() == false || gdprConsentState == 1;
    }

    public boolean isTridentEnabled()
    {
        return GoldenEyeSdk.getConfigFlag(tridentEnabled, new String[]{"app", "trident", "enabled"});
    }

    /**
     * Hands the given OAID to the event tracker.
     */
    public final void preloadPlacement(String oaid){
        AdEventTracker.getInstance().record(oaid);
    }

    // Tracking stays on unless the user is a GDPR user; it is turned off only when consent was denied (2).
    public final void updateTraceState()
    {
        // Traced cases: (6, any) enables tracking; (4, 1) enables it; (4, 2) disables it; (4, 3)
        // returns without touching the tracker, so it keeps its previous setting.
        int user = this.gdprUser;
        boolean enabled = true;
        AdEventTracker tracker;
        if (user == 4 && gdprConsentState != 1)
        {
            // This check reads the gdprUser field again instead of the local copy, so the outcome
            // depends on both reads when another thread changes the field in between.
            if (this.gdprUser != 4 || gdprConsentState != 2)
            {
                return;
            }
            tracker = AdEventTracker.getInstance();
            enabled = false;
        }
        else
        {
            tracker = AdEventTracker.getInstance();
        }
        tracker.setTrackingEnabled(enabled);
    }

    /**
     * The flags are read when the posted runnable runs, not when this method is called. They go to
     * the provider's IAB GDPR write method as a Bundle.
     */
    public final void notifyGdprPreference()
    {
        MainThreadHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("isGdprUser", isGdprUser());
                bundle.putBoolean("isGdprConsentGranted", isGdprConsentGranted());
                ProviderCaller.call(AdSessionUtil.getContext(), AcbAdsProvider.getContentUri(AdSessionUtil.getContext()), "METHOD_WRITE_IAB_GDPR_PREFERENCE", null, bundle);
            }
        });
    }

    /**
     * Steps: parse the raw app JSON into adConfig, load version info, set the ETL and ad-server
     * URLs, record build info, and build the PlacementManager. It returns false when the resource
     * is missing or when any step in the try block throws, for example JSONException for a missing
     * key, or ClassCastException when goldeneye_id or capacity_id is not an integer.
     */
    public final boolean loadConfig(Application application)
    {
        byte[] adConfigData = RawResourceReader.readRaw(application, R.raw.app, true);
        if (null == adConfigData)
        {
            return false;
        }
        // Converts the bytes with the platform default charset; the same bytes are parsed again
        // below as a JSONObject.
        adConfig = JsonParser.parse(new String(adConfigData));
        loadVersionFile(application);

        try
        {

            JSONObject jsonObject = new JSONObject(new String(adConfigData));
            // The second argument is the value used when service_urls.etl is absent.
            String etlUrl = JsonUtil.getString(adConfig, "http://events.example/api/v1/event?", new String[]{"service_urls", "etl"});
            DebugLog.d("AcbAds","etlurl  " + etlUrl);
            AdShowReporter.etlUrl = etlUrl;

            if(etlUrlOverride.length() > 1){
                AdShowReporter.etlUrl = etlUrlOverride;
            }


            String adServerUrl = JsonUtil.getString(adConfig, AdConstants.AD_SERVER_URL, new String[]{"service_urls", "ad_server"});
            AdServerConfig.setServerUrl(adServerUrl);
            // BuildInfo takes the ids through toString, so any JSON type is accepted there. The
            // PlacementManager call below casts the same ids to Integer, and a debug build picks
            // url_debug instead of url_release.
            BuildInfo.set(jsonObject.get("capacity_id").toString(),jsonObject.get("goldeneye_id").toString(),jsonObject.get("build_number").toString());
            placementManager = new PlacementManager(application, "adconfig", R.raw.adconfig,jsonObject.get(DebugLog.isDebug()?"url_debug":"url_release").toString(),jsonObject.get("signature").toString(),jsonObject.get("sig_kv").toString(),(Integer) jsonObject.get("goldeneye_id"),(Integer) jsonObject.get("capacity_id"),jsonObject.get("build_number").toString(),jsonObject.getJSONObject("placements"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        // Sits outside the try block, so an unsupported package throws instead of returning false.
        checkSupportedApp(application);
        GoldenEyeSdk.setPlacementManager(placementManager);
        return true;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * If reading the vendor type asset throws, the version info is never set; any Throwable only
     * logs.
     */
    public final void loadVersionFile(Application application)
    {
        try
        {
            String vendorType = JsonUtil.getField(RawResourceReader.readAsset(AdSessionUtil.getContext(), "vendorType"), "Data");
            GoldenEyeSdk.setVendorType(vendorType);
            byte[] versionJsonData = RawResourceReader.readRaw(application, R.raw.version, true);
            // A missing version resource passes null as the version info.
            Map<String, ?> versionInfo = (versionJsonData != null) ? JsonParser.parse(new String(versionJsonData)) : null;
            GoldenEyeSdk.setVersionInfo(versionInfo);
        }
        catch (Throwable e)
        {
            DebugLog.e("AcbAds", "GoldenEye SDK dones't have a version file");
        }
    }

    /**
     * Only in the main process, and only while the flag in the preferences is unset, so the two config
     * traces start once.
     */
    public final void startConfigTraces(Context context)
    {
        if (TaskDispatcher.isMainProcess(context))
        {
            PreferenceManager prefs = PreferenceManager.getInstance();
            if (prefs.getBoolean("is_config_traces_started", false) == false)
            {
                ConfigTraces.localConfig = PerformanceTracer.begin("ge_local_config");

                ConfigTraces.remoteConfig = PerformanceTracer.begin("ge_remote_config");
                prefs.putBoolean("is_config_traces_started", true);
            }
        }
    }

    /**
     * Only above API 17. A non-empty agent is also copied to AdCaffeManager. If the lookup throws,
     * userAgent stays null, and getUserAgent reports that as "".
     */
    public final void initUserAgent(Application application)
    {
        try
        {
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                userAgent = WebSettings.getDefaultUserAgent(application);
                if (userAgent != null && userAgent.length() > 0)
                {
                    AdCaffeManager.mUserAgent = userAgent;
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Reads a system property and falls back to "" when it is unset.
     */
    public final String getTestMode() {
        return TaskDispatcher.getProperty("debug.goldeneye.testmode", "");
    }

    public String getUserAgent() {

        return userAgent == null ? "" : userAgent;
    }

    public interface InitListener
    {
        void onInitialized();
    }

    public interface EventListener
    {
        void onEvent(String eventName, Bundle bundle);
    }

    /**
     * A null OAID is ignored, so the cache stays unset and the next loadOaid fetches again. A
     * non-null value is stored in the static field and persisted, so later launches read it from
     * prefs.
     */
    public OaidHelper.Callback oaidCallback = new OaidHelper.Callback()
    {
        @Override
        public void onOaidReceived(String oaid)
        {
            if (oaid != null)
            {
                setOaid(oaid);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("oaid", oaid);
                editor.apply();

            }

            AcbAdsManager.getOaid();
        }
    };
}
