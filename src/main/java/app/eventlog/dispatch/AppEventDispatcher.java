/*
 * Adapts the event-log component interface to an EventRouter and a ParamSink. init pulls each
 * required collaborator from the component registry, builds both objects and subscribes to
 * LifecycleMonitor; after that, logEvent forwards each event to the router. The app-close
 * callbacks turn lifecycle notifications into main_app_close or fake_main_app_close events and
 * send them down the same logEvent path. Sample-user and global-parameter settings go to the
 * ParamSink, and the sample flag is also copied to a shared AppStateHandler when one exists. init
 * must return true before any other method is used, because router and sink stay null until then.
 */
package app.eventlog.dispatch;

import app.appinfo.AppInfo;
import app.appstate.AppStateHandler;
import app.autopilot.config.PilotConfig;
import app.event.meta.AppEventMetaStore;
import app.cache.current.CurrentCaseDao;
import app.event.userdb.UserEventModel;
import app.eventlog.params.ParamSink;
import app.eventlog.processor.EventRouter;
import app.eventlog.sender.EventSender;
import app.lifecycle.AppCloseListener;
import app.lifecycle.AppStateListener;
import app.lifecycle.LifecycleMonitor;
import app.sample.SampleFilter;
import app.storage.LocalStore;
import app.topic.eventmeta.TopicEventMetaModel;
import app.topic.meta.TopicInfoStore;

import java.util.Map;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public class AppEventDispatcher extends BaseEventDispatcher implements AppCloseListener, AppStateListener {

    /**
     * router, lifecycle and sink are set only by init. lifecycle is assigned before its own null
     * check, while router and sink exist only after every lookup has succeeded.
     */
    public EventRouter router;
    public LifecycleMonitor lifecycle;
    public ParamSink sink;

    /**
     * No filtering happens here: every event, including the close events built below, is routed by
     * EventRouter.handleEvent.
     */
    @Override
    public void logEvent(AutopilotEvent appEvent) {
        router.handleEvent(appEvent);
    }


    @Override
    public void destroy() {
        // Each cast names one of the two listener roles registered in init. Both registrations are
        // removed before the base teardown runs.
        lifecycle.removeListener((AppCloseListener) this);
        lifecycle.removeListener((AppStateListener) this);
        super.destroy();
    }

    @Override
    public void onAppClose(long usingTimeMs) {
        // The event value comes from the monitor's run time, not from usingTimeMs. A zero or
        // negative run time leaves the value null, so no value is attached.
        double value = lifecycle.getRunSeconds();
        AutopilotEvent.AppEventBuilder builder = AutopilotEvent.newAppEventBuilder("main_app_close");
        builder.setEventValue(value <= 0.0D ? null : Double.valueOf(value));
        logEvent(builder.build());
        // After the close event is logged, the shared AppStateHandler is reset when one is
        // registered; a missing handler is tolerated.
        AppStateHandler handler = this.getSharedComponent(AppStateHandler.class);
        if (handler != null) {
            handler.reset();
        }

    }

    @Override
    public void onFakeAppClose(long appUsingTime) {
        // Converts milliseconds to seconds: 2500 ms gives 2.5, and 0 or a negative time gives a
        // null value. EventRouter saves this event's attributes rather than sending it.
        double value = (double) appUsingTime / 1000.0;
        AutopilotEvent.AppEventBuilder builder = AutopilotEvent.newAppEventBuilder("fake_main_app_close");
        builder.setEventValue(value <= 0.0D ? null : Double.valueOf(value));
        logEvent(builder.build());
    }

    @Override
    public void setSampleUser(boolean isSampleUser) {
        sink.setSampleUser(isSampleUser);
        AppStateHandler handler = this.getSharedComponent(AppStateHandler.class);
        if (handler != null) {
            handler.setSampleUser(isSampleUser);
        }

    }

    @Override
    public void setGlobalParams(Map<String, String> globalParams) {
        sink.setParams(globalParams);
    }

    /**
     * Looks up each collaborator in turn and returns false at the first missing one. In that case
     * no listener is registered and router and sink stay null.
     */
    @Override
    public boolean init() {
        EventSender logger = this.getComponent(EventSender.class);
        if (logger == null) {
            return false;
        } else {
            UserEventModel eventDb = this.getComponent(UserEventModel.class);
            if (eventDb == null) {
                return false;
            } else {
                PilotConfig configReader = this.getSharedComponent(PilotConfig.class);
                if (configReader == null) {
                    return false;
                } else {
                    TopicInfoStore shardStore = this.getComponent(TopicInfoStore.class);
                    if (shardStore == null) {
                        return false;
                    } else {
                        AppEventMetaStore topicStore = this.getComponent(AppEventMetaStore.class);
                        if (topicStore == null) {
                            return false;
                        } else {
                            SampleFilter sampler = this.getSharedComponent(SampleFilter.class);
                            if (sampler == null) {
                                return false;
                            } else {
                                CurrentCaseDao caseManager = this.getComponent(CurrentCaseDao.class);
                                if (caseManager == null) {
                                    return false;
                                } else {
                                    TopicEventMetaModel eventStore = this.getComponent(TopicEventMetaModel.class);
                                    if (eventStore == null) {
                                        return false;
                                    } else {
                                        LocalStore sp = this.getSharedComponent(LocalStore.class);
                                        if (sp == null) {
                                            return false;
                                        } else {
                                            this.lifecycle = this.getSharedComponent(LifecycleMonitor.class);
                                            if (lifecycle == null) {
                                                return false;
                                            } else {
                                                AppInfo appState = this.getSharedComponent(AppInfo.class);
                                                if (appState == null) {
                                                    return false;
                                                } else {
                                                    // Both consumers share the same EventSender,
                                                    // UserEventModel, SampleFilter, PilotConfig and
                                                    // AppInfo instances.
                                                    this.router = new EventRouter(context, logger, eventDb, configReader, lifecycle, appState, shardStore, topicStore, sampler, caseManager, eventStore);
                                                    this.sink = new ParamSink(context, logger, eventDb, sampler, configReader, appState);
                                                    // Listeners are added only after router and sink
                                                    // exist, so a close callback never reaches an
                                                    // unbuilt router.
                                                    this.lifecycle.addListener((AppCloseListener) this);
                                                    this.lifecycle.addListener((AppStateListener) this);
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
