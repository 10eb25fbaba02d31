/*
 * Lazily starts one background HandlerThread on the first call and returns its Handler every time
 * after; the class lock prevents creating two.
 */
package app.trident.core;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerHandler {
    public static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("AcbApTridentThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }
}
