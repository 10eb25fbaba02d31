/*
 * Runs the second init stage on the main handler. It loads the config, sets the user agent, starts
 * the adapters and loaders, and marks the manager initialized. It then posts a PostInitTask to the
 * handler that InitTask created.
 */
package ads.manager;

import android.os.Handler;

import ads.util.DebugLog;

public class AdConfigTask implements Runnable
{
    public final InitTask initTask;
    public final Handler handler;
    public final String  traceName;

    public AdConfigTask(InitTask initTask, Handler handler, String traceName)
    {
        this.initTask = initTask;
        this.handler = handler;
        this.traceName = traceName;
    }

    @Override
    public void run()
    {
        // A failed config throws in a debug build. In a release build it returns with initialized
        // still false, so requests keep queueing and the listener is never called.
        if (!initTask.manager.loadConfig(initTask.application))
        {
            if (DebugLog.isDebug())
            {
                throw new RuntimeException("GoldenEye Init AdConfig Error");

            }

            return;
        }

        initTask.manager.initUserAgent(initTask.application);


        initTask.manager.initCanary(initTask.application);

        // Set only after initCanary has started the loaders, so the queued tasks that PostInitTask
        // runs next find them running.
        initTask.manager.initialized = true;

        handler.post(new PostInitTask(this));
    }
}
