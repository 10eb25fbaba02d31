/*
 * Does the common first half of turning an AutopilotEvent into a CaseEvent. buildLogEvent copies
 * the fields shared by every event kind, then hands the builder to a subclass hook that adds case
 * items and decides whether the event is kept.
 */
package app.eventlog.processor;

import android.content.Context;

import app.appinfo.AppInfo;
import app.autopilot.config.ConfigReader;
import app.autopilot.config.PilotConfig;
import app.eventlog.sender.model.CaseEvent;
import app.lifecycle.LifecycleMonitor;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public abstract class BaseEventProcessor {

    public final AppInfo appState;
    public final PilotConfig settings;
    public final LifecycleMonitor userInfo;
    public final Context context;

    public BaseEventProcessor(Context context, PilotConfig settings, LifecycleMonitor userInfo, AppInfo appState) {
        this.context = context;
        this.settings = settings;
        this.userInfo = userInfo;
        this.appState = appState;
    }

    /**
     * Returns null when fillCaseEvent rejects the event, and callers treat null as "do not send".
     * The user id comes from the LifecycleMonitor, the app id from AppInfo, and the account id and
     * new-user check from the current ConfigReader.
     */
    public CaseEvent buildLogEvent(AutopilotEvent event) {
        ConfigReader reader = this.settings.getReader();
        String eventId = event.getEventName();
        boolean isNewUser = reader.isNewInitialUser(event.isObjects());
        CaseEvent.Builder builder = CaseEvent.newBuilder(context, eventId, event.getEventType());
        builder.setUserId(this.userInfo.getUserId());
        builder.setAppId(this.appState.getAppId());
        builder.setAccountId(reader.getAccountId());
        builder.setEventValue(event.getEventValue());
        builder.setObjects(isNewUser);
        builder.setAdNetwork(event.getAdNetwork());
        builder.setOccasionType(event.getOccasionType());
        if (this.fillCaseEvent(event, builder)) {
            return builder.build();
        } else {
            return null;
        }
    }

    /**
     * Adds the event's case data to the builder.
     * @return false if the event should not be logged
     */
    public abstract boolean fillCaseEvent(AutopilotEvent event, CaseEvent.Builder builder);
}
