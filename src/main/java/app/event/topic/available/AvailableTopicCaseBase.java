/*
 * Abstract TopicCaseStore subtype extended by AvailableTopicCase, adding no members.
 */
package app.event.topic.available;

import app.cache.topic.TopicCaseStore;

public abstract class AvailableTopicCaseBase extends TopicCaseStore {
}
