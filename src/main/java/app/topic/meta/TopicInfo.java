/*
 * Immutable description of one topic: id, type, name, parameter model and spLan flag, with a
 * readable toString.
 */
package app.topic.meta;

public final class TopicInfo {
    public final String topicId;
    public final TopicType2 type;
    public final String name;
    public final TopicParams model;
    public final boolean spLan;
    public TopicInfo(String topicId, TopicType2 type, String name, TopicParams model, boolean spLan) {
        this.topicId = topicId;
        // ONE_TIME topics whose id starts with topic-rp, such as topic-rp-1, are stored as
        // RTOT_POPUP; a null topicId throws here only when the type is ONE_TIME.
        if (type == TopicType2.ONE_TIME && topicId.startsWith("topic-rp")) {
            this.type = TopicType2.RTOT_POPUP;
        } else {
            this.type = type;
        }
        this.name = name;
        this.model = model;
        this.spLan = spLan;
    }

    public String getTopicId() {
        return topicId;
    }
    public String getTopicName() {return name;}
    public TopicParams getModel() {
        return model;
    }
    public TopicType2 getTopicType() {
        return type;
    }
    public boolean isSpLan() {
        return spLan;
    }

    /**
     * The model is left out of the text.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TopicId:").append(topicId);
        sb.append('\n');
        sb.append("TopicType:").append(type.getName());
        sb.append('\n');
        sb.append("TopicName:").append(name);
        sb.append('\n');
        sb.append("IsSpLan:").append(spLan);
        return sb.toString();
    }
}
