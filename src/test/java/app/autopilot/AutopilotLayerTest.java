/*
 * Exercises the A/B-test layer through the config the fake server returns from
 * AutopilotRoutes.config and the events it collects in AutopilotRoutes.events. Each test waits in
 * start until the layer has fetched once, then swaps in a deep copy of the bundled config with a
 * higher version and calls fetchAndWait, which idles until the fetcher reports that version.
 * restore puts the bundled config back and fetches again. Held events are read from
 * UserEventModel, sent ones by scanning the server's list from a recorded index.
 */
package app.autopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltavik.richman.cn.TestServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;
import ads.manager.core.topic.service.components.global.settings.CleanupPreferences;
import app.autopilot.config.PilotConfig;
import app.autopilot.config.PilotConfigImpl;
import app.autopilot.config.store.PrefsStoreConfig;
import app.autopilot.topic.AppConfig;
import app.autopilot.topic.AppContextHolder;
import app.autopilot.topic.ThreadUtils;
import app.autopilot.topic.TopicUpdateReceiver;
import app.autopilot.topic.TopicVariations;
import app.autopilot.topic.TopicsCleaner;
import app.config.LockScreenConfig;
import app.config.OfflineAlertConfig;
import app.event.userdb.UserEventModel;
import app.service.AccountService;
import app.service.Constants;
import app.service.ServiceLocator;
import app.service.ServiceManager;
import app.topic.eventmeta.TopicEventMetaModel;
import app.topic.meta.TopicInfoStore;
import g.a.e.config.ConfigFetcher;
import gameserver.AutopilotRoutes;
import net.vallara.autopilot.core.OccasionActionImpl;
import net.vallara.autopilot.core.resource.Resource;

/**
 * The A/B-test layer as the app starts it. Its state lives for the whole test run (it is started
 * once per process), so each test restores the server's topic config it changed.
 */
@RunWith(RobolectricTestRunner.class)
public class AutopilotLayerTest {
    /**
     * The server's config as found at start; restore compares by reference, so any test that
     * assigns a new object triggers a refetch.
     */
    private JsonObject bundled;

    @Before
    public void start() {
        TestServer.start();
        bundled = AutopilotRoutes.config;
        // Waits until the layer no longer treats the user as new, which is the state after the
        // first config fetch.
        TestServer.idleUntil(() -> !pilot().getReader().isNewInitialUser(false));
    }

    @After
    public void restore() {
        if (AutopilotRoutes.config != bundled) {
            AutopilotRoutes.config = bundled;
            fetchAndWait();
        }
    }

    @Test
    public void configClassReadsItsVariationFromTheBundledTopicConfig() {
        // Values come from the bundled topic config: magnification 2 and the lock switch off; an
        // absent key returns the fallback.
        assertEquals(2, OfflineAlertConfig.config.getDouble("magnification", -1), 0);
        assertFalse(LockScreenConfig.isLockSwitch());
        assertEquals("fallback", OfflineAlertConfig.config.getString("missing_key", "fallback"));
    }

    @Test
    public void eventsAreKeptUntilTheConfigIsFetchedThenSent() {
        // A user before the first config fetch; the layer reads the flags through its own preferences.
        SharedPreferences flags = ((PrefsStoreConfig) ((PilotConfigImpl) pilot()).store.getConfig()).prefs;
        // With both flags removed the layer treats the user as not yet fetched, so events are held
        // in storage instead of being sent.
        flags.edit().remove("KEY_NEW_INITIAL_USER").remove("KEY_NEW_INITIAL_USER_OBJECTS").commit();
        try {
            logStoreAndSend();
        } finally {
            // Puts the flags back even if the check fails, so later tests see a fetched user.
            flags.edit().putBoolean("KEY_NEW_INITIAL_USER", false).putBoolean("KEY_NEW_INITIAL_USER_OBJECTS", false).commit();
        }
    }

    private void logStoreAndSend() {
        OfflineAlertConfig.reportOfflineAlertClick();
        AnalyticsHub.getInstance().getEventLogger().logEvent("beltavik_open");
        // An event in no topic is neither stored nor sent, so three logged events leave two
        // stored.
        AnalyticsHub.getInstance().getTracker().logEvent("not_in_any_topic");
        TestServer.idleUntil(() -> stored().size() == 2);
        assertTrue(stored().toString().contains("offlinealert_click"));

        // Only events the server receives after this index count, so sends from earlier tests are
        // ignored.
        int before = AutopilotRoutes.events.size();
        fetcher().fetch();
        // The fetch releases the held events: storage empties and both reach the server.
        TestServer.idleUntil(() -> stored().isEmpty() && sent("offlinealert_click", before) != null && sent("beltavik_open", before) != null);
        JsonObject topicEvent = sent("offlinealert_click", before);
        // Topic events go out with event_type 1 and the case of their topic.
        assertEquals(1, topicEvent.get("event_type").getAsInt());
        assertEquals("case-1", topicEvent.getAsJsonArray("cases").get(0).getAsJsonObject().get("case_id").getAsString());
        JsonObject appEvent = sent("beltavik_open", before);
        assertEquals("topic-7il1qedlv", appEvent.getAsJsonArray("cases").get(0).getAsJsonObject().get("topic_id").getAsString());
        assertEquals(null, sent("not_in_any_topic", before));
    }

