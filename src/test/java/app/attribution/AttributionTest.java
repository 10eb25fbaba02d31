/*
 * Checks that attribution started by the app's startup stores its result in preferences, and that
 * a later Startup.initialize, whose conversion data is no longer a first launch, leaves the stored
 * value unchanged.
 */
package app.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.util.PreferenceManager;
import app.startup.Startup;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    @Test
    public void conversionResultIsStoredOnce() {
        // the app's start has started attribution
        Application app = RuntimeEnvironment.getApplication();
        // Runs the main looper for 16 ms so startup work posted there completes before the
        // preference is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        String stored = storedResult(app);
        assertNotNull(stored);

        // a later start: the SDK delivers the conversion data again, no longer as the first launch
        Startup.initialize(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(stored, storedResult(app));
    }

    private static String storedResult(Application app) {
        return PreferenceManager.of(app, "Appsflyer_SharedPreference").getString("libAppFramework_AppsFlyerPublisher", null);
    }
}
