/*
 * A TopicCaseStore for the AVAILABLE_TOPIC_CASE table whose resource status is computed by
 * ResourceLoader from the context, table name and JSON; it is not single-topic.
 */
package app.event.topic.available;

import com.google.gson.JsonObject;

import app.cache.topic.ResStatus;
import app.util.ResourceLoader;

public final class AvailableTopicCase extends AvailableTopicCaseBase {
    @Override
    public ResStatus resStatusOf(String tableName, JsonObject jsonObject) {
        return ResourceLoader.loadResStatus(context, tableName, jsonObject);
    }

    @Override
    public String getTableName() {
        return "AVAILABLE_TOPIC_CASE";
    }

    @Override
    public boolean isSingleTopic() {
        return false;
    }
}
