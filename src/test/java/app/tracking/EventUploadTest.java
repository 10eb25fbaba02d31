package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.beltavik.richman.cn.TestServer;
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
        EventDatabase.getInstance().deleteEvents(null, null);
    }

    @Test
    public void loggedEventIsStoredUploadedWithCommonInfoAndRemoved() {
        GameServer server = TestServer.start();
        int before = server.eventReports.size();
        Analytics.logEventWithArgs("wallet_open", "source", "farm");
        TestServer.idleUntil(() -> count() == 1);
        Analytics.init(RuntimeEnvironment.getApplication());
        TestServer.idleUntil(() -> server.eventReports.size() > before && count() == 0);
        JsonObject report = server.eventReports.get(server.eventReports.size() - 1);
        assertEquals("wallet_open", report.getAsJsonArray("events").get(0).getAsJsonObject().get("event_name").getAsString());
        assertEquals("farm", report.getAsJsonArray("events").get(0).getAsJsonObject().get("source").getAsString());
        assertTrue(report.has("app_info_version_code"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), report.get("app_package_name").getAsString());
    }

    @Test
    public void immediateEventIsUploadedAtOnce() {
        GameServer server = TestServer.start();
        int before = server.eventReports.size();
        Analytics.logEventInternalArgs(true, "first_open");
        TestServer.idleUntil(() -> server.eventReports.size() > before && count() == 0);
        assertEquals("first_open", server.eventReports.get(before).getAsJsonArray("events").get(0).getAsJsonObject().get("event_name").getAsString());
    }

    private static int count() {
        try (Cursor cursor = EventDatabase.getInstance().queryEvents(null, null, null)) {
            return cursor.getCount();
        }
    }
}
