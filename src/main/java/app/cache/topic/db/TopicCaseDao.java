/*
 * Abstract store for topic cases on BaseModel: it reads all stored cases or clears them.
 */
package app.cache.topic.db;

import app.service.BaseModel;
import app.cache.topic.TopicCase;

import java.util.List;

public abstract class TopicCaseDao extends BaseModel {

    public abstract List<TopicCase> getTopicCases();

    public abstract void clear();
}
