/*
 * Maps variation names to topic ids in a private SharedPreferences file, keyed by variation with
 * the topic id as the value. Topic change events update it through updateSensitivityTopics. Every
 * entry that points at a removed topic id is deleted first, then the event's variations are
 * written. A topic that is both removed and remapped in one event therefore keeps its new entry.
 */
package app.topic.meta;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.DebugUtil;
import app.util.Logger;
import app.topic.change.event.TopicChangeEvent;

import java.util.List;
import java.util.Map;

/**
 * Sensitivity类型的topic管理类，提供variation和topicId的映射关系。
 */

public class SensitivityTopicIdMgr {
    public final Context context;
    public SensitivityTopicIdMgr(Context context) {
        this.context = context;
    }


    public final SharedPreferences getPrefs() {
        return context.getSharedPreferences("PREFS_AUTOPILOT_SENSITIVITY_TOPIC_ID", Context.MODE_PRIVATE);
    }

    /**
     * 获取variation对应的topicId
     */
    public String getTopicIdForVariation(String variation) {
        // An unknown variation yields an empty string, not null.
        return getPrefs().getString(variation, "");
    }

    /**
     * 重新保存Sensitivity Topic
     */
    public void updateSensitivityTopics(TopicChangeEvent topicChangeEvent) {
        List<String> removedTopics = topicChangeEvent.getRemovedTopics();
        if (removedTopics != null && removedTopics.size() > 0) {
            removeTopicsByValue(removedTopics);
        }
        Map<String, String> variations = topicChangeEvent.getVariations();
        if (variations != null && variations.size() > 0) {
            saveVariations(variations);
        }
    }

    /**
     * 移除已删除topic对应的variation
     */
    public final void removeTopicsByValue(List<String> removedTopicIds) {
        SharedPreferences.Editor editor = getPrefs().edit();
        Map<String, ?> allPrefs = getPrefs().getAll();
        // Entries are matched by value, so every stored pair is scanned; removals go through the
        // one editor and land on a single apply.
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            Object valueObj = entry.getValue();
            if (valueObj instanceof String && removedTopicIds.contains((String) valueObj)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    public final void saveVariations(Map<String, String> variations) {
        SharedPreferences.Editor editor = getPrefs().edit();
        for (Map.Entry<String, String> entry : variations.entrySet()) {
            if (DebugUtil.isDebug(context)) {
                // In debug builds this warns when the variation already points at a different
                // topic id; the new id still overwrites it.
                String variationName = getPrefs().getString(entry.getValue(), "");
                if (!TextUtils.isEmpty(variationName) && !variationName.equals(entry.getKey())) {
                    Logger.error(context, "SensitivityTopicIdMgr" + "Sensitivity" + "Topic " + variationName + " and " + entry.getKey() + " have the same variation name.");
                }
            }
            // The event map's key is the topic id and its value the variation, so the pair is
            // stored inverted: {topic-a=v1} is written as key v1 with value topic-a.
            editor.putString(entry.getValue(), entry.getKey());
        }
        editor.apply();
    }
}
