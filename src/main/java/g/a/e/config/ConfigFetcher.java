/*
 * Applies topic configs from two sources, the bundled asset and a server fetch, to the topic, case
 * and audience stores. applyBundled and fetch both end in apply. apply turns the config's topics
 * into one TopicChangeEvent and hands it to each container component that is a
 * TopicChangeListener, then saves the config's version in private preferences. That saved version
 * is what applyBundled compares against and what fetch sends, so a config only counts as applied
 * once apply reaches its last step.
 */
package g.a.e.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.autopilot.config.ConfigReader;
import app.autopilot.config.PilotConfig;
import app.autopilot.client.task.BaseTask;
import app.autopilot.client.util.RequestError;
import app.autopilot.config.store.PropertyMeta;
import app.autopilot.topic.JsonUtils;
import app.autopilot.topic.ThreadUtils;
import app.cache.topic.TopicCase;
import app.cache.topic.TopicCaseBuilder;
import app.event.meta.AppEventMeta;
import app.event.topic.available.AvailableTopicCaseBase;
import app.event.userdb.UserEventModel;
import app.eventlog.sender.EventSender;
import app.lib.sdk.framework.service.feature.audience.store.AudienceStore;
import app.service.BaseComponent;
import app.topic.change.TopicChangeListener;
import app.topic.change.event.TopicChangeEvent;
import app.topic.eventmeta.TopicEventMeta;
import app.topic.meta.TopicInfo;
import app.topic.meta.TopicInfoStore;
import app.topic.meta.TopicParams;
import app.topic.meta.TopicType2;
import app.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings topic configs in: the bundled one (asset autopilot/topics.json) and the one fetched from
 * the config server. A config is {"version": n, "topics": {id: {"name", "type", "case",
 * "variations", "events", "app_events", "params"}}, "user_properties": [meta, ...]}; it replaces
 * the stored topics and reaches every topic change listener of the account.
 */
public class ConfigFetcher extends BaseComponent {
    /**
     * Asset path, read with JsonUtils.readJsonAsset relative to the app's assets.
     */
    public static final String BUNDLED_CONFIG = "autopilot/topics.json";

    /**
     * Request data for the server: the stored config version and the user's properties as one JSON
     * object.
     */
    public static final class FetchParams {
        public final int version;
        public final JsonObject properties;

        public FetchParams(int version, JsonObject properties) {
            this.version = version;
            this.properties = properties;
        }
    }

    /**
     * Holds only the config version key; every call reopens the same private preferences file.
     */
    public SharedPreferences prefs() {
        return context.getSharedPreferences("PREFS_AUTOPILOT_CONFIG", Context.MODE_PRIVATE);
    }

    /**
     * Defaults to 0 before any config has been applied, so a bundled config with version 1 or more
     * applies on first run.
     */
    public int getVersion() {
        return prefs().getInt("KEY_CONFIG_VERSION", 0);
    }

    /**
     * Applies the bundled config when it is newer than the stored one.
     */
    public void applyBundled() {
        JsonObject config = JsonUtils.readJsonAsset(context, BUNDLED_CONFIG);
        Integer version = JsonUtils.getInteger(config, "version");
        // A missing version, or one equal to or below the stored one, skips the bundled config:
        // with a stored version of 3, a bundled version of 3 is ignored and 4 is applied.
        if (version != null && version > getVersion()) {
            apply(config);
        }
    }

    /**
     * Fetches the config; once it is applied the user no longer counts as new, and the events kept
     * until then are sent.
     */
    public void fetch() {
        // The account id, advertising id and user properties all come from the shared PilotConfig
        // reader.
        final PilotConfig pilot = getSharedComponent(PilotConfig.class);
        ConfigReader reader = pilot.getReader();
        JsonObject gaid = new JsonObject();
        gaid.addProperty("advertising_id", reader.getAdvertisingId());
        // The reader's string form is parsed as the properties object, and the current stored
        // version goes along with them.
        final ConfigFetchRequest request = new ConfigFetchRequest(context, reader.getAccountId(),
                new FetchParams(getVersion(), JsonUtils.parseObject(reader.toString())), gaid);
        request.start(new BaseTask.Listener() {
            @Override
            public void onSuccess(BaseTask task) {
                // The result is applied on ThreadUtils' serial runner instead of the network
                // callback's thread.
                ThreadUtils.runSerial(new Runnable() {
                    @Override
                    public void run() {
                        // A success with no parsed result changes nothing, so the stored version
                        // and pending events stay as they were.
                        if (request.getResult() == null) {
                            Logger.warn("ConfigFetcher", "config without data");
                            return;
                        }
                        apply(request.getResult());
                        pilot.edit().putNewInitialUser(false).putNewInitialUser(true).apply();
                        // Stored events are sent only when both the sender and the event model are
                        // registered; otherwise they stay stored.
                        EventSender sender = getComponent(EventSender.class);
                        UserEventModel events = getComponent(UserEventModel.class);
                        if (sender != null && events != null) {
                            sender.sendStored(events);
                        }
                    }
                });
            }

            @Override
            public void onFailure(BaseTask task, RequestError error) {
                // A failed fetch is only logged; the stored version is untouched, so the next
                // fetch sends the same version again.
                Logger.warn("ConfigFetcher", "config fetch failed: " + error);
            }
        });
    }

