/*
 * An immutable Parcelable event record that carries one of three event kinds, marked by eventType:
 * 0 for app events with an ad network, 1 for topic events, and 2 for occasion events. Each of the
 * three builders collects its inputs and calls the matching short constructor, which sets the
 * event type and leaves the fields that kind does not use as null. The Parcel constructor reads
 * fields back in exactly the order writeToParcel writes them, so the two must be changed together.
 */
package net.vallara.autopilot.core.serviceManager.service.isolated.eventLog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ads.manager.api.OccasionAction;
import app.autopilot.topic.LaunchSourceNames;

import java.util.HashMap;

public class AutopilotEvent implements Parcelable {
    public static final Creator<AutopilotEvent> CREATOR = new Creator<AutopilotEvent>() {
        @Override
        public AutopilotEvent createFromParcel(Parcel in) {
            return new AutopilotEvent(in);
        }

        @Override
        public AutopilotEvent[] newArray(int size) {
            return new AutopilotEvent[size];
        }
    };
    /**
     * The short constructors set this to true only for a topic event with a non-empty objectId.
     * The app and occasion constructors always pass false.
     */
    public final boolean isObjects;
    public final int eventType;
    public final String topicId;
    public final String eventName;
    public final Double eventValue;
    public final String objectId;
    public final String adNetwork;
    public final String occasionType;
    public final HashMap<String, String> params;

    public AutopilotEvent(boolean isObjects, int eventType, String topicId, String eventName, Double eventValue,
                           String objectId, HashMap<String, String> params, String adNetwork, String occasionType) {
        this.isObjects = isObjects;
        this.eventType = eventType;
        this.topicId = topicId;
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.objectId = objectId;
        this.params = params;
        this.adNetwork = adNetwork;
        this.occasionType = occasionType;
    }

    public AutopilotEvent(String topicId, String eventName, Double eventValue, String objectId,
                          HashMap<String, String> params) {
        // The flag is derived from the object id: a null or "" objectId gives false, while "abc"
        // gives true. Topic events always get type 1.
        this(!TextUtils.isEmpty(objectId), 1, topicId, eventName, eventValue,
                objectId, params, null, null);
    }

    public AutopilotEvent(String eventName, Double eventValue, String adNetwork) {
        // App events get type 0 and carry only the name, the value and the ad network.
        this(false, 0, null, eventName, eventValue, null,
                null, adNetwork, null);
    }

    public AutopilotEvent(String eventName, Double eventValue, int occasionType) {
        // Occasion events get type 2. The int occasion type is stored as the name that
        // LaunchSourceNames returns for it, so the raw int is not kept.
        this(false, 2, null, eventName, eventValue, null,
                null, null, LaunchSourceNames.getLaunchSourceName(occasionType));
    }

    /**
     * Each read must match the position of the corresponding write in writeToParcel. Reordering
     * either one shifts every later field.
     */
    public AutopilotEvent(Parcel in) {
        isObjects = in.readByte() != 0;
        eventType = in.readInt();
        topicId = in.readString();
        eventName = in.readString();
        // A zero presence byte means the value was null when it was written, so no double follows
        // in the parcel.
        if (in.readByte() == 0) {
            eventValue = null;
        } else {
            eventValue = in.readDouble();
        }
        objectId = in.readString();
        adNetwork = in.readString();
        occasionType = in.readString();
        params = in.readHashMap(HashMap.class.getClassLoader());
    }

    public String getTopicId() {
        return topicId;
    }

    public boolean isObjects() {
        return isObjects;
    }

    public String getEventName() {
        return eventName;
    }

    public int getEventType() {
        return eventType;
    }

    public Double getEventValue() {
        return eventValue;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getOccasionType() {
        return occasionType;
    }

    public static TopicEventBuilder newTopicEventBuilder(String topicId, String eventName) {
        return new TopicEventBuilder(topicId, eventName);
    }

    public static OccasionEventBuilder newOccasionEventBuilder(OccasionAction occasionEvent) {
        return new OccasionEventBuilder(occasionEvent);
    }

    public static AppEventBuilder newAppEventBuilder(String eventName) {
        return new AppEventBuilder(eventName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isObjects ? 1 : 0));
        dest.writeInt(eventType);
        dest.writeString(topicId);
        dest.writeString(eventName);
        // writeDouble cannot take a null, so a presence byte comes first. The Parcel constructor
        // checks that byte before it reads a double.
        if (eventValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(eventValue);
        }
        dest.writeString(objectId);
        dest.writeString(adNetwork);
        dest.writeString(occasionType);
        dest.writeMap(params);
    }

    public static class TopicEventBuilder {
        public final String topicId;
        public final String eventName;
        public Double eventValue;
        public String objectId;
        /**
         * Starts as an empty map and has no setter, so built topic events carry an empty map
         * unless the public field is changed directly. The builder hands this same map to the
         * event.
         */
        public HashMap<String, String> params = new HashMap<>();

        public TopicEventBuilder(String topicId, String eventName) {
            this.topicId = topicId;
            this.eventName = eventName;
        }

        public TopicEventBuilder setEventValue(Double eventValue) {
            this.eventValue = eventValue;
            return this;
        }

        public TopicEventBuilder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public AutopilotEvent build() {
            return new AutopilotEvent(topicId, eventName, eventValue, objectId, params);
        }
    }

    public static class AppEventBuilder {
        public final String eventName;
        public Double eventValue;
        /**
         * No setter exists for this field, so build() passes null unless the public field is
         * assigned directly.
         */
        public String adNetwork;

        public AppEventBuilder(String eventName) {
            this.eventName = eventName;
        }

        public AppEventBuilder setEventValue(Double eventValue) {
            this.eventValue = eventValue;
            return this;
        }

        public AutopilotEvent build() {
            return new AutopilotEvent(eventName, eventValue, adNetwork);
        }
    }

    public static class OccasionEventBuilder {
        public final String actionKey;
        public final Double value;
        public final int occasionType;

        /**
         * The action's key, value and type are read once, here, and build() uses these copies.
         */
        public OccasionEventBuilder(OccasionAction occasionEvent) {
            this.actionKey = occasionEvent.getActionKey();
            this.value = occasionEvent.getValue();
            this.occasionType = occasionEvent.getOccasionType();
        }

        public AutopilotEvent build() {
            return new AutopilotEvent(actionKey, value, occasionType);
        }
    }
}
