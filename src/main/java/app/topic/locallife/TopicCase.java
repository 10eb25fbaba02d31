/*
 * Abstract base that adds nothing to TopicCaseStore; LocalLifeTopicCase extends it.
 */
package app.topic.locallife;

import app.cache.topic.TopicCaseStore;

public abstract class TopicCase extends TopicCaseStore {

}
