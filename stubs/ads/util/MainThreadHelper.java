// Stand-in for the outside ad SDK's main-thread helper: work given on the main thread runs at once,
// from other threads it is posted to the main looper.
package ads.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHelper {
    private static final MainThreadHelper instance = new MainThreadHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadHelper getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void postTask(Runnable task) {
        execute(task);
    }

    public void runOnMainThread(Runnable task) {
        execute(task);
    }

    public void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
