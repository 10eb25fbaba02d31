/*
 * Resolves services and models by type and creates each one on its first request. The registry map
 * a container uses depends on isGlobal. An instance is built with reflection, set up, and cached
 * only if its setup returns true. A type that is not in that map is passed to the locator, or
 * gives null when the container is global. close destroys the cached components and empties the
 * cache, so later lookups build new instances.
 */
package app.service;

import android.content.Context;

import app.appinfo.AppInfo;
import app.appstate.AppStateHandler;
import app.autopilot.config.PilotConfig;
import app.autopilot.config.PilotConfigImpl;
import app.autopilot.core.topic.service.api.storage.settings.SharedSettingsService;
import app.cache.current.CurrentCaseDao;
import app.cache.current.CurrentCaseDaoImpl;
import app.event.meta.AppEventMetaModelImpl;
import app.event.meta.AppEventMetaStore;
import app.event.topic.available.AvailableTopicCase;
import app.event.topic.available.AvailableTopicCaseBase;
import app.event.topic.unavailable.UnavailableTopicCase;
import app.event.topic.unavailable.UnavailableTopicCaseBase;
import app.event.userdb.UserEventModel;
import app.event.userdb.UserEventModelImpl;
import app.eventlog.dispatch.AppEventDispatcher;
import app.eventlog.dispatch.BaseEventDispatcher;
import app.eventlog.sender.EventSender;
import app.lib.sdk.framework.service.feature.audience.store.AudienceStore;
import app.lifecycle.LifecycleMonitor;
import app.sample.SampleFilter;
import app.storage.LocalStore;
import app.topic.config.TopicConfigService;
import app.topic.config.TopicConfigServiceImpl;
import app.topic.eventmeta.TopicEventMetaModel;
import app.topic.eventmeta.TopicEventMetaModelImpl;
import app.topic.locallife.LocalLifeTopicCase;
import app.topic.locallife.TopicCase;
import app.topic.meta.TopicInfoStore;
import app.topic.meta.TopicMetaStore;
import ads.manager.core.topic.service.components.global.settings.CleanupPreferences;
import g.a.e.config.ConfigFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates each registered service or model on first request and keeps it. The global locator holds
 * the shared ones; an account container holds its own and asks the locator for the rest. Account
 * types are listed in the order topic changes reach them.
 */
public class ServiceContainer extends AccountService {
    /**
     * Static maps shared by every container, keyed by the requested type with the class to build
     * as the value; e.g. asking for TopicInfoStore builds a TopicMetaStore. Insertion order is the
     * order getAll follows.
     */
    public static final Map<Class<?>, Class<?>> SHARED = new LinkedHashMap<>();
    public static final Map<Class<?>, Class<?>> ACCOUNT = new LinkedHashMap<>();

    static {
        SHARED.put(SharedSettingsService.class, SharedSettingsService.class);
        SHARED.put(LifecycleMonitor.class, LifecycleMonitor.class);
        SHARED.put(CleanupPreferences.class, CleanupPreferences.class);
        SHARED.put(AppInfo.class, AppInfo.class);
        SHARED.put(AudienceStore.class, AudienceStore.class);
        SHARED.put(PilotConfig.class, PilotConfigImpl.class);
        SHARED.put(AppStateHandler.class, AppStateHandler.class);
        SHARED.put(SampleFilter.class, SampleFilter.class);
        SHARED.put(LocalStore.class, LocalStore.class);
        ACCOUNT.put(TopicInfoStore.class, TopicMetaStore.class);
        ACCOUNT.put(TopicEventMetaModel.class, TopicEventMetaModelImpl.class);
        ACCOUNT.put(AppEventMetaStore.class, AppEventMetaModelImpl.class);
        ACCOUNT.put(CurrentCaseDao.class, CurrentCaseDaoImpl.class);
        ACCOUNT.put(TopicCase.class, LocalLifeTopicCase.class);
        ACCOUNT.put(AvailableTopicCaseBase.class, AvailableTopicCase.class);
        ACCOUNT.put(UnavailableTopicCaseBase.class, UnavailableTopicCase.class);
        ACCOUNT.put(UserEventModel.class, UserEventModelImpl.class);
        ACCOUNT.put(EventSender.class, EventSender.class);
        ACCOUNT.put(BaseEventDispatcher.class, AppEventDispatcher.class);
        ACCOUNT.put(TopicConfigService.class, TopicConfigServiceImpl.class);
        ACCOUNT.put(ConfigFetcher.class, ConfigFetcher.class);
    }

    public Context context;
    public Constants constants;
    public ServiceLocator locator;
    public final Map<Class<?>, Object> instances = new HashMap<>();

    /**
     * These fields must be set before any lookup, since creation passes context and constants on,
     * and a registry miss uses locator.
     */
    public void initWith(Context context, Constants constants, ServiceLocator locator) {
        this.context = context;
        this.constants = constants;
        this.locator = locator;
    }

    @Override
    public void init(Context context, Constants constants, ServiceLocator locator) {
        initWith(context, constants, locator);
    }

    /**
     * False here, so a plain container resolves from ACCOUNT and falls back to the locator; a
     * subclass returning true uses SHARED with no fallback.
     */
    public boolean isGlobal() {
        return false;
    }

    public boolean isSingleton() {
        return false;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findComponent(Class<T> type) {
        Class<?> impl = (isGlobal() ? SHARED : ACCOUNT).get(type);
        if (impl == null) {
            return isGlobal() ? null : locator.findComponent(type);
        }
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                // The implementation needs an accessible no-argument constructor; a reflective
                // failure becomes an IllegalStateException.
                instance = impl.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            boolean ready;
            if (instance instanceof BaseModel) {
                ready = ((BaseModel) instance).init(context, constants);
            } else {
                // A registered class that is not a BaseModel must extend BaseComponent, or this
                // cast throws.
                BaseComponent component = (BaseComponent) instance;
                // The fields are set before load so that load and init can already use
                // getComponent and getAccount.
                component.context = context;
                component.container = this;
                // The three steps run in order, and the first false skips the rest.
                ready = component.load() && component.init() && component.initServices();
            }
            if (!ready) {
                // A failed instance is not cached, so the next request builds a new one and tries
                // again.
                return null;
            }
            // Cached under the requested type, not the implementation class.
            instances.put(type, instance);
        }
        return (T) instance;
    }

    public <T> T findModel(Class<T> type) {
        return findComponent(type);
    }

    /**
     * Every service and model of this container, created if need be, in registry order.
     */
    public List<Object> getAll() {
        List<Object> all = new ArrayList<>();
        for (Class<?> type : (isGlobal() ? SHARED : ACCOUNT).keySet()) {
            // Each registered type is created here if it has not been yet, and types whose setup
            // fails are left out.
            Object component = findComponent(type);
            if (component != null) {
                all.add(component);
            }
        }
        return all;
    }

    @Override
    public <T extends BaseComponent> T getService(Class<T> type) {
        return findComponent(type);
    }

    @Override
    public <T extends BaseModel> T getModel(Class<T> type) {
        return findModel(type);
    }

    @Override
    public <T> T getComponent(Class<T> type) {
        return findComponent(type);
    }

    @Override
    public synchronized void close() {
        // Only components get destroy; models are simply dropped.
        for (Object instance : instances.values()) {
            if (instance instanceof BaseComponent) {
                ((BaseComponent) instance).destroy();
            }
        }
        instances.clear();
    }
}
