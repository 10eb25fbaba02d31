// Stand-in for the outside ad SDK's task dispatcher: named background tasks and process facts.
package ads.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs every task on one shared cached pool of daemon threads; the name argument is ignored.
 */
public final class TaskDispatcher {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AcbAdsTask");
        thread.setDaemon(true);
        return thread;
    });

    public static void postAsync(Runnable task, String name) {
        executor.execute(task);
    }

    public static void execute(Runnable task, String name) {
        executor.execute(task);
    }

    public static String getProcessName(Context context) {
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : context.getPackageName();
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProperty(String key, String def) {
        return System.getProperty(key, def);
    }
}
