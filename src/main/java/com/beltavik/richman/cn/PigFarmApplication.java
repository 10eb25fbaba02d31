/*
 * Sets up the app process at startup. onCreate registers for push in every process. It then either
 * runs a list of named initialization steps (in the main process, whose name equals the package
 * name) or only the base HSApplication setup (in other processes). The steps load local config,
 * log in anonymously, register event observers, and set up analytics, crash reporting,
 * attribution, ads, sound and HTTP logging. The two topics registered in addObservers later drive
 * onAppEvent. Creating the push channel and registering the vendor channels happen only after push
 * registration succeeds.
 */
package com.beltavik.richman.cn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.os.TraceCompat;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.beltavik.richman.cn.common.http.api.bean.AnonymousLoginBean;
import com.ihs.app.framework.HSApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import compat.base.context.ContextInstaller;

import ext.app.main.core.Reporter;
import app.bonus.BonusDog;
import ad.strategy.StrategyNames;
import app.config2.ConfigManager;
import app.config2.LocalConfig;
import app.config.FreeScoreConfig;
import app.config.LuckyDrawConfig;
import app.config.PlayGuideConfig;
import app.api.ApiService;
import app.api.model.Callback;
import app.push.PushManager;
import app.stats.AnalyticsLogger;
import app.util.AppTimeStore;
import app.util.DeviceUtils;
import app.util.RetentionTracker;
import app.farm.SoundManager;
import app.util.Logger;
import ext.app.main.core.news.util.NewsUtils;

import framework.bundle.EventParams;
import ext.commons.base.data.InstallInfo;
import framework.notification.NotificationListener;
import framework.notification.NotificationCenter;
import app.attribution.AppsFlyerSdk;
import ext.commons.sdk.push.PushDeviceInfo;
import ext.commons.sdk.push.service.PushService;
import app.tracking.Analytics;
import app.startup.Startup;
import app.trident.core.EventReporter;
import e.g.analytics.monitor.StartupEventReporter;
import app.tracking.DeviceInfoProvider;
import app.tracking.ProviderHolder;
import ext.monitor.httplog.HttpLogConfig;
import ext.monitor.httplog.HttpLogInstaller;
import ext.monitor.httplog.HttpLogInterceptor;
import ext.platform.task.InitStep;
import ext.platform.task.TaskRunner;
import app.common.util.DensityUtil;
import app.common.util.PreferenceManager;

import ads.manager.AcbAdsManager;
import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.AutopilotConfig;
import sdk.ads.loader.attribution.fetch.AttributionFetcher;
import sdk.ads.loader.attribution.fetch.AttributionListener;
import ads.error.AdError;
import ads.manager.core.express.AdLoaderManager;
import ads.manager.core.interstitial.InterstitialManager;
import ads.manager.core.nativead.ActivityRegistry;
import ads.manager.core.rewarded.AdManager;
import app.remoteconfig.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import net.vallara.AcbAdsProvider;
import net.vallara.ads.adserver.model.AttributionInfo;

/**
 * The application registers itself as the NotificationCenter listener, so onAppEvent receives
 * nothing until addObservers has run.
 */
public class PigFarmApplication extends HSApplication implements NotificationListener {

    /**
     * Hands this application to the SoundManager singleton; it runs as one of the main-process
     * steps.
     */
    public final void initSound() {
        SoundManager.getInstance().init(this);
    }

    /**
     * Only sets Umeng options here: logging off, automatic page collection, and process events on.
     */
    public final void initUmeng() {
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
    }

