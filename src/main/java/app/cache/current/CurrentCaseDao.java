/*
 * Abstract store for current-case records keyed by topic id, built on BaseModel and registered as
 * a TopicChangeListener. It offers single and batch lookups and saves.
 */
package app.cache.current;

import app.service.BaseModel;
import app.topic.change.TopicChangeListener;

import java.util.List;

public abstract class CurrentCaseDao
        extends BaseModel
        implements TopicChangeListener {

    public abstract List<CurrentCase> queryByTopicIds(List<String> topicIds);

    public abstract void saveAll(List<CurrentCase> currentCases);

    public abstract CurrentCase queryByTopicId(String topicId);

    public abstract void save(CurrentCase currentCase);
}
