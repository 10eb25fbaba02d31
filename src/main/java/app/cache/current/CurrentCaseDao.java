package app.cache.current;

import app.autopilot.core.topic.service.BaseModel;
import app.autopilot.core.topic.service.update.config.topic.TopicChangeListener;

import java.util.List;

/**
 * Stores the current case per topic and reacts to topic config changes.
 */
public abstract class CurrentCaseDao
        extends BaseModel
        implements TopicChangeListener {

    public abstract List<CurrentCase> queryByTopicIds(List<String> topicIds);

    public abstract void saveAll(List<CurrentCase> currentCases);

    public abstract CurrentCase queryByTopicId(String topicId);

    public abstract void save(CurrentCase currentCase);
}
