package app.topic.change;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.cache.topic.TopicCase;
import app.cache.topic.TopicCaseBuilder;
import app.util.ResourceLoader;

import java.util.Map;

public final class TopicCaseMerger {

    /**
     * The case with the local variations under its own (its own win), its resource status worked
     * out anew; null when there is no case or the builder rejects its id.
     */
    public static TopicCase merge(Context context, TopicCase remote, JsonObject localVariations) {
        if (remote == null) {
            return null;
        }
        JsonObject merged = localVariations == null ? new JsonObject() : localVariations.deepCopy();
        for (Map.Entry<String, JsonElement> variation : remote.getVariations().entrySet()) {
            merged.add(variation.getKey(), variation.getValue());
        }
        return new TopicCaseBuilder(remote).setVariations(merged)
                .setResStatus(ResourceLoader.getStatus(context, remote.getTopicId(), merged)).build();
    }
}
