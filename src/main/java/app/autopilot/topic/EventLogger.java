/*
 * Turns tracking calls into AutopilotEvent app events and sends each one to the autopilot content
 * provider through ProviderCaller with the method "CALL_LOG_EVENT". logActiveEvent and
 * logPlainEvent are shortcuts for logEvent with no value. sendEvent packs the event into a Bundle
 * together with the account id.
 */
package app.autopilot.topic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.autopilot.client.EventTracker;
import ads.util.ProviderCaller;

import net.vallara.autopilot.core.AutopilotProvider;
import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public final class EventLogger implements EventTracker {
    public final Context context;
    public final String accountId;

    public EventLogger(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    @Override
    public void logActiveEvent() {
        logEvent("active", null);
    }

    @Override
    public void logPlainEvent(String eventName) {
        logEvent(eventName, null);
    }

    @Override
    public void logEvent(String eventName, Double eventValue) {
        AutopilotEvent.AppEventBuilder builder = AutopilotEvent.newAppEventBuilder(eventName);
        builder.setEventValue(eventValue);
        AutopilotEvent event = builder.build();
        sendEvent(event);
    }

    public final void sendEvent(AutopilotEvent event) {
        Bundle extraBundle = new Bundle();
        extraBundle.putParcelable("EXTRA_KEY_EVENT", event);
        // A null or empty account id is left out of the Bundle rather than sent blank.
        if (!TextUtils.isEmpty(accountId)) {
            extraBundle.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
        }
        ProviderCaller.call(context, AutopilotProvider.a(context), "CALL_LOG_EVENT", null, extraBundle);
    }
}
