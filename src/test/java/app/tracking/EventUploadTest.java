/*
 * Follows analytics events from Analytics into the EventDatabase and up to the test server's
 * eventReports. Ordinary events wait in the database until Analytics.init triggers an upload,
 * while immediate ones are uploaded at once; either way an uploaded event's row is removed.
 * uploaded and stored are the two probes the tests poll.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.beltavik.richman.cn.TestServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import e.g.analytics.storage.EventDatabase;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    @Before
    public void dropEventsLeftByOtherTests() {
        // Deletes every stored row so the counts below start from zero.
        EventDatabase.getInstance().deleteEvents(null, null);
    }

    @Test
    public void loggedEventIsStoredUploadedWithCommonInfoAndRemoved() {
        GameServer server = TestServer.start();
        Analytics.logEventWithArgs("wallet_open", "source", "farm");
        TestServer.idleUntil(() -> stored("wallet_open") == 1);
        // Init triggers the upload of what is stored; the report must carry common app info.
        Analytics.init(RuntimeEnvironment.getApplication());
        TestServer.idleUntil(() -> uploaded(server, "wallet_open") != null && stored("wallet_open") == 0);
        JsonObject report = uploaded(server, "wallet_open");
        assertTrue(report.has("app_info_version_code"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), report.get("app_package_name").getAsString());
    }

    @Test
    public void immediateEventIsUploadedAtOnce() {
        GameServer server = TestServer.start();
        Analytics.logEventInternalArgs(true, "first_open");
        TestServer.idleUntil(() -> uploaded(server, "first_open") != null && stored("first_open") == 0);
    }

    @Test
    public void immediateEventsLoggedTogetherAreUploadedOnceEach() {
        GameServer server = TestServer.start();
        Analytics.logEventInternalArgs(true, "coin_claim");
        Analytics.logEventInternalArgs(true, "coin_double");
        TestServer.idleUntil(() -> uploaded(server, "coin_double") != null && stored("coin_claim") + stored("coin_double") == 0);
        // Idles one more second after both uploads so a repeated upload would show in the counts.
        long end = System.currentTimeMillis() + 1000;
        TestServer.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, StartupEventsTest.uploadedCount(server, "coin_claim"));
        assertEquals(1, StartupEventsTest.uploadedCount(server, "coin_double"));
    }

    @Test
    public void anEventLoggedBetweenImmediateOnesStaysUntilItsOwnUpload() {
        GameServer server = TestServer.start();
        Analytics.logEventInternalArgs(true, "box_claim");
        Analytics.logEventWithArgs("news_open", "source", "farm");
        Analytics.logEventInternalArgs(true, "box_double");
        TestServer.idleUntil(() -> uploaded(server, "box_double") != null && stored("box_claim") + stored("box_double") == 0);
        // The ordinary event logged between the two is not sent along with them and stays stored.
        assertEquals(1, stored("news_open"));
    }

    /** The uploaded payload holding the named event, or null. */
    static JsonObject uploaded(GameServer server, String name) {
        // Returns the whole report, not the event, so callers can check fields shared by all its
        // events.
        for (JsonObject report : server.eventReports) {
            for (JsonElement event : report.getAsJsonArray("events")) {
                if (name.equals(event.getAsJsonObject().get("event_name").getAsString())) {
                    return report;
                }
            }
        }
        return null;
    }

    static int stored(String name) {
        // Counts rows with that event name; try-with-resources closes the cursor.
        try (Cursor cursor = EventDatabase.getInstance().queryEvents(null, "eventName=?", new String[]{name})) {
            return cursor.getCount();
        }
    }
}
