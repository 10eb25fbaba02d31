package app.topic.eventmeta;

import app.service.BaseModel;
import app.topic.change.TopicChangeListener;

/**
 * TopicEventMeta 数据存取
 */
public abstract class TopicEventMetaModel extends BaseModel implements TopicChangeListener {

    /**
     * 获取 topic 对应的事件元信息
     * @param topicId topic id
     * @return 对应的事件元信息
     */
    public abstract TopicEventMeta getTopicEventMeta(String topicId);
}
