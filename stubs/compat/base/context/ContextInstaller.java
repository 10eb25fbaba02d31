// Stand-in for the outside compat library's context installer, which can't be had: it keeps the
// application context for the library's own lookups.
package compat.base.context;

import android.app.Application;
import android.content.Context;

public final class ContextInstaller {
    private static Context context;

    public static void install(Application application) {
        context = application;
    }
}