    /**
     * Called from the success callback in initDeviceToken rather than from the step list, so it
     * also runs in non-main processes whenever registration succeeds.
     */
    public final void initPush() {
        // NotificationChannel exists only from Android 8.0 (API 26), so older devices skip channel
        // setup but still register the vendor channels below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel ID comes from RemoteConfig.resolveKey with the literal "10000" and the
            // Application/ScoreValueTest/<SDK version key>/News/PushChannel path.
            String key = RemoteConfig.resolveKey("10000", new String[]{"Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "News", "PushChannel"});
            String channelID = key;
            CharSequence channelName = "notification channel";
            String channelDescription = "notification description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // On Android, creating a channel whose ID already exists updates only its name and
            // description. Importance, lights and vibration keep their first values unless the ID
            // changes.
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, importance);
            //配置通知渠道的属性
            notificationChannel.setDescription(channelDescription);
            //设置通知出现时的指示灯（如果手机支持）
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            //设置通知出现时的震动(如果手机支持)
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationManager中创建该通知渠道
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // 注册小米通道
        MiPushRegister.register(this, RemoteConfig.getString( "Application", "XiaoMiPushId"), RemoteConfig.getString( "Application", "XiaoMiPushKey"));
        // 注册华为通道
        HuaWeiRegister.register(this);
    }

    /**
     * Each InitStep pairs a label with a method reference, and the whole list is handed to
     * TaskRunner.runAll. HSApplication's own onCreate is wrapped as the first step because
     * onCreate calls this method in place of super.onCreate().
     */
    public final void initOnMainProcess() {
        List<InitStep> initSteps = new ArrayList<>();
        // The qualified PigFarmApplication.super form is needed inside the lambda to reach the
        // superclass method; a bare onCreate() would call this class's override again.
        initSteps.add(new InitStep("HSApplication#onCreate", () -> PigFarmApplication.super.onCreate()));
        initSteps.add(new InitStep("registerActivityLifecycle", PigFarmApplication.this::registerActivityLifecycle));
        // initConfig is listed before initAd, which reads AdChannelName through LocalConfig.
        initSteps.add(new InitStep("initConfig", PigFarmApplication.this::initConfig));
        initSteps.add(new InitStep("initAnonymousLogin", PigFarmApplication.this::initAnonymousLogin));
        // Observers are added ahead of initAutopilot and initAd in this list; onAppEvent handles
        // only the two topics registered there.
        initSteps.add(new InitStep("AddObservers", PigFarmApplication.this::addObservers));
        initSteps.add(new InitStep("initAutopilot", PigFarmApplication.this::initAutopilot));
        initSteps.add(new InitStep("initUmeng", PigFarmApplication.this::initUmeng));
        initSteps.add(new InitStep("initBugly", PigFarmApplication.this::initBugly));
        initSteps.add(new InitStep("initFlurry", PigFarmApplication.this::initFlurry));
        initSteps.add(new InitStep("initAppsFlyer", PigFarmApplication.this::initAppsFlyer));
        initSteps.add(new InitStep("initAd", PigFarmApplication.this::initAd));
        initSteps.add(new InitStep("initSound", PigFarmApplication.this::initSound));
        initSteps.add(new InitStep("initEsUserEngagementEvent", PigFarmApplication.this::initEsUserEngagementEvent));
        initSteps.add(new InitStep("initLog", PigFarmApplication.this::initLog));
        TaskRunner.runAll(initSteps);
    }

    public final void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new Reporter());
    }

    /**
     * Returns the fixed string "config.ya" for the HSApplication override.
     */
    @Override
    public String a() {
        return "config.ya";
    }

    /**
     * Dispatches on the topic string and ignores any topic other than the two below.
     */
    @Override
    public void onAppEvent(String s, EventParams eventParams) {
        if ("hs.app.session.SESSION_START".equals(s)) {
            AnalyticsLogger.logEventWithFlag("BeltaVik_Session_Start", true);
            RetentionTracker.trackRetentionDay1();
        } else if ("config_refresh_finished".equals(s)) {
            // After remote config refreshes, the retry setting is rebuilt from 1500 and the click
            // count ConfigManager now reports. preload is then called with 1 for each of the
            // express, reward and hongbaoReward strategies.
            AcbAdsManager.getInstance().setRetryConfig(1500, ConfigManager.getInstance().getAdClickTimes());
            AdLoaderManager.getInstance().preload(1, StrategyNames.expressStrategy());
            AdManager.getInstance().preload(1, StrategyNames.rewardStrategy());
            AdManager.getInstance().preload(1, StrategyNames.hongbaoRewardStrategy());
        }
    }

    /**
     * ContextInstaller.install runs after super.attachBaseContext, so the base context is already
     * attached when it receives this application.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextInstaller.install(this);
    }

    /**
     * The trace section wraps all of startup, and the finally block closes it even if a step
     * throws.
     */
    @Override
    public void onCreate() {
        TraceCompat.beginSection("PigFarmApplication#onCreate");
        try {
            AppTimeStore.markStart();

            final String packageName = getPackageName();
            final String processName = HSApplication.getProcessName();
            // Push registration happens before the process check, so it runs in every process of
            // the app and not only in the main one.
            initDeviceToken();
            // The main process is the one whose name equals the package name; other processes get
            // only the base HSApplication setup.
            if (TextUtils.equals(processName, packageName)) {
                // main process
                initOnMainProcess();
            } else {
                super.onCreate();
            }
        } finally {
            TraceCompat.endSection();
        }
    }

    public final void addObservers() {
        NotificationCenter.addObserver("hs.app.session.SESSION_START", this);
        NotificationCenter.addObserver("config_refresh_finished", this);
    }

    /**
     * The ads SDK is initialized before any placement load or preload. The placement is loaded
     * once under the run-once key "first_init_ad_channel" with empty attribution fields, and again
     * with attribution data whenever the fetcher succeeds. Preloads for the native, banner native,
     * reward, hongbaoReward, express, interstitial and back-full strategies are requested right
     * after the fetch starts, without waiting for it.
     */
    public final void initAd() {
        AcbAdsManager.getInstance().init(this, null);
        AcbAdsManager.getInstance().setFakeMode(true);
        HSApplication.a(AcbAdsProvider::b);
        // Captured as final so the run-once lambda and the attribution callback both use the same
        // channel name read from local config.
        final String adChannel = LocalConfig.getLocalValue("", new String[]{"Application", "AdChannelName"});
        PreferenceManager.getInstance().runOnce(() -> AcbAdsManager.getInstance().loadPlacement("op", adChannel, "", "", "", "", ""), "first_init_ad_channel");

        AttributionFetcher attributionFetcher = new AttributionFetcher(getApplicationContext());
        attributionFetcher.setListener(new AttributionListener() {
            @Override
            public void onSuccess(AttributionInfo attributionInfo) {
                // Agency, campaign and ad set come from the fetched result; media source and
                // channel come from the stored install info.
                String agency = attributionInfo.getAgency();
                String mediaSource = InstallInfo.getMediaSource(getApplicationContext());
                String chan = InstallInfo.getChannel(getApplicationContext());
                String campaignId = attributionInfo.getCampaign_id();
                String adGroupId = attributionInfo.getAdset_id();
                AcbAdsManager.getInstance().loadPlacement("op", adChannel, mediaSource, agency, chan, campaignId, adGroupId);
            }

            // A failed fetch is dropped, leaving whatever placement load already happened.
            @Override
            public void onError(AdError adError) {
            }
        });
        attributionFetcher.fetch();

        ActivityRegistry.getInstance().preload(new String[]{StrategyNames.nativeStrategy()});
        ActivityRegistry.getInstance().preload(new String[]{StrategyNames.bannerNativeStrategy()});
        AdManager.getInstance().preload(new String[]{StrategyNames.rewardStrategy()});
        AdManager.getInstance().preload(new String[]{StrategyNames.hongbaoRewardStrategy()});
        AdLoaderManager.getInstance().preload(new String[]{StrategyNames.expressStrategy()});
        InterstitialManager.getInstance().preload(new String[]{StrategyNames.interstitialStrategy()});
        InterstitialManager.getInstance().preload(new String[]{StrategyNames.backFullAdStrategy()});
    }

    public final void initDeviceToken() {
        // push
        PushService.getInstance().init(getApplicationContext());
        PushService.getInstance().register(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                String msg = "getDeviceToken = " + PushDeviceInfo.getDeviceToken();
                PushManager.getInstance().onToken(PushDeviceInfo.getDeviceToken());
                initPush();
            }

            @Override
            public void onFailed(String s, String s1) {
                String msg = "getDeviceToken onFailed, s:" + s + "; s1:" + s1;
            }
        });
    }

    /**
     * Logs in only when no user ID is stored, so once an ID is saved later starts skip the
     * request. A rejected or failed login leaves the ID empty, and the login is tried again on the
     * next main-process start.
     */
    public final void initAnonymousLogin() {
        if (TextUtils.isEmpty(ApiService.getInstance().getUserId())) {
            ApiService.getInstance().anonymousLogin(new Callback<AnonymousLoginBean>() {
                @Override
                public void onSuccess(AnonymousLoginBean anonymousLoginBean) {
                    // A nonzero code counts as failure and is routed to onFailure, which does
                    // nothing here; only code 0 proceeds.
                    if (anonymousLoginBean.getCode() != 0) {
                        onFailure(anonymousLoginBean.getMessage());
                        Logger.log("AnonymousLoginBean is not equals IHttpConstant.CODE_OK!!!");
                        return;
                    }
                    // A success without data saves nothing.
                    if (null != anonymousLoginBean.getData()) {
                        String userId = anonymousLoginBean.getData().getUser_id();
                        ApiService.getInstance().saveUserId(userId);
                    }

                }

                @Override
                public void onFailure(String errorInfo) {
                }
            });
        }
    }


    /**
     * Every AppsFlyerLib option, including the out-of-store name from install info, is set before
     * Startup.initialize receives this application.
     */
    public final void initAppsFlyer() {
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.DEBUG);
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setOutOfStore(InstallInfo.getOutOfStoreName(this));
        Startup.initialize(this);
    }

    /**
     * The autopilot config is built with an empty event whitelist, and the analytics hub is
     * initialized with it before EventReporter starts.
     */
    public final void initAutopilot() {
        ArrayList<String> eventWhiteList = new ArrayList<>();
        AutopilotConfig autopilotConfig = new AutopilotConfig.Builder(this, eventWhiteList).build();
        AnalyticsHub.getInstance().init(autopilotConfig);
        EventReporter.start(this);
    }

    /**
     * The Bugly app ID is read from remote config under Application/BuglyAppId; the third argument
     * turns the SDK's debug mode off.
     */
    public final void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), RemoteConfig.getString("Application", "BuglyAppId"), false);
    }

    public final void initConfig() {
        LocalConfig.loadLocalConfig();
    }

    /**
     * The provider is set before Analytics.init and StartupEventReporter.reportAll run. Each
     * getter calls a config, bonus or device helper at the moment it is read, so it returns
     * current values rather than a snapshot.
     */
    public final void initEsUserEngagementEvent() {
        // getResolution returns the screen size as width-height, for example "1080-1920".
        ProviderHolder.setProvider(new DeviceInfoProvider() {

            @Override
            public String getUserId() {
                return NewsUtils.getUserId();
            }

            // Only writes the value to the debug log.
            @Override
            public void setUserProperty(String value) {
                Logger.debug(value);
            }

            @Override
            public boolean isFreeDogEnabled() {
                return FreeScoreConfig.isFreeDogSwitch();
            }

            @Override
            public float getBonusProgress() {
                return BonusDog.getBonusProgress();
            }

            @Override
            public int getLuckyDrawPopupCase() {
                return LuckyDrawConfig.instance.getLuckyDrawPopupCase();
            }

            @Override
            public int getPlayGuideCase() {
                return PlayGuideConfig.getPlayGuideCase();
            }

            @Override
            public int getScoreLogicCase() {
                return FreeScoreConfig.getScoreLogicCase();
            }

            @Override
            public String getResolution() {
                return DensityUtil.getScreenWidth(HSApplication.f()) + "-" + DensityUtil.getScreenHeight(HSApplication.f());
            }

            @Override
            public String getDeviceId() {
                return DeviceUtils.getImei();
            }
        });
        Analytics.init(this);
        new StartupEventReporter().reportAll();

    }

    /**
     * Turns off AppsFlyerSdk only when the install channel name is exactly
     * "YYB_organic_none_none_0"; any other channel leaves it unchanged.
     */
    public final void initFlurry() {
        if ("YYB_organic_none_none_0".equals(InstallInfo.getChannelName(this))) {
            AppsFlyerSdk.setEnabled(false);
        }
    }

    /**
     * Builds an HTTP log config tagged "HttpLog" at level 1 with logging enabled, then installs an
     * interceptor built from it. That interceptor's log override returns false for every message.
     */
    public final void initLog() {
        String deviceId = "deviceId = " + DeviceUtils.getImei();
        HttpLogConfig.Builder builder = HttpLogConfig.builder();
        builder.setTag("HttpLog");
        builder.setLevel(1);
        builder.setLogEnabled(true);
        HttpLogConfig httpLogConf = builder.build();
        HttpLogInstaller.install(new HttpLogInterceptor(httpLogConf) {
            @Override
            public boolean log(int level, String msg) {
                return false;
            }
        });
    }

}
