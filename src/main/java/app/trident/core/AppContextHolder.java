/*
 * Holds the one Application that the other classes read. getContext throws until setApplication
 * has stored it, and both methods lock on the class.
 */
package app.trident.core;

import android.app.Application;
import android.content.Context;

public final class AppContextHolder {
    public static Application application;

    public static synchronized Context getContext() {
        if (application == null) {
            throw new RuntimeException("Please call AcbAPTrident.initialize() before use any function.");
        }
        return application;
    }

    public static synchronized boolean setApplication(Application app) {
        // Returns true only when the stored application changes.
        if (application == null || application != app) {
            application = app;
            return true;
        } else {
            return false;
        }
    }
}
