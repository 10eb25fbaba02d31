/*
 * Keeps local-life topic cases in the LOCAL_LIFE_TIMETOPIC_CASE table through the inherited
 * TopicCaseStore. Each topic change event deletes the removed ids, then writes the added topics.
 * Resource status lookups are handed to ResourceLoader.
 */
package app.topic.locallife;

import com.google.gson.JsonObject;

import app.util.CollectionUtils;
import app.util.ResourceLoader;
import app.cache.topic.ResStatus;
import app.topic.change.TopicChangeListener;
import app.topic.change.event.TopicChangeEvent;

public final class LocalLifeTopicCase extends TopicCase implements TopicChangeListener {

    @Override public ResStatus resStatusOf(String topicId, JsonObject item) {
        return ResourceLoader.load(context, topicId, item);
    }

    //topic改变
    @Override public void onTopicChanged(TopicChangeEvent event) {
        // Removal is called before addition, so an id found in both lists is written again after
        // its delete call.
        removeTopics(event);
        addTopics(event);
    }

    //删除topic
    public final void removeTopics(TopicChangeEvent event) {
        if (CollectionUtils.isEmpty(event.getRemovedTopics())) {
            return;
        }
        deleteByIds(event.getRemovedTopics());
    }

    //添加新的topic
    public final void addTopics(TopicChangeEvent event) {
        if (CollectionUtils.isEmpty(event.getAddedTopics())) {
            return;
        }
        replaceTopicCases(event.getAddedTopics());
    }

    @Override public String getTableName() {
        return "LOCAL_LIFE_TIMETOPIC_CASE";
    }

    @Override public boolean isSingleTopic() {
        return false;
    }
}
