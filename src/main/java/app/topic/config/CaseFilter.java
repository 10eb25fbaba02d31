/*
 * Predicate that decides whether a stored topic case may be served.
 */
package app.topic.config;

import app.cache.topic.TopicCase;

public interface CaseFilter {

    boolean accepts(TopicCase topicCase);
}
