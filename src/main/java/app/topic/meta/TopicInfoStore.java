/*
 * Abstract topic info store that also serves as a database migration and a topic change listener;
 * subclasses supply lookups for all topics, by id, by type, and a topic's variant id.
 */
package app.topic.meta;

import app.autopilot.topic.database.Migration;
import app.service.BaseModel;
import app.topic.change.TopicChangeListener;

import java.util.List;

public abstract class TopicInfoStore extends BaseModel implements Migration, TopicChangeListener {
    //获取所有的topic info
    public abstract List<TopicInfo> getAllTopics();

    //通过topic id获取topic info
    public abstract TopicInfo getTopicInfo(String topicId);

    //通过topic type获取topic info
    public abstract List<TopicInfo> getTopicsByType(TopicType2 type);
    public abstract String getTopicVariantId(String topicId);
}
