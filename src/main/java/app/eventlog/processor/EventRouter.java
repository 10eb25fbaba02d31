/*
 * Routes each incoming AutopilotEvent by type to one of three processors that build a CaseEvent,
 * then sends the result to one of two outputs. App events (type 0) go through CaseEventProcessor,
 * topic events (type 1) through TopicEventProcessor and occasion events (type 2) through
 * OccasionEventProcessor, and all three share the same stores and sampler. AppInfo holds shared
 * state: a once-only flag for the "active" event, and stored attributes that fake close events
 * save and real close events clear.
 */
package app.eventlog.processor;

import android.content.Context;
import android.text.TextUtils;

import app.appinfo.AppInfo;
import app.autopilot.config.ConfigReader;
import app.autopilot.config.PilotConfig;
import app.autopilot.topic.ThreadUtils;
import app.cache.current.CurrentCaseDao;
import app.event.meta.AppEventMetaStore;
import app.event.userdb.UserEventModel;
import app.eventlog.sender.EventSender;
import app.eventlog.sender.model.CaseEvent;
import app.lifecycle.LifecycleMonitor;
import app.sample.SampleFilter;
import app.topic.eventmeta.TopicEventMetaModel;
import app.topic.meta.TopicInfoStore;

import com.google.gson.JsonObject;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public final class EventRouter {

    public final Context context;
    public final PilotConfig settings;
    public final AppInfo appState;
    public final CaseEventProcessor caseProcessor;
    public final OccasionEventProcessor occasionProcessor;
    public final TopicEventProcessor topicProcessor;
    public final EventSender localLogger;
    public final UserEventModel remoteSender;

    public EventRouter(Context context, EventSender localLogger, UserEventModel remoteSender, PilotConfig settings, LifecycleMonitor lifecycle, AppInfo appState, TopicInfoStore homeTopicStore, AppEventMetaStore caseEventMetaStore, SampleFilter sampler, CurrentCaseDao currentCaseResolver, TopicEventMetaModel topicEventMetaStore) {
        this.context = context;
        this.remoteSender = remoteSender;
        this.caseProcessor = new CaseEventProcessor(context, settings, lifecycle, appState, homeTopicStore, caseEventMetaStore, sampler, currentCaseResolver);
        this.topicProcessor = new TopicEventProcessor(context, settings, lifecycle, appState, homeTopicStore, currentCaseResolver, sampler, topicEventMetaStore);
        this.occasionProcessor = new OccasionEventProcessor(context, settings, lifecycle, appState, currentCaseResolver, homeTopicStore, sampler);
        this.localLogger = localLogger;
        this.settings = settings;
        this.appState = appState;

        // Runs on a serial background queue. If AppInfo holds a stored topic id, a CaseEvent with
        // zero values is built from it and sent straight to EventSender, bypassing sendLog, and
        // the stored attributes are then cleared.
        ThreadUtils.runSerial(new Runnable() {
            @Override
            public void run() {
                String storedTopicId = appState.getStoredTopicId();
                if (!TextUtils.isEmpty(storedTopicId)) {
                    ConfigReader configReader = settings.getReader();
                    CaseEvent evt = CaseEvent.create(context, storedTopicId, 0L, 0L, configReader.isNewInitialUser(false), configReader.getAccountId());
                    localLogger.send(evt);
                    AppInfo.Editor editor = appState.edit();
                    editor.setAttributes((JsonObject) null);
                    editor.apply();
                }

            }
        });
    }

    public void handleEvent(AutopilotEvent event) {
        ConfigReader reader = this.settings.getReader();
        // Events are handled only when the SDK version is not 2 and no init is pending. Otherwise
        // nothing is processed and both sets of rows in UserEventModel are deleted.
        if (reader.getSdkVersion() != 2 && !reader.needsInit()) {
            // The "active" event is processed before the first event of any type. An incoming
            // "active" event is then dropped, so it is not counted twice.
            this.sendActiveEvent();
            if (TextUtils.equals(event.getEventName(), "active")) {
                return;
            }

            // Event types other than 0, 1 and 2 fall through the switch and are ignored.
            switch (event.getEventType()) {
                case 0:
                    this.processEvent(event);
                    // After get_remote_config, an extra "active" event is processed directly,
                    // without the isActiveSent check that sendActiveEvent uses.
                    if (TextUtils.equals(event.getEventName(), "get_remote_config")) {
                        this.processEvent(AutopilotEvent.newAppEventBuilder("active").build());
                    }
                    break;
                case 1:
                    this.handleTopicEvent(event);
                    break;
                case 2:
                    this.handleOccasionEvent(event);
                    break;
            }

        } else {
            this.remoteSender.deleteAllEvents(true);
            this.remoteSender.deleteAllEvents(false);
        }
    }

    /**
     * The flag is set after processing even if the case processor dropped the event, so a dropped
     * "active" is not retried.
     */
    public final void sendActiveEvent() {
        if (!this.appState.isActiveSent()) {
            this.processEvent(AutopilotEvent.newAppEventBuilder("active").build());
            AppInfo.Editor editor = this.appState.edit();
            editor.markActive();
            editor.apply();
        }

    }

    public final void handleTopicEvent(AutopilotEvent event) {
        CaseEvent logEvent = this.topicProcessor.buildLogEvent(event);
        if (logEvent != null) {
            this.sendLog(logEvent);
        }

    }

    public final void handleOccasionEvent(AutopilotEvent event) {
        CaseEvent logEvent = this.occasionProcessor.buildLogEvent(event);
        if (logEvent != null) {
            this.sendLog(logEvent);
        }

    }

    /**
     * fake_main_app_close is never sent. It is rebuilt as main_app_close, and if the case
     * processor accepts it, only its attributes are saved in AppInfo. A real main_app_close is
     * sent and then clears those saved attributes, whether or not it was built.
     */
    public final void processEvent(AutopilotEvent event) {
        if ("fake_main_app_close".equals(event.getEventName())) {
            AutopilotEvent.AppEventBuilder builder = AutopilotEvent.newAppEventBuilder("main_app_close");
            builder.setEventValue(event.getEventValue());
            CaseEvent evt = this.caseProcessor.buildLogEvent(builder.build());
            if (evt != null) {
                AppInfo.Editor editor = this.appState.edit();
                editor.setAttributes(evt.getAttributes());
                editor.apply();
            }
        } else {
            CaseEvent logEvent = this.caseProcessor.buildLogEvent(event);
            if (logEvent != null) {
                this.sendLog(logEvent);
            }

            if ("main_app_close".equals(event.getEventName())) {
                AppInfo.Editor editor = this.appState.edit();
                editor.setAttributes((JsonObject) null);
                editor.apply();
            }
        }

    }

    public final void sendLog(CaseEvent event) {
        if (event == null) {
            return;
        }
        ConfigReader reader = this.settings.getReader();
        // The config reader's isNewInitialUser verdict for the event's sampled flag picks the
        // output. True inserts the event into UserEventModel; false hands it to EventSender.
        if (reader.isNewInitialUser(event.isSampled())) {
            this.remoteSender.insertEvent(event);
        } else {
            this.localLogger.send(event);
        }
    }
}
