/*
 * Fills topic events, which belong to one topic and optionally one object, after checking them
 * against stored topic metadata. fillCaseEvent requires the topic info and its current case,
 * applies the sampling rule to the case id, then calls validateTopicEvent, where a true result
 * means reject. An accepted event gets one CaseItem, the object id for objects topics, and its
 * parameter values placed at the indices the topic's parameter model assigns, followed by a
 * readable log line. Every rejection path logs a reason and returns false, so buildLogEvent yields
 * null.
 */
package app.eventlog.processor;

import android.content.Context;
import android.text.TextUtils;

import app.appinfo.AppInfo;
import app.autopilot.config.PilotConfig;
import app.cache.current.CurrentCase;
import app.cache.current.CurrentCaseDao;
import app.eventlog.sender.model.CaseEvent;
import app.eventlog.sender.model.CaseItem;
import app.lifecycle.LifecycleMonitor;
import app.sample.SampleFilter;
import app.topic.eventmeta.TopicEventMeta;
import app.topic.eventmeta.TopicEventMetaModel;
import app.topic.meta.TopicInfo;
import app.topic.meta.TopicInfoStore;
import app.topic.meta.TopicParams;
import app.topic.meta.TopicType2;
import app.util.Logger;
import app.util.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public class TopicEventProcessor extends BaseEventProcessor {

    public final CurrentCaseDao caseStore;
    public final TopicEventMetaModel topicEventStore;
    public final TopicInfoStore topicStore;
    public final SampleFilter sampler;

    public TopicEventProcessor(Context context, PilotConfig settings, LifecycleMonitor userInfo, AppInfo appState, TopicInfoStore topicStore, CurrentCaseDao caseResolver, SampleFilter sampler, TopicEventMetaModel topicEventStore) {
        super(context, settings, userInfo, appState);
        this.topicStore = topicStore;
        this.caseStore = caseResolver;
        this.sampler = sampler;
        this.topicEventStore = topicEventStore;
    }

    @Override
    public boolean fillCaseEvent(AutopilotEvent event, CaseEvent.Builder builder) {
        String topicId = event.getTopicId();
        String eventName = event.getEventName();
        Map<String, String> dict = event.getParams();
        String objectId = event.getObjectId();
        TopicInfo topic = this.topicStore.getTopicInfo(topicId);
        if (topic == null) {
            Logger.warn(context, "logTopicEvent error: topic \'" + topicId + "\' is not found.");
            return false;
        } else {
            // The log message asks callers to read a value of the topic first. Without a current
            // case row, the event is dropped.
            CurrentCase caseInfo = this.caseStore.queryByTopicId(topicId);
            if (caseInfo == null) {
                Logger.error(context, "logTopicEvent error : PLEASE CALL (getString/getDouble/getBoolean/getMember/getResource) WITH topic \'" + topicId + "\'  FIRST!!!");
                return false;
            } else if (!this.sampler.isSampled(topicId, eventName) && (TextUtils.isEmpty(caseInfo.getCaseId()) || StringUtil.isInvalid(caseInfo.getCaseId()))) {
                Logger.log("EventLogger ", "NoSampleUser does not upload app_event with empty case_id");
                return false;
            } else {
                String caseId = caseInfo.getCaseId();
                TopicType2 topicType = topic.getTopicType();
                TopicParams paramDefinition = topic.getModel();
                boolean isObjectTopic = topicType == TopicType2.OBJECTS;
                if (this.validateTopicEvent(topicId, eventName, dict, objectId, isObjectTopic, paramDefinition)) {
                    return false;
                } else {
                    builder.addItem(new CaseItem(topicId, caseId, topicType.getName()));
                    if (isObjectTopic) {
                        builder.setObjectId(objectId);
                    }

                    // Parameters are written only when both values and a model exist, and the
                    // model's version is stored alongside them. Example: if the model maps "level"
                    // to index 2, then {level=5} becomes setParam(2, "5").
                    if (dict != null && dict.size() > 0 && paramDefinition != null) {
                        builder.setVersion(paramDefinition.getVersion());
                        for (Map.Entry<String, String> entry : dict.entrySet()) {
                            int index = paramDefinition.getParamIndex(entry.getKey());
                            if (index != -1) {
                                builder.setParam(index, entry.getValue());
                            }
                        }
                    }

                    // The log line lists the topic, object id, event name, value and parameters,
                    // each part only when it is present.
                    StringBuilder strBuilder = new StringBuilder();
                    strBuilder.append("topicID = '")
                            .append(topicId)
                            .append("'");
                    if (!TextUtils.isEmpty(event.getObjectId())) {
                        strBuilder.append(", objectID = '")
                                .append(event.getObjectId())
                                .append("'");
                    }

                    strBuilder.append(", eventName = '")
                            .append(eventName)
                            .append("'");
                    if (event.getEventValue() != null) {
                        strBuilder.append(", value = '")
                                .append(event.getEventValue())
                                .append("'");
                    }

                    if (dict != null && dict.size() > 0) {
                        strBuilder.append(", parameters = '")
                                .append(dict.toString())
                                .append("'");
                    }

                    Logger.log("Autopilot-Event", strBuilder.toString());
                    return true;
                }
            }
        }
    }


    /**
     * Returns true when the event must be rejected. Checks run in this order: empty topic id,
     * missing TopicEventMeta, event name absent from the metadata, unknown parameter, then the
     * object-id rules; each failing check logs its own message.
     */
    public final boolean validateTopicEvent(String topicId, String eventName, Map<String, String> params, String objectId, boolean isObjectTopic, TopicParams paramDefinition) {
        if (TextUtils.isEmpty(topicId)) {
            Logger.error(context, "EventLogger topic_id not found");
            return true;
        } else {
            TopicEventMeta topicEventMeta = this.topicEventStore.getTopicEventMeta(topicId);
            if (topicEventMeta == null) {
                Logger.warn(context, "EventLogger topicEventMeta is null");
                return true;
            } else if (this.isUnknownTopicEvent(eventName, topicEventMeta)) {
                return true;
            } else {
                boolean unknownParamExist = false;
                String unknownParam = "";
                // With a parameter model, only the first key that has no index is reported.
                // Without a model, any parameter at all is rejected and the whole key set is
                // printed. Null or empty params skip this check.
                if (params != null && params.size() > 0) {
                    Set<String> keys = params.keySet();
                    if (paramDefinition != null) {
                        Iterator<String> iterator = keys.iterator();

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (paramDefinition.getParamIndex(key) == -1) {
                                unknownParam = key;
                                unknownParamExist = true;
                                break;
                            }
                        }
                    } else {
                        unknownParam = keys.toString();
                        unknownParamExist = true;
                    }
                }

                if (unknownParamExist) {
                    Logger.error(this.context, "logTopicEvent error: parameter/s \'" + unknownParam + "\' is not found in topic \'" + topicId + "\'.");
                    return true;
                } else if (isObjectTopic && TextUtils.isEmpty(objectId) && !"test".equals(eventName)) {
                    // 如果是 objects 主题 && 没有objectid && 非测试事件
                    Logger.error(this.context, "logTopicEvent error: topic event \'" + eventName + "\' in objects topic \'" + topicId + "\' should be logged by using AutopilotObject");
                    return true;
                } else if (!isObjectTopic && !TextUtils.isEmpty(objectId)) {
                    Logger.error(this.context, "logTopicEvent error: topic event \'" + eventName + "\' in topic \'" + topicId + "\' should not be logged by using AutopilotObject");
                    return true;
                } else {
                    return false;
                }
            }
        }
    }


    /**
     * Membership is an exact contains() test on the topic's event-name list, so a name that
     * differs in case counts as unknown and is logged as an error.
     */
    public final boolean isUnknownTopicEvent(String eventName, TopicEventMeta topicEventMeta) {
        boolean unknown = !topicEventMeta.getEventNames().contains(eventName);
        if (unknown) {
            Logger.error(context, "logTopicEvent error: topic event \'" + eventName + "\' is not found in topic \'" + topicEventMeta.getTopicId() + "\'.");
        }

        return unknown;
    }
}
