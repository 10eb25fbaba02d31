/*
 * Tests the day-one retention event. The first test backdates the stored install time by a day,
 * opens and stops a screen, and polls the game server's trident batches for the event by name. The
 * second test keeps the install time at now, calls RetentionTracker.trackRetentionDay1 directly
 * and checks that the day-one preference flag is not set.
 */
package app.util;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.beltavik.richman.cn.TestServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.common.util.PreferenceManager;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RetentionTest {

    @Test
    public void dayOneRetentionIsSentOnTheNextDaysSession() {
        GameServer server = TestServer.start();
        // Exactly one day before now, so the session counts as falling on the day after install.
        PreferenceManager.getDefault().putLong("pref_app_install_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        // the first screen of the day starts a session, which the app answers with the retention event
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        TestServer.idleUntil(() -> {
            // Each poll moves the clock 50 ms, so work scheduled by time can come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return submitted(server, "beltavik_retention_day1");
        });
    }

    @Test
    public void noRetentionEventOnTheInstallDay() {
        PreferenceManager.getDefault().putLong("pref_app_install_time", System.currentTimeMillis());
        RetentionTracker.trackRetentionDay1();
        // The flag reads false when absent, so this passes as long as the tracker never writes
        // true.
        assertFalse(PreferenceManager.getDefault().getBoolean("pref_pig_farm_retention_day1", false));
    }

    /**
     * Returns on the first batch event whose name field matches, scanning every tridentReports
     * batch in order.
     */
    static boolean submitted(GameServer server, String name) {
        for (JsonObject batch : server.tridentReports) {
            for (JsonElement event : batch.getAsJsonArray("events")) {
                if (name.equals(event.getAsJsonObject().get("name").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }
}
