/*
 * Holds one topic's chosen case (topic id, case id, default flag, topic type and its variations
 * JSON) and reads typed variation values out of it. Each getter looks up the named variation node.
 * If the node has a non-empty "values" array, one element is chosen by the node's "strategy"
 * ("random" picks uniformly, any other strategy picks index 0) and "value" is read from that
 * element. When no value is found, the getter falls back to the caller's default, and most
 * fallback paths also raise a debug assertion. updateCurrentCaseAndLogTest compares this case with
 * the stored current case, saves it when the topic's lifetime rules count it as changed, and may
 * then dispatch a "test" topic event.
 */
package net.vallara.autopilot.core.serviceManager.service.isolated.topicConfig;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.autopilot.topic.JsonUtils;
import app.cache.current.CurrentCase;
import app.cache.current.CurrentCaseDao;
import app.topic.meta.TopicInfo;
import app.topic.meta.TopicType2;
import app.cache.topic.TopicCase;
import app.eventlog.dispatch.BaseEventDispatcher;
import app.util.DebugUtil;
import app.util.Logger;

import java.util.Map;

import net.vallara.autopilot.core.MembersImpl;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public final class TopicConfig implements Parcelable {

    public static final Creator<TopicConfig> CREATOR = new Creator<TopicConfig>() {
        @Override
        public TopicConfig createFromParcel(Parcel in) {
            return new TopicConfig(in);
        }

        @Override
        public TopicConfig[] newArray(int size) {
            return new TopicConfig[size];
        }
    };

    public final String topicId;
    public final String caseId;
    public final boolean isDefault;
    public final TopicType2 topicType;
    public final JsonObject variations;
    /**
     * This is the only mutable field. It is set after construction, travels through the parcel,
     * and becomes the object id of the "test" event.
     */
    public String objectId;

    /**
     * objectId is left null here until setObjectId is called.
     */
    public TopicConfig(TopicCase topicCase, TopicInfo topicInfo) {
        this.topicId = topicCase.getTopicId();
        this.caseId = topicCase.getCaseId();
        this.isDefault = topicCase.isDefault();
        this.variations = topicCase.getVariations();
        this.topicType = topicInfo.getTopicType();
    }

    public TopicConfig(Parcel in) {
        topicId = in.readString();
        caseId = in.readString();
        isDefault = in.readInt() == 1;
        // The variations travel through the parcel as JSON text and are parsed again here. The
        // topic type travels by its name.
        variations = JsonUtils.parseObject(in.readString());
        topicType = TopicType2.fromName(in.readString());
        objectId = in.readString();
    }

    /**
     * The getters call this on their fallback paths, so a missing or unreadable variation is
     * reported through Logger.debugAssert.
     */
    public static void debugAssertGetVariationNullResult(Context context, String topicId, String variationName) {
        Logger.debugAssert(context, "getVariation error: variation '" + variationName + "' is not found in topic '" + topicId + "'.");
    }

    public static <T> T logGetVariationAndReturn(String topicId, String variationName, T result) {
        Logger.debug("Autopilot-Variation", "topicID = '" + topicId + "', variationName = '"
                + variationName + "', value = '" + result + "'");
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeString(caseId);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeString(variations.toString());
        dest.writeString(topicType.getName());
        dest.writeString(objectId);
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * For example, the node {"strategy":"random","values":[{"value":true},{"value":false}]}
     * returns true or false at random. The node {"value":true} returns true directly.
     */
    public boolean getBoolean(Context context, String variationName, boolean defaultValue) {
        JsonObject jsonVariation = getVariationJson(variationName);
        if (jsonVariation != null) {
            JsonArray variationArray = JsonUtils.getArray(jsonVariation, "values");
            // A "values" array means one element is picked by the node's "strategy" and "value" is
            // read from that element. Without the array, or with an empty one, "value" is read from
            // the variation node itself.
            boolean reuseVariationJson = variationArray == null || variationArray.size() == 0;
            if (!reuseVariationJson) {
                jsonVariation = JsonUtils.toObject(variationArray.get(getVariationIndex(getStrategy(jsonVariation), variationArray.size())));
            }
            // The result is null when the chosen node has no usable "value". That case falls
            // through to the assertion and the default.
            Boolean result = JsonUtils.getBoolean(jsonVariation, "value");
            if (result != null) {
                return logGetVariationAndReturn(topicId, variationName, result);
            }
        }
        debugAssertGetVariationNullResult(context, topicId, variationName);
        return defaultValue;
    }

    public double getDouble(Context context, String variationName, double defaultValue) {
        JsonObject jsonVariation = getVariationJson(variationName);
        if (jsonVariation != null) {
            JsonArray variationArray = JsonUtils.getArray(jsonVariation, "values");
            boolean reuseVariationJson = variationArray == null || variationArray.size() == 0;
            if (!reuseVariationJson) {
                jsonVariation = JsonUtils.toObject(variationArray.get(getVariationIndex(getStrategy(jsonVariation), variationArray.size())));
            }
            Double result = JsonUtils.getDouble(jsonVariation, "value");
            if (result != null) {
                return logGetVariationAndReturn(topicId, variationName, result.doubleValue());
            }
        }
        debugAssertGetVariationNullResult(context, topicId, variationName);
        return defaultValue;
    }

    /**
     * Unlike the other getters, this has no default and no assertion. A missing variation returns
     * null, and otherwise it returns whatever Resource.createResource builds from the node.
     */
    public Resource getResource(Context context, String variationName) {
        JsonObject jsonVariation = getVariationJson(variationName);
        if (jsonVariation == null) {
            return null;
        }
        JsonArray variationArray = JsonUtils.getArray(jsonVariation, "values");
        if (variationArray != null) {
            int variationIndex = getVariationIndex(getStrategy(jsonVariation), variationArray.size());
            // With an empty "values" array, the index is 0 and the size is 0, so the check fails
            // and the variation node itself is passed on.
            if (variationIndex < variationArray.size()) {
                jsonVariation = JsonUtils.toObject(variationArray.get(variationIndex));
            }
        }
        return logGetVariationAndReturn(topicId, variationName, Resource.createResource(context, topicId, jsonVariation));
    }

    /**
     * Localized text is tried first. "langs" maps a language to an array, and one entry is picked
     * by strategy. "language" maps a language to a single string. Only an empty localized result
     * falls through to the "values"/"value" lookup.
     */
    public String getString(Context context, String variationName, String defaultString) {
        JsonObject jsonVariation = getVariationJson(variationName);
        if (jsonVariation == null) {
            debugAssertGetVariationNullResult(context, topicId, variationName);
            return defaultString;
        }
        String value = null;
        // When both keys are present, "langs" wins over "language".
        if (jsonVariation.has("langs")) {
            value = getVariationInLanguageList(jsonVariation, DebugUtil.getSystemLanguage());
        } else if (jsonVariation.has("language")) {
            value = getVariationInLanguage(jsonVariation, DebugUtil.getSystemLanguage());
        }
        if (!TextUtils.isEmpty(value)) {
            return logGetVariationAndReturn(topicId, variationName, value);
        }

        JsonArray variationArray = JsonUtils.getArray(jsonVariation, "values");
        boolean reuseVariationJson = variationArray == null || variationArray.size() == 0;
        if (!reuseVariationJson) {
            jsonVariation = JsonUtils.toObject(variationArray.get(getVariationIndex(getStrategy(jsonVariation), variationArray.size())));
        }
        value = JsonUtils.getString(jsonVariation, "value");
        // An empty final value returns defaultString without an assertion, unlike a missing
        // variation node.
        return TextUtils.isEmpty(value) ? logGetVariationAndReturn(topicId, variationName, defaultString) : logGetVariationAndReturn(topicId, variationName, value);
    }

    /**
     * 获取 variation 中的用户自定义字段
     */
    public MembersImpl getMembers(Context context, String variationName) {
        // Every return path hands back this object, so callers get a MembersImpl that may be empty
        // but is never null.
        MembersImpl result = new MembersImpl(topicId, variationName);

        JsonObject variationNode = getVariationJson(variationName);
        if (variationNode == null) {
            debugAssertGetVariationNullResult(context, topicId, variationName);
            return result;
        }

        // The member types come from a "members_type" object. If that is absent, they come from a
        // "member_type" string that holds JSON object text.
        JsonObject membersTypeNode = JsonUtils.getObject(variationNode, "members_type");
        if (membersTypeNode == null) {
            membersTypeNode = JsonUtils.parseObject(JsonUtils.getString(variationNode, "member_type"));
        }

        JsonObject valueNode = null;
        if (membersTypeNode == null) {
            Logger.debugAssert(context, "getVariationToTestNow err occur, topicID:"
                    + topicId + " variationName:" + variationName
                    + " msg: node \"members_type\" is missing");
            return result;
        }
        JsonArray variationArray = JsonUtils.getArray(variationNode, "values");
        // Unlike the typed getters, only a missing array selects the plain "value" path.
        boolean reuseVariationJson = variationArray == null;
        if (!reuseVariationJson) {
            valueNode = JsonUtils.toObject(variationArray.get(getVariationIndex(getStrategy(variationNode), variationArray.size())));

            if (valueNode != null) {
                fillMembersValues(context, topicId, result, membersTypeNode, valueNode, true);
            }
        } else {
            // Here "value" is a string holding JSON object text, which is parsed into a
            // key-to-value object.
            valueNode = JsonUtils.parseObject(JsonUtils.getString(variationNode, "value"));
            if (valueNode != null) {
                fillMembersValues(context, topicId, result, membersTypeNode, valueNode, false);
            }
        }

        return logGetVariationAndReturn(topicId, variationName, result);
    }

    public JsonObject getVariations() {
        return variations;
    }

    /**
     * 如果此 topic 是一个测试，logEvent
     */
    public void updateCurrentCaseAndLogTest(BaseEventDispatcher eventDispatcher, CurrentCaseDao currentCaseDao) {
        // The update must run first, because its result decides whether the test event is logged
        // for lifetime-scoped topics.
        CurrentCase newCase = new CurrentCase(topicId, caseId, isDefault);
        boolean forceLog = updateCurrentCase(currentCaseDao, newCase);
        logTestEvent(eventDispatcher, forceLog);
    }

    /**
     * 将内部保存的 case 更新为当前 case
     *
     * @return 是否强制 logEvent
     */
    private boolean updateCurrentCase(CurrentCaseDao currentCaseDao, CurrentCase topicCase) {
        // For LIFE_TIME and ONE_DAY topics: with stored case "A", a non-default new case "B"
        // returns true and is saved. A default "B" returns false, and "A" stays stored. For
        // ONE_TIME and RTOT_POPUP topics, any change of case id counts. With no stored case, the
        // method always returns true for these four lifetimes.
        CurrentCase currentCase = currentCaseDao.queryByTopicId(topicCase.getTopicId());
        boolean forceLog;
        switch (topicType.getLifeTime()) {
            case LIFE_TIME:
            case ONE_DAY:
                // 如果有一个不同就记录
                forceLog = currentCase == null
                        || (!TextUtils.equals(topicCase.getCaseId(), currentCase.getCaseId())
                        && !topicCase.isDefault());
                break;
            case ONE_TIME:
            case RTOT_POPUP:
                // 只要是第一次出现，就记录
                forceLog = currentCase == null || !TextUtils.equals(topicCase.getCaseId(), currentCase.getCaseId());
                break;
            default:
                forceLog = false;
                break;
        }
        // The new case is saved only when the method returns true, so an unchanged or ignored case
        // leaves the stored row as it was.
        if (forceLog) {
            currentCaseDao.save(topicCase);
        }
        return forceLog;
    }

    /**
     * 实验 logEvent
     */
    private void logTestEvent(BaseEventDispatcher eventDispatcher, boolean forceLog) {
        boolean logTest;

        switch (topicType.getLifeTime()) {
            case ONE_DAY:
            case LIFE_TIME:
                logTest = forceLog;
                break;
            case RTOT_POPUP:
                logTest = false;
                break;
            case ONE_TIME:
                logTest = true;
                break;
            default:
                logTest = false;
                break;
        }

        if (logTest) {
            AutopilotEvent.TopicEventBuilder builder = AutopilotEvent.newTopicEventBuilder(topicId, "test");
            // A non-empty objectId makes the built event's isObjects true, through the topic
            // constructor.
            builder.setObjectId(this.objectId);
            eventDispatcher.logEvent(builder.build());
        }
    }

    private String getStrategy(JsonObject variationNode) {
        return JsonUtils.getString(variationNode, "strategy");
    }

    /**
     * Math.random() is in [0,1), so "random" yields an index from 0 to valuesCount-1. For example,
     * with valuesCount 3, a draw of 0.7 gives 2.1, which truncates to index 2. A count of 0 gives
     * 0.
     */
    private int getVariationIndex(String strategy, int valuesCount) {
        int result = 0;
        switch (strategy) {
            case "sole":
                result = 0;
                break;
            case "random":
                result = (int) (Math.random() * valuesCount);
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    private JsonObject getVariationJson(String variationName) {
        return JsonUtils.getObject(variations, variationName);
    }


    private String getVariationInLanguage(JsonObject variationNode, String systemLanguage) {
        JsonObject languageNode = JsonUtils.getObject(variationNode, "language");
        // Returns "" when there is no "language" object. getString treats that as empty and moves
        // on to "values"/"value".
        return languageNode != null ? JsonUtils.getString(languageNode, systemLanguage) : "";
    }

    private String getVariationInLanguageList(JsonObject variationNode, String systemLanguage) {
        JsonArray valueArray = JsonUtils.getArray(JsonUtils.getObject(variationNode, "langs"), systemLanguage);
        // This returns "" when "langs" has no array for the system language, and getString then
        // falls through.
        return valueArray != null ? JsonUtils.toStringValue(valueArray.get(getVariationIndex(getStrategy(variationNode), valueArray.size()))) : "";
    }

    /**
     * Walks each key of the members type node, whose value names the type. On the array path,
     * valueNode[key] is an object whose "value" is read. Otherwise valueNode[key] is read
     * directly.
     */
    private void fillMembersValues(Context context, String topicId, MembersImpl resMembers, JsonObject membersTypeNode, JsonObject valueNode, boolean fromValueArray) {
        JsonElement elem;
        for (Map.Entry<String, JsonElement> e : membersTypeNode.entrySet()) {
            String type = JsonUtils.toStringValue(e.getValue());
            JsonObject obj = null;
            if (fromValueArray) {
                obj = JsonUtils.getObject(valueNode, e.getKey());
                elem = obj != null ? obj.get("value") : null;
            } else {
                elem = valueNode != null ? valueNode.get(e.getKey()) : null;
            }

            // Empty strings, non-numeric doubles, non-boolean values and null resources are
            // skipped, and unknown type names are ignored. For example, the types
            // {"title":"string"} and the value {"title":"Hi"} put "title"="Hi".
            switch (type) {
                case "string":
                    String v = JsonUtils.toStringValue(elem);
                    if (!TextUtils.isEmpty(v)) {
                        resMembers.putString(e.getKey(), v);
                    }
                    break;
                case "double":
                    Double d = JsonUtils.toDouble(elem);
                    if (d != null) {
                        resMembers.putDouble(e.getKey(), d);
                    }
                    break;
                case "boolean":
                    Boolean b = JsonUtils.toBoolean(elem);
                    if (b != null) {
                        resMembers.putBoolean(e.getKey(), b);
                    }
                    break;
                case "url":
                    Resource r = null;
                    // On the array path, the whole member object goes to createResource. Otherwise
                    // only its string value does.
                    if (fromValueArray) {
                        r = Resource.createResource(context, topicId, obj);
                    } else {
                        v = JsonUtils.toStringValue(elem);
                        r = Resource.createResource(context, topicId, v);
                    }
                    if (r != null) {
                        resMembers.putResource(e.getKey(), r);
                    }
                    break;
            }
        }
    }
}
