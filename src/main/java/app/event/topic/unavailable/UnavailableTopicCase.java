/*
 * A TopicCaseStore for the UNAVAILABLE_TOPIC_CASE table that reports every case as NOT_COMPLETE,
 * whatever the table or JSON; it is not single-topic.
 */
package app.event.topic.unavailable;

import com.google.gson.JsonObject;

import app.cache.topic.ResStatus;

public final class UnavailableTopicCase extends UnavailableTopicCaseBase {
    @Override
    public ResStatus resStatusOf(String tableName, JsonObject jsonObject) {
        return ResStatus.NOT_COMPLETE;
    }

    @Override
    public String getTableName() {
        return "UNAVAILABLE_TOPIC_CASE";
    }

    @Override
    public boolean isSingleTopic() {
        return false;
    }
}
