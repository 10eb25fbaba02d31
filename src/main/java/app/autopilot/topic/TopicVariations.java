/*
 * Reads one topic's variation values and sends that topic's events, both through calls to a
 * content provider. Each getter calls getTopicConfig, which queries the provider afresh, so no
 * config is cached between reads. When the provider gives back no config, the getter logs the
 * missing variation and returns the caller's default (or null for getResource); otherwise it
 * passes the lookup to the returned TopicConfig. accountId is optional: when it is empty, it is
 * left out of both the query bundle and the event bundle.
 */
package app.autopilot.topic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ads.manager.abtest.Variations;
import ads.manager.api.VariationValue;
import app.util.Logger;
import ads.util.ProviderCaller;

import net.vallara.autopilot.core.AutopilotProvider;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;
import net.vallara.autopilot.core.serviceManager.service.isolated.topicConfig.TopicConfig;

public class TopicVariations implements Variations {
    public final String topicId;
    public final String accountId;
    public final Context context;
    public Listener listener;

    /**
     * Adds this instance to the receiver's listener list while holding the receiver's lock, so the
     * add cannot interleave with other users of that lock; a null receiver skips registration
     * entirely.
     */
    public TopicVariations(final Context context, final String topicId, final String accountId, final TopicUpdateReceiver topicUpdateReceiver) {
        this.context = context;
        this.topicId = topicId;
        this.accountId = accountId;
        if (topicUpdateReceiver != null) {
            synchronized (topicUpdateReceiver.lock) {
                topicUpdateReceiver.listeners.add(this);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getTopicId() {
        return topicId;
    }

    @Override
    public VariationValue getResource(String k) {
        // Each call costs one provider query; a null config means the provider returned no bundle
        // or the bundle held no config.
        TopicConfig config = getTopicConfig();
        Resource resource;
        if (config == null) {
            logMissingVariation(context, topicId, k);
            resource = null;
        } else {
            resource = config.getResource(context, k);
        }
        // This log line is written on both paths, so it prints value=null when the config was
        // missing.
        Logger.log("Autopilot-Variation", " mTopicId=" + topicId + " variationName=" + k + " value=" + resource);
        return resource;
    }

    @Override
    public double getDouble(String k, double defultValue) {
        TopicConfig config = getTopicConfig();
        if (config == null) {
            logMissingVariation(context, topicId, k);
            return defultValue;
        } else {
            return config.getDouble(context, k, defultValue);
        }
    }

    @Override
    public boolean getBoolean(String k, boolean defultValue) {
        TopicConfig config = getTopicConfig();
        if (config == null) {
            logMissingVariation(context, topicId, k);
            return defultValue;
        } else {
            return config.getBoolean(context, k, defultValue);
        }
    }

    @Override
    public String getString(String k, String defultValue) {
        TopicConfig config = getTopicConfig();
        if (config == null) {
            logMissingVariation(context, topicId, k);
            return defultValue;
        } else {
            return config.getString(context, k, defultValue);
        }
    }

    @Override
    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    @Override
    public void logEvent(String eventName, Double eventValue) {
        // Events without a topic id are dropped after logging, and nothing reaches the provider.
        if (TextUtils.isEmpty(topicId)) {
            Logger.log(context, "topicID must not be null. (topicID: " + context + ")");
            return;
        }

        AutopilotEvent.TopicEventBuilder builder = AutopilotEvent.newTopicEventBuilder(topicId, eventName);
        // eventValue may be null, which is always the case when the one-argument logEvent is used.
        builder.setEventValue(eventValue);
        AutopilotEvent topicEvent = builder.build();
        sendEvent(topicEvent);
    }

    /**
     * A null event is ignored; otherwise the event travels as a Parcelable under EXTRA_KEY_EVENT
     * through the provider's CALL_LOG_EVENT method.
     */
    public void sendEvent(final AutopilotEvent event) {
        if (event == null) {
            return;
        }

        Bundle argBundle = new Bundle();
        argBundle.putParcelable("EXTRA_KEY_EVENT", event);

        if (!TextUtils.isEmpty(accountId)) {
            argBundle.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
        }

        ProviderCaller.call(context, AutopilotProvider.a(context), "CALL_LOG_EVENT", null, argBundle);
    }

    public TopicConfig getTopicConfig() {
        Bundle argBundle = new Bundle();
        if (!TextUtils.isEmpty(accountId)) {
            argBundle.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
        }
        argBundle.putString("EXTRA_KEY_TOPIC_ID", topicId);

        // A null bundle makes this method return null, and the getters then fall back to their
        // defaults.
        final Bundle bundle = ProviderCaller.query(context, AutopilotProvider.a(context), "CALL_GET_TOPIC_CONFIG", null, argBundle);
        if (bundle == null) {
            return null;
        }
        // The bundle must unparcel TopicConfig with the class loader that loaded TopicConfig; the
        // default loader may fail to find the class.
        bundle.setClassLoader(TopicConfig.class.getClassLoader());

        TopicConfig config = bundle.getParcelable("EXTRA_KEY_TOPIC_CONFIG");

        return config;
    }

    public static void logMissingVariation(Context context, String topicId, String variationName) {
        String logStr = "getVariation error: variation '" + variationName + "' is not found in topic '" + topicId + "'.";
        Logger.log(context, logStr);
    }

    public Listener getListener() {
        return listener;
    }
}
