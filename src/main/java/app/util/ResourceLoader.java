/*
 * Collects Resource objects from a topic's variations JSON. It then either turns them into a
 * readiness status or hands them one by one to a callback. The private find method builds the list
 * from each top-level variation value and every element of that value's "values" array, and each
 * qualifying node goes through Resource.createResource. getStatus, loadResStatus and load all
 * return the same status, while loadResources walks the list in order until the callback asks to
 * stop.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.autopilot.topic.JsonUtils;
import app.cache.topic.ResStatus;
import app.cache.topic.TopicCase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Finds the resources of a topic's variations: nodes, or entries of their "values", that carry a
 * "checksum" (remote files) or have type "local" (bundled assets).
 */
public final class ResourceLoader {

    public interface ResourceCallback {
        /** Returns true to stop the walk. */
        boolean onResource(Resource resource);
    }

    /**
     * NOT_INCLUDE without resources, COMPLETE when every remote file is on disk, else NOT_COMPLETE.
     */
    public static ResStatus getStatus(Context context, String topicId, JsonObject variations) {
        List<Resource> resources = find(context, topicId, variations);
        if (resources.isEmpty()) {
            return ResStatus.NOT_INCLUDE;
        }
        for (Resource resource : resources) {
            // A resource with file-path type 2 never counts as missing. Any other resource with an
            // empty path is enough to make the whole topic NOT_COMPLETE.
            if (resource.getFilePathType() != 2 && TextUtils.isEmpty(resource.getFilePath())) {
                return ResStatus.NOT_COMPLETE;
            }
        }
        return ResStatus.COMPLETE;
    }

    public static ResStatus loadResStatus(Context context, String topicId, JsonObject variations) {
        return getStatus(context, topicId, variations);
    }

    public static ResStatus load(Context context, String topicId, JsonObject variations) {
        return getStatus(context, topicId, variations);
    }

    public static void loadResources(Context context, TopicCase topicCase, ResourceCallback callback) {
        // The full list is built before the first callback runs, so every resource is created even
        // if the walk stops early.
        for (Resource resource : find(context, topicCase.getTopicId(), topicCase.getVariations())) {
            if (callback.onResource(resource)) {
                return;
            }
        }
    }

    private static List<Resource> find(Context context, String topicId, JsonObject variations) {
        List<Resource> resources = new ArrayList<>();
        // Null variations give an empty list, which getStatus reports as NOT_INCLUDE.
        if (variations == null) {
            return resources;
        }
        for (Map.Entry<String, JsonElement> entry : variations.entrySet()) {
            JsonObject node = JsonUtils.toObject(entry.getValue());
            List<JsonObject> nodes = new ArrayList<>();
            // The parent node is checked as well, so a variation that has a checksum and also a
            // values array adds itself plus any matching children.
            nodes.add(node);
            if (JsonUtils.getArray(node, "values") != null) {
                for (JsonElement value : JsonUtils.getArray(node, "values")) {
                    nodes.add(JsonUtils.toObject(value));
                }
            }
            for (JsonObject n : nodes) {
                // Null nodes returned by toObject are skipped here, and createResource results
                // that are null are dropped just below.
                if (n != null && (n.has("checksum") || "local".equals(JsonUtils.getString(n, "type")))) {
                    Resource resource = Resource.createResource(context, topicId, n);
                    if (resource != null) {
                        resources.add(resource);
                    }
                }
            }
        }
        return resources;
    }
}
