/*
 * Fills app-level events with the current case of each topic that the event's metadata lists as
 * related. loadCases resolves the related topics to a map from topic id to case id using
 * CurrentCaseDao. fillCaseEvent turns that map into CaseItem entries, and keeps invalid case ids
 * only for users the SampleFilter samples for this event name. Events with no metadata are
 * dropped, as are events that end up with no items for an unsampled user.
 */
package app.eventlog.processor;

import android.content.Context;
import android.text.TextUtils;

import app.appinfo.AppInfo;
import app.autopilot.config.PilotConfig;
import app.cache.current.CurrentCase;
import app.cache.current.CurrentCaseDao;
import app.event.meta.AppEventMeta;
import app.event.meta.AppEventMetaStore;
import app.eventlog.sender.model.CaseEvent;
import app.eventlog.sender.model.CaseItem;
import app.lifecycle.LifecycleMonitor;
import app.sample.SampleFilter;
import app.topic.meta.TopicInfo;
import app.topic.meta.TopicInfoStore;
import app.util.Logger;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public class CaseEventProcessor extends BaseEventProcessor {

    public final TopicInfoStore topicStore;
    public final AppEventMetaStore caseStore;
    public final SampleFilter sampler;
    public final CurrentCaseDao caseResolver;

    public CaseEventProcessor(Context context, PilotConfig configReader, LifecycleMonitor userInfo, AppInfo appState, TopicInfoStore topicStore, AppEventMetaStore caseStore, SampleFilter sampler, CurrentCaseDao caseResolver) {
        super(context, configReader, userInfo, appState);
        this.topicStore = topicStore;
        this.caseStore = caseStore;
        this.sampler = sampler;
        this.caseResolver = caseResolver;
    }


    @Override
    public boolean fillCaseEvent(AutopilotEvent event, CaseEvent.Builder builder) {
        String eventName = event.getEventName();
        // Sampling is decided per event name. It controls both which case ids are accepted and
        // whether an empty item list may still be sent.
        boolean sampleUser = sampler.isSampled(eventName);
        Map<String, String> casePair = this.loadCases(eventName);
        // A null map means the event has no AppEventMeta, so it is not logged at all. An empty map
        // is different: it falls through to the empty-cases check below.
        if (casePair == null) {
            return false;
        } else {
            List<CaseItem> cases = new ArrayList();
            for (Map.Entry<String, String> entry : casePair.entrySet()) {
                String caseId = (String) entry.getValue();
                TopicInfo topic = this.topicStore.getTopicInfo(entry.getKey());
                String topicType;
                // A topic missing from TopicInfoStore still produces an item, with an empty topic
                // type, after a warning is logged.
                if (topic == null) {
                    Logger.warn(context, "EventLogger process event current case contains archived topic, topicId = " + entry.getKey());
                    topicType = "";
                } else {
                    topicType = topic.getTopicType().getName();
                }
                CaseItem item = new CaseItem(entry.getKey(), caseId, topicType);
                // Example: for pairs t1→c1 (valid) and t2→an id that StringUtil calls invalid, an
                // unsampled user gets one item and a sampled user gets two. contains() skips any
                // item equal to one already added.
                if ((sampleUser || !StringUtil.isInvalid(caseId)) && !cases.contains(item)) {
                    cases.add(item);
                }
            }

            if (cases.size() == 0 && !sampleUser) {
                Logger.log("EventLogger ", "NoSampleUser does not upload app_event with empty cases");
                return false;
            } else {
                builder.addItems(cases);
                if (event.getEventValue() == null) {
                    Logger.log("Autopilot-Event", "eventName = '" + eventName + "'");
                } else {
                    Logger.log("Autopilot-Event", "eventName = '" + eventName + "', value = '" + event.getEventValue() + "'");
                }

                return true;
            }
        }
    }

    /**
     * Returns null when the event name has no metadata. Otherwise it maps each related topic to
     * its current case id, skipping empty ids; a later row for the same topic overwrites an
     * earlier one.
     */
    public final Map<String, String> loadCases(String eventName) {
        AppEventMeta appEventMeta = this.caseStore.getAppEventMeta(eventName);
        if (appEventMeta == null) {
            return null;
        } else {
            List<String> shards = appEventMeta.getRelatedTopics();
            Map<String, String> casePair = new HashMap();

            for (CurrentCase caseInfo : this.caseResolver.queryByTopicIds(shards)) {
                if (!TextUtils.isEmpty(caseInfo.getCaseId())) {
                    casePair.put(caseInfo.getTopicId(), caseInfo.getCaseId());
                }
            }

            return casePair;
        }
    }
}
