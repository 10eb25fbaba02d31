package ads.manager.abtest;

import android.content.Context;

import com.ihs.app.framework.HSApplication;

import app.autopilot.client.EventTracker;
import app.autopilot.config.PilotConfig;
import app.autopilot.topic.AppConfig;
import app.autopilot.topic.AppContextHolder;
import app.autopilot.topic.TopicUpdateReceiver;
import app.autopilot.topic.TopicsCleaner;
import app.service.AccountService;
import app.service.Constants;
import app.service.ServiceManager;
import g.a.e.config.ConfigFetcher;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's way into the A/B-test layer: init starts it; topics, events and user properties go
 * through its client (AppConfig) and its services.
 */
public final class AnalyticsHub {
    private static final AnalyticsHub INSTANCE = new AnalyticsHub();

    private AppConfig client;
    private EventTracker tracker;
    private final Map<String, Variations> topics = new HashMap<>();
    private final UserProperties userProperties = new UserProperties();

    public static AnalyticsHub getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the services, applies the bundled topic config when it is newer than the stored one,
     * and fetches the remote config. Later calls do nothing.
     */
    public synchronized void init(AutopilotConfig config) {
        if (client != null) {
            return;
        }
        Context context = config.context.getApplicationContext();
        AppContextHolder.init(context);
        ServiceManager.getInstance().init(context);
        client = new AppConfig(context, new TopicUpdateReceiver(context), Constants.DEFAULT.getAccountId());
        tracker = client.createEventLogger();
        TopicsCleaner.getInstance().registerCleaner(context);
        AccountService service = ServiceManager.getInstance().getCurrentService();
        ConfigFetcher fetcher = service == null ? null : service.getService(ConfigFetcher.class);
        if (fetcher != null) {
            fetcher.applyBundled();
            fetcher.fetch();
        }
    }

    /**
     * One Variations per topic; it asks the services on every read. Before init its reads give the
     * caller's defaults and its events are dropped.
     */
    public synchronized Variations getTopic(String topicId) {
        Variations variations = topics.get(topicId);
        if (variations == null) {
            variations = client().createRequest(topicId);
            if (client != null) {
                topics.put(topicId, variations);
            }
        }
        return variations;
    }

    public synchronized EventTracker getEventLogger() {
        return tracker != null ? tracker : client().createEventLogger();
    }

    public EventTracker getTracker() {
        return getEventLogger();
    }

    public EventTracker getRecorder() {
        return getEventLogger();
    }

    public EventTracker getEventCounter() {
        return getEventLogger();
    }

    public UserProperties getUserProperties() {
        return userProperties;
    }

    private AppConfig client() {
        return client != null ? client : new AppConfig(HSApplication.f(), null, Constants.DEFAULT.getAccountId());
    }

    public static final class UserProperties {
        /**
         * Sets a custom user property declared by the topic config; others, and any before init, are
         * dropped.
         */
        public void setProperty(String name, double value) {
            if (ServiceManager.getInstance().context == null) {
                return;
            }
            PilotConfig config = ServiceManager.getInstance().getGlobalService().getService(PilotConfig.class);
            if (config != null) {
                config.edit().putDouble(name, value).apply();
            }
        }
    }
}
