/*
 * Sends events, one HTTP request each, to the URL read from remote config under
 * Application/AutopilotEventUrl. send deep-copies the event JSON, overlays the current global
 * parameters, and starts an asynchronous connection; failures and unsuccessful responses are only
 * logged. sendStored replays both kinds of kept events, non-objects first, and clears each kind
 * from the store.
 */
package app.eventlog.sender;

import com.google.gson.JsonObject;

import app.autopilot.client.util.RequestError;
import app.event.model.UserEvent;
import app.event.userdb.UserEventModel;
import app.remoteconfig.RemoteConfig;
import app.service.BaseComponent;
import app.util.Logger;
import g.a.e.config.HttpConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts each event, as JSON, to the event collector named by the remote config
 * (Application/AutopilotEventUrl).
 */
public class EventSender extends BaseComponent {
    /**
     * ParamSink replaces this map whole rather than editing it; volatile so that send reads the
     * latest map.
     */
    public volatile Map<String, String> globalParams = new HashMap<>();

    public void send(UserEvent event) {
        JsonObject body = event.getJson().deepCopy();
        for (Map.Entry<String, String> param : globalParams.entrySet()) {
            // A global param with the same name as an event field overwrites that field in the
            // sent copy.
            body.addProperty(param.getKey(), param.getValue());
        }
        HttpConnection connection = new HttpConnection(RemoteConfig.getString("Application", "AutopilotEventUrl"), body.toString());
        connection.setOnConnectionFinishedListener(new HttpConnection.OnConnectionFinishedListener() {
            @Override
            public void onConnectionFailed(HttpConnection request, RequestError error) {
                Logger.warn("EventSender", "event not sent: " + error);
            }

            @Override
            public void onConnectionFinished(HttpConnection request) {
                if (!request.isSucceeded()) {
                    Logger.warn("EventSender", "event refused: " + request.getResponseCode());
                }
            }
        });
        // Returns before the request completes, and the result arrives only in the listener above.
        connection.startAsync();
    }

    /**
     * Sends the events kept while the remote config was not fetched yet, and drops them.
     */
    public void sendStored(UserEventModel model) {
        for (boolean objects : new boolean[]{false, true}) {
            for (UserEvent event : model.getEvents(objects)) {
                send(event);
            }
            // Each kind is deleted as soon as its requests have been started. The outcome of those
            // requests does not affect the deletion.
            model.deleteAllEvents(objects);
        }
    }
}
