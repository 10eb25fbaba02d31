/*
 * Tests startup tracking, checking what reaches the game server's event reports and what lands in
 * the local EventDatabase. The first test waits for the app's own start to upload first_open. It
 * then raises the package version code and calls StartupEventReporter.reportAll, expecting exactly
 * one more stored app_upgrade. The second test overlaps two Activities in the foreground and
 * expects a single new user_engagement row holding their combined time. uploadedCount reads server
 * reports and engagementMillis reads stored rows, and both tests use them as polling conditions.
 */
package app.tracking;

import com.beltavik.richman.cn.Flow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.beltavik.richman.cn.TestServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import e.g.analytics.monitor.StartupEventReporter;
import e.g.analytics.storage.EventDatabase;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartupEventsTest {

    @Test
    public void firstOpenIsUploadedAtOnceAndAnUpgradeIsReportedOnTheNextVersion() {
        GameServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Baseline taken before waiting, so the checks below measure only the change this test
        // causes and ignore rows earlier tests left.
        int upgrades = EventUploadTest.stored("app_upgrade");
        // the app's start reported its first open
        TestServer.idleUntil(() -> uploadedCount(server, "first_open") >= 1);
        // The first start must report first_open without also storing an upgrade.
        assertEquals(upgrades, EventUploadTest.stored("app_upgrade"));

        // Bumps Robolectric's package info in place, so reportAll sees a version code one higher
        // than the one the app started with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
        new StartupEventReporter().reportAll();
        TestServer.idleUntil(() -> EventUploadTest.stored("app_upgrade") == upgrades + 1);
    }

    @Test
    public void foregroundTimeIsReportedOnceWhenTheLastActivityStops() {
        // Rows stored before this test, so only the new event is compared at the end.
        List<Long> before = engagementMillis();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Timeline: the first screen alone for 2 s, then the second joins; the first stops while
        // the second is still up, so the app stays in the foreground; 3 s later the second stops,
        // giving 2 + 3 = 5 s, or 5000 ms, in one event.
        Flow.elapse(Duration.ofSeconds(2));
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        Flow.elapse(Duration.ofSeconds(3));
        second.pause().stop();
        TestServer.idleUntil(() -> engagementMillis().size() > before.size());
        List<Long> added = engagementMillis();
        // List.remove(Object) drops one occurrence per earlier value, so equal durations from
        // earlier tests are removed by count and only the new rows stay.
        before.forEach(added::remove);
        assertEquals(List.of(5000L), added);
    }

    /**
     * Sums across every report's events array the entries whose event_name equals name, so an
     * event sent twice counts twice.
     */
    static int uploadedCount(GameServer server, String name) {
        int count = 0;
        for (JsonObject report : server.eventReports) {
            for (JsonElement event : report.getAsJsonArray("events")) {
                count += name.equals(event.getAsJsonObject().get("event_name").getAsString()) ? 1 : 0;
            }
        }
        return count;
    }

    static List<Long> engagementMillis() {
        List<Long> millis = new ArrayList<>();
        // Only the event JSON column of user_engagement rows is read; try-with-resources closes
        // the cursor even if parsing throws.
        try (Cursor cursor = EventDatabase.getInstance().queryEvents(new String[]{"event"}, "eventName=?", new String[]{"user_engagement"})) {
            while (cursor.moveToNext()) {
                millis.add(JsonParser.parseString(cursor.getString(0)).getAsJsonObject().get("engagement_time_msec").getAsLong());
            }
        }
        return millis;
    }
}
