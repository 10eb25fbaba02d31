/*
 * Abstract contract for a component that resolves topic configurations and variant ids, tracks and
 * preloads topic resources, resets topics and reports their status. As a TopicChangeListener it
 * also receives topic change events. Subclasses supply all behaviour, and TopicConfigServiceImpl
 * is the implementation in this package.
 */
package app.topic.config;

import java.util.Collection;
import java.util.List;

import app.service.BaseComponent;

import app.topic.change.TopicChangeListener;

import net.vallara.autopilot.core.TopicStatusImpl;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.isolated.topicConfig.TopicConfig;

public abstract class TopicConfigService extends BaseComponent implements TopicChangeListener {

    public abstract String getTopicVariantId(String topicId);

    public abstract TopicConfig getTopicConfig(String topicId);

    public abstract void addPreloadTopics(Collection<? extends String> topicIds);

    public abstract void removePreloadTopics(Collection<? extends String> topicIds);

    public abstract void preloadTopic(String topicId);

    public abstract void preloadAllTopics();

    public abstract void resetTopics(List<String> topicIds);

    public abstract TopicStatusImpl getTopicStatus(String topicId);

    public abstract List<Resource> getResources(List<String> topicIds);

    public abstract TopicConfig getVariation(String topicId, String objectId);
}