    @Test
    public void userPropertyIsSetAndReadBackOnlyWhenDeclared() {
        AnalyticsHub.getInstance().getUserProperties().setProperty("withdraw_earnings", 12.5);
        // A property the config does not declare is dropped, while the declared one is kept.
        AnalyticsHub.getInstance().getUserProperties().setProperty("undeclared", 3);
        JsonObject properties = pilot().getReader().getCustomProperty().getProperties();
        assertEquals(12.5, properties.get("withdraw_earnings").getAsDouble(), 0);
        assertFalse(properties.has("undeclared"));
        // A second locator built on the same context reads the property back, showing it was
        // persisted and not only kept in memory.
        ServiceLocator restarted = new ServiceLocator();
        restarted.initWith(AppContextHolder.getContext(), Constants.GLOBAL);
        properties = restarted.getService(PilotConfig.class).getReader().getCustomProperty().getProperties();
        assertEquals(12.5, properties.get("withdraw_earnings").getAsDouble(), 0);
    }

    @Test
    public void configFetchChangesATopicAndTellsItsListener() {
        Context context = RuntimeEnvironment.getApplication();
        // A variations object for one topic, with a listener that records when a fetch finishes.
        TopicVariations variations = (TopicVariations) new AppConfig(context, new TopicUpdateReceiver(context), "").createRequest("topic-7jc9vru7k");
        final boolean[] told = {false};
        variations.setListener(new Variations.Listener() {
            @Override
            public void onConfigFetchFinished() {
                told[0] = true;
            }

            @Override
            public void onReadyToPreloadResource() {
            }
        });
        JsonObject config = changed();
        JsonObject topic = config.getAsJsonObject("topics").getAsJsonObject("topic-7jc9vru7k");
        // The newer config moves the topic to case-2 with magnification 3.5.
        topic.addProperty("case", "case-2");
        topic.add("variations", JsonParser.parseString("{\"magnification\":{\"value\":3.5}}"));
        AutopilotRoutes.config = config;
        fetchAndWait();
        TestServer.idleUntil(() -> told[0]);
        // The integer reading gives 3 while getDouble on the same topic gives 3.5.
        assertEquals(3, OfflineAlertConfig.getMagnification());
        assertEquals(3.5, variations.getDouble("magnification", 2), 0);
    }

