/*
 * Base TopicClient whose createRequest and createEventLogger build a TopicVariations or an
 * EventLogger from the context, receiver and account id that subclasses supply. Subclasses must
 * provide getContext and getReceiver; getAccountId falls back to Constants.DEFAULT unless
 * overridden.
 */
package app.autopilot.topic;

import android.content.Context;

import app.autopilot.client.EventTracker;
import app.autopilot.client.TopicClient;
import ads.manager.abtest.Variations;
import app.service.Constants;

public abstract class AutopilotBase implements TopicClient {
    @Override
    public Variations createRequest(String topicId) {
        return new TopicVariations(getContext(), topicId, getAccountId(), getReceiver());
    }

    public String getAccountId() {
        return Constants.DEFAULT.getAccountId();
    }

    public abstract TopicUpdateReceiver getReceiver();

    public abstract Context getContext();

    public EventTracker createEventLogger() {
        return new EventLogger(getContext(), getAccountId());
    }
}