    public void apply(JsonObject config) {
        TopicInfoStore topicStore = getComponent(TopicInfoStore.class);
        AvailableTopicCaseBase caseStore = getComponent(AvailableTopicCaseBase.class);
        AudienceStore audience = getSharedComponent(AudienceStore.class);
        // Without any of the three stores nothing is applied and the version is not saved, so the
        // same config is still treated as newer on a later run.
        if (topicStore == null || caseStore == null || audience == null) {
            return;
        }
        // Property metas are replaced only when the config has a user_properties array; without
        // one the audience store keeps its old metas.
        JsonArray properties = JsonUtils.getArray(config, "user_properties");
        if (properties != null) {
            List<PropertyMeta> metas = new ArrayList<>();
            for (JsonElement meta : properties) {
                metas.add(PropertyMeta.fromJson(JsonUtils.toObject(meta)));
            }
            audience.setMetas(metas);
        }
        // A config without topics is handled as an empty topic map, so every stored topic ends up
        // in the removed list.
        JsonObject topics = JsonUtils.getObject(config, "topics");
        if (topics == null) {
            topics = new JsonObject();
        }
        List<TopicInfo> infos = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        List<String> changedIds = new ArrayList<>();
        List<TopicCase> changed = new ArrayList<>();
        List<TopicCase> local = new ArrayList<>();
        List<TopicEventMeta> eventMetas = new ArrayList<>();
        Map<String, List<String>> appEvents = new LinkedHashMap<>();
        // Each config topic yields one TopicInfo and one TopicEventMeta, whether or not its case
        // changed.
        for (Map.Entry<String, JsonElement> entry : topics.entrySet()) {
            String id = entry.getKey();
            JsonObject topic = JsonUtils.toObject(entry.getValue());
            TopicInfo info = new TopicInfo(id, TopicType2.fromName(JsonUtils.getString(topic, "type")),
                    JsonUtils.getString(topic, "name"), TopicParams.fromJson(JsonUtils.getObject(topic, "params")), false);
            infos.add(info);
            eventMetas.add(new TopicEventMeta(id, strings(topic, "events")));
            for (String event : strings(topic, "app_events")) {
                // Builds a map from app event name to the ids of the topics that list it, in
                // first-seen order: t1 with [open] and t2 with [open, buy] give open to [t1, t2]
                // and buy to [t2].
                if (!appEvents.containsKey(event)) {
                    appEvents.put(event, new ArrayList<String>());
                }
                appEvents.get(event).add(id);
            }
            JsonObject variations = JsonUtils.getObject(topic, "variations");
            // A topic without variations is built against an empty object; a null build result is
            // left out of the changed lists.
            TopicCase topicCase = new TopicCaseBuilder(id, variations == null ? new JsonObject() : variations, false)
                    .setCaseId(JsonUtils.getString(topic, "case")).build();
            // The new case is compared with the one the case store holds now, before any listener
            // has seen this event.
            if (topicCase != null && isChanged(caseStore.getTopicCase(id), topicCase)) {
                changedIds.add(id);
                changed.add(topicCase);
                // Changed cases of LOCAL_LIFE_TIME topics are also listed apart as local.
                if (info.getTopicType() == TopicType2.LOCAL_LIFE_TIME) {
                    local.add(topicCase);
                }
            }
        }
        // Stored topics whose ids are absent from this config's topics are listed as removed.
        for (TopicInfo stored : topicStore.getAllTopics()) {
            if (!topics.has(stored.getTopicId())) {
                removed.add(stored.getTopicId());
            }
        }
        // changedIds ends with the removed ids, so it covers new, changed and removed topics,
        // while changed holds only the cases that exist in this config.
        changedIds.addAll(removed);
        List<AppEventMeta> appEventMetas = new ArrayList<>();
        for (Map.Entry<String, List<String>> event : appEvents.entrySet()) {
            appEventMetas.add(new AppEventMeta(event.getKey(), event.getValue(), false));
        }
        TopicChangeEvent event = new TopicChangeEvent(infos, removed, changedIds, changed, local, eventMetas, appEventMetas);
        // Listeners are called in the container's order, synchronously, and all before the version
        // is saved.
        for (Object component : container.getAll()) {
            if (component instanceof TopicChangeListener) {
                ((TopicChangeListener) component).onTopicChange(event);
            }
        }
        // A config without a version saves 0.
        Integer version = JsonUtils.getInteger(config, "version");
        prefs().edit().putInt("KEY_CONFIG_VERSION", version == null ? 0 : version).apply();
    }

    /**
     * A case is changed when its id differs from the stored one or it gives a variation another
     * value.
     */
    private static boolean isChanged(TopicCase stored, TopicCase update) {
        // A missing stored case or a different case id is always a change.
        if (stored == null || !stored.getCaseId().equals(update.getCaseId())) {
            return true;
        }
        // Overlays the update's variations on a copy of the stored ones; only an added key or a
        // new value makes the copy differ.
        JsonObject merged = stored.getVariations().deepCopy();
        for (Map.Entry<String, JsonElement> variation : update.getVariations().entrySet()) {
            merged.add(variation.getKey(), variation.getValue());
        }
        // Example: stored {a:1, b:2} with update {a:1} merges to {a:1, b:2}, not changed; update
        // {a:3} merges to {a:3, b:2}, changed.
        return !merged.equals(stored.getVariations());
    }

    /**
     * Reads an array under key as strings; a missing array gives an empty list, and each element
     * is read with getAsString.
     */
    private static List<String> strings(JsonObject object, String key) {
        List<String> list = new ArrayList<>();
        JsonArray array = JsonUtils.getArray(object, key);
        if (array != null) {
            for (JsonElement element : array) {
                list.add(element.getAsString());
            }
        }
        return list;
    }
}
