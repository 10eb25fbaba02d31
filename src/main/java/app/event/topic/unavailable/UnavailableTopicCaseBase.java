/*
 * Abstract TopicCaseStore subtype extended by UnavailableTopicCase, adding no members.
 */
package app.event.topic.unavailable;

import app.cache.topic.TopicCaseStore;

public abstract class UnavailableTopicCaseBase extends TopicCaseStore {
}
