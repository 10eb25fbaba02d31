// Stand-in for the outside ad SDK's session helper: the app context and ad session ids.
package ads.util;

import android.app.Application;
import android.content.Context;

import com.ihs.app.framework.HSApplication;

import java.util.UUID;

public final class AdSessionUtil {
    private static String session = newSessionId();

    public static void initSession(Application application) {
        session = newSessionId();
    }

    public static String getSession() {
        return session;
    }

    public static Context getContext() {
        return HSApplication.f();
    }

    public static Context getAppContext() {
        return HSApplication.f();
    }

    public static String newSessionId() {
        return UUID.randomUUID().toString();
    }
}
