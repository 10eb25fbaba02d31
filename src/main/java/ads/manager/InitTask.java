/*
 * Runs the first init stage. It prepares the preferences and OAID, the session and the config
 * traces, then defers config loading to an AdConfigTask posted on the main handler. The trace
 * "acbads_init" covers only this stage; PostInitTask ends the async trace begun here.
 */
package ads.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import ads.manager.core.ad.FeatureFlags;
import ads.manager.core.adapter.sdk.GoldenEyeSdk;
import ads.stats.PerformanceTracer;
import ads.util.AdSessionUtil;
import ads.util.MainThreadHelper;
import ads.util.TaskDispatcher;

public class InitTask implements Runnable
{
    public final AcbAdsManager     manager;
    public final Application       application;
    public final AcbAdsManager.InitListener      listener;

    public InitTask(AcbAdsManager adManager, Application application, AcbAdsManager.InitListener listener)
    {
        this.manager = adManager;
        this.application = application;
        this.listener = listener;
    }


    @Override
    public void run()
    {
        // Runs on every call, before the initialized check.
        try{
            manager.init();
        }catch (Exception e){
            e.printStackTrace();
        }
        String traceName = PerformanceTracer.begin("acbads_init");
        try
        {
            // The finally block still ends the trace on this early return.
            if (manager.initialized)
            {
                return;
            }

            // Must come before loadOaid, which reads and writes these preferences.
            manager.prefs = application.getSharedPreferences(TaskDispatcher.getProcessName(application) + "_oaid", Context.MODE_PRIVATE);
            manager.loadOaid(application);
            manager.initTime = System.currentTimeMillis();
            AdSessionUtil.initSession(application);
            manager.startConfigTraces(application);
            // new Handler() binds to the Looper of the thread running this task. PostInitTask is
            // posted through it, so that thread needs a Looper.
            final Handler handler = new Handler();
            final String traceName2 = PerformanceTracer.begin("acbads_init_async");
            if(FeatureFlags.isEnabled()){
                GoldenEyeSdk.start();
            }

            // Config loading runs as a separate message on the main handler, after this task
            // finishes.
            MainThreadHelper.getInstance().getHandler().post(new AdConfigTask(this, handler, traceName2));

            manager.initHsApplication();
        }
        finally
        {
            PerformanceTracer.end(traceName);
        }
    }
}
