/*
 * Holds one app event's configuration: its name, the names of its related topics, and a flag
 * marking it as another app's event. The fields are public and final, the list is stored as given
 * rather than copied, and each getter returns the same reference.
 */
package app.event.meta;

import java.util.List;

public final class AppEventMeta {
    public final String eventName;
    public final List<String> relatedTopics;
    public final boolean isOtherAppEvent;

    public AppEventMeta(String eventName, List<String> relatedTopics, boolean isOtherAppEvent) {
        this.eventName = eventName;
        this.relatedTopics = relatedTopics;
        this.isOtherAppEvent = isOtherAppEvent;
    }

    public String getEventName() {
        return eventName;
    }

    public List<String> getRelatedTopics() {
        return relatedTopics;
    }

    public boolean isOtherAppEvent() {
        return isOtherAppEvent;
    }
}
