/*
 * Contract for keeping topic cases: reading pending and served cases, marking their resource
 * download state, applying change events, resetting topics, and collecting their resources.
 */
package app.topic.config;

import app.cache.topic.TopicCase;

import java.util.List;

import app.topic.change.event.TopicChangeEvent;

import net.vallara.autopilot.core.resource.Resource;

public interface TopicConfigStore {

    TopicCase getCase(String topicId);

    void markDownloaded(TopicCase topic, boolean downloaded);

    void applyUpdate(TopicChangeEvent event);

    void deleteTopics(List<String> topicIds);

    TopicCase getTopicConfig(String topicId);

    List<Resource> getResources(List<String> topicIds);
}
