/*
 * Holds a topic id with its list of event names; TopicEventMetaModelImpl caches these and stores
 * the names as JSON text.
 */
package app.topic.eventmeta;

import java.util.List;

/**
 * Topic 对应的事件元信息
 */
public final class TopicEventMeta {
    public final String topicId;
    public final List<String> eventNames;

    public TopicEventMeta(String topicId, List<String> eventNames) {
        this.topicId = topicId;
        this.eventNames = eventNames;
    }

    public List<String> getEventNames() {
        return eventNames;
    }

    public String getTopicId() {
        return topicId;
    }
}
