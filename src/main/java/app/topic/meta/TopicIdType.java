/*
 * Pairs a topic id with an int type code; both are set once in the constructor.
 */
package app.topic.meta;

public final class TopicIdType {
    public final String topicId;
    public final int type;

    public TopicIdType(String topicId, int type) {
        this.topicId = topicId;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTopicId() {
        return topicId;
    }
}
