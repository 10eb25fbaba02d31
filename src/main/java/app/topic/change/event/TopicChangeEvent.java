package app.topic.change.event;

import app.cache.topic.TopicCase;
import app.event.meta.AppEventMeta;
import app.topic.eventmeta.TopicEventMeta;
import app.topic.meta.TopicInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One topic config update: the topics it holds, those it removed, the cases that are new or
 * changed (the local-lifetime ones also apart) and the event metas.
 */
public final class TopicChangeEvent {
    public final List<TopicInfo> topics;
    public final List<String> removedIds;
    public final List<String> changedIds;
    public final List<TopicCase> changedCases;
    public final List<TopicCase> localCases;
    public final List<TopicEventMeta> topicEventMetas;
    public final List<AppEventMeta> appEventMetas;

    public TopicChangeEvent(List<TopicInfo> topics, List<String> removedIds, List<String> changedIds, List<TopicCase> changedCases,
                            List<TopicCase> localCases, List<TopicEventMeta> topicEventMetas, List<AppEventMeta> appEventMetas) {
        this.topics = topics;
        this.removedIds = removedIds;
        this.changedIds = changedIds;
        this.changedCases = changedCases;
        this.localCases = localCases;
        this.topicEventMetas = topicEventMetas;
        this.appEventMetas = appEventMetas;
    }

    /**
     * Topics whose current case no longer holds.
     */
    public List<String> getTopicIds() {
        return changedIds;
    }

    public List<String> getRemovedTopics() {
        return removedIds;
    }

    public List<String> getRemovedTopicIds() {
        return removedIds;
    }

    public List<String> getDeletedIds() {
        return removedIds;
    }

    public List<TopicInfo> getUpdatedTopics() {
        return topics;
    }

    public List<TopicCase> getUpdatedCases() {
        return changedCases;
    }

    /**
     * The config has no cases apart from the topics' own, so all of them come as updated cases.
     */
    public List<TopicCase> getNewCases() {
        return Collections.emptyList();
    }

    public List<TopicCase> getAddedTopics() {
        return localCases;
    }

    public List<TopicEventMeta> getNewTopicEventMetas() {
        return topicEventMetas;
    }

    public List<AppEventMeta> getMetas() {
        return appEventMetas;
    }

    /**
     * Variation name to topic id of sensitivity topics; the config holds none.
     */
    public Map<String, String> getVariations() {
        return Collections.emptyMap();
    }
}