    @Test
    public void aTopicReadWhileItsRemovalWaitsForTheDatabaseIsGoneOnceItIsDeleted() throws Exception {
        TopicInfoStore topics = service().getModel(TopicInfoStore.class);
        TopicEventMetaModel metas = service().getModel(TopicEventMetaModel.class);
        String id = "topic-gone";
        JsonObject config = changed();
        // Adds a topic and fetches it, so its event meta exists before the removal is tested.
        config.getAsJsonObject("topics").add(id, JsonParser.parseString("{\"type\":\"life_time\",\"case\":\"case-1\",\"events\":[\"gone_click\"]}"));
        AutopilotRoutes.config = config;
        fetchAndWait();
        assertNotNull(metas.getTopicEventMeta(id));
        CountDownLatch stored = new CountDownLatch(1);
        CountDownLatch held = new CountDownLatch(1);
        // Occupies the database thread until held is released, so the removal the next fetch
        // schedules has to wait behind it.
        ThreadUtils.runDb(() -> {
            stored.countDown();
            try {
                held.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            // Confirms the blocking task is running before the fetch.
            assertTrue(stored.await(10, TimeUnit.SECONDS));
            // A version 3 copy of the bundled config lacks topic-gone, so this fetch removes it.
            config = changed();
            config.addProperty("version", 3);
            AutopilotRoutes.config = config;
            fetchAndWait();
            // Reads the topic while its removal still waits on the database; these calls only have
            // to return.
            topics.getTopicInfo(id);
            metas.getTopicEventMeta(id);
        } finally {
            // Releases the database thread in every case so the queued removal can run.
            held.countDown();
        }
        CountDownLatch deleted = new CountDownLatch(1);
        // Queues one more database task; the test relies on tasks running in order, so once this
        // one runs the removal has finished and both reads give null.
        ThreadUtils.runDb(deleted::countDown);
        assertTrue(deleted.await(10, TimeUnit.SECONDS));
        assertNull(topics.getTopicInfo(id));
        assertNull(metas.getTopicEventMeta(id));
    }

    @Test
    public void occasionActionIsLoggedWithTheOccasionTopicCase() {
        JsonObject config = changed();
        // An occasion topic in case-7, whose case the action's event must carry.
        config.getAsJsonObject("topics").add("topic-occasion",
                JsonParser.parseString("{\"name\":\"bonus\",\"type\":\"occasion_value_mgt\",\"case\":\"case-7\",\"events\":[\"test\"]}"));
        AutopilotRoutes.config = config;
        fetchAndWait();

        int before = AutopilotRoutes.events.size();
        // Built directly with value 5; logging it sends a daily_bonus event.
        OccasionActionImpl action = new OccasionActionImpl(1, "action-1", "daily_bonus", 5);
        action.setContext(RuntimeEnvironment.getApplication());
        action.logPerform();
        TestServer.idleUntil(() -> sent("daily_bonus", before) != null);
        JsonObject event = sent("daily_bonus", before);
        // Occasion events go out with event_type 2, in_app type, the action's value and the
        // occasion topic's case.
        assertEquals(2, event.get("event_type").getAsInt());
        assertEquals("in_app", event.get("occasion_type").getAsString());
        assertEquals(5, event.get("value").getAsDouble(), 0);
        assertEquals("case-7", event.getAsJsonArray("cases").get(0).getAsJsonObject().get("case_id").getAsString());
    }

    @Test
    public void dailyCleanupDropsUnusedResourcesOncePerDay() throws Exception {
        JsonObject config = changed();
        // A topic whose remote banner has checksum c1, so c1.png in that topic's folder counts as
        // in use.
        config.getAsJsonObject("topics").add("topic-res", JsonParser.parseString("{\"type\":\"life_time\",\"case\":\"case-1\","
                + "\"variations\":{\"banner\":{\"value\":\"http://127.0.0.1/b.png\",\"checksum\":\"c1\",\"type\":\"remote\"}}}"));
        AutopilotRoutes.config = config;
        fetchAndWait();
        File base = new File(Resource.getBaseDir(AppContextHolder.getContext()));
        File used = touch(new File(base, "topic-res/c1.png"));
        // A file for a topic absent from the config, which the cleanup removes.
        File stale = touch(new File(base, "topic-old/c0.png"));
        CleanupPreferences preferences = ServiceManager.getInstance().getGlobalService().getService(CleanupPreferences.class);
        // 86_400_000 ms is one day, so the last cleanup is set two days back and the next tick is
        // due.
        preferences.edit().putLastCleanup(System.currentTimeMillis() - 86_400_000L * 2).apply();

        TopicsCleaner.getInstance().onCleanupTick(System.currentTimeMillis());
        assertTrue(used.exists());
        assertFalse(stale.exists());
        // The tick records its run time as the last cleanup.
        assertTrue(System.currentTimeMillis() - preferences.getLastCleanup(0) < 60_000);

        // A new stale file right after a cleanup survives the next tick, as a day has not passed;
        // it is deleted by hand afterwards.
        File later = touch(new File(base, "topic-old/c2.png"));
        TopicsCleaner.getInstance().onCleanupTick(System.currentTimeMillis());
        assertTrue(later.exists());
        later.delete();
    }

    private static File touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** The bundled config as a newer version, to be changed by a test. */
    private JsonObject changed() {
        // A deep copy so edits never touch the bundled object; version 2 makes the fetcher take it
        // as new.
        JsonObject config = bundled.deepCopy();
        config.addProperty("version", 2);
        return config;
    }

    private static void fetchAndWait() {
        // The target version is read first, then the test idles until the fetcher has applied it.
        int version = AutopilotRoutes.config.get("version").getAsInt();
        fetcher().fetch();
        TestServer.idleUntil(() -> fetcher().getVersion() == version);
    }

    private static AccountService service() {
        return ServiceManager.getInstance().getCurrentService();
    }

    private static ConfigFetcher fetcher() {
        return service().getService(ConfigFetcher.class);
    }

    private static PilotConfig pilot() {
        return ServiceManager.getInstance().getGlobalService().getService(PilotConfig.class);
    }


    private static List<String> stored() {
        UserEventModel model = service().getModel(UserEventModel.class);
        List<String> names = new ArrayList<>();
        // Collects held event names from both getEvents(false) and getEvents(true), leaving out
        // test and active so only events the tests log are counted.
        for (boolean objects : new boolean[]{false, true}) {
            for (app.event.model.UserEvent event : model.getEvents(objects)) {
                String name = event.getJson().get("event_name").getAsString();
                if (!name.equals("test") && !name.equals("active")) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static JsonObject sent(String eventName, int from) {
        // Returns the first event with the given name received at or after index from, or null.
        for (int i = from; i < AutopilotRoutes.events.size(); i++) {
            if (eventName.equals(AutopilotRoutes.events.get(i).get("event_name").getAsString())) {
                return AutopilotRoutes.events.get(i);
            }
        }
        return null;
    }
}
