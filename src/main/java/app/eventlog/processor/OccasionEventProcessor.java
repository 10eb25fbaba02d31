/*
 * Fills occasion events with the current cases of the two occasion topic types, constraint
 * management and value management. For each type, only the first topic that TopicInfoStore returns
 * is used, and its current case from CurrentCaseDao becomes a CaseItem. The event is kept when at
 * least one type contributed a valid case id, or when the SampleFilter marks the user as a sample
 * user.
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
import app.topic.meta.TopicInfo;
import app.topic.meta.TopicInfoStore;
import app.topic.meta.TopicType2;
import app.util.StringUtil;

import java.util.List;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public class OccasionEventProcessor extends BaseEventProcessor {

    public final CurrentCaseDao caseStore;
    public final TopicInfoStore occasionStore;
    public final SampleFilter sampler;

    public OccasionEventProcessor(Context context, PilotConfig settings, LifecycleMonitor userInfo, AppInfo appState, CurrentCaseDao caseResolver, TopicInfoStore occasionStore, SampleFilter sampler) {
        super(context, settings, userInfo, appState);
        this.caseStore = caseResolver;
        this.occasionStore = occasionStore;
        this.sampler = sampler;
    }

    @Override
    public boolean fillCaseEvent(AutopilotEvent event, CaseEvent.Builder builder) {
        boolean hasValidCase = false;
        // Both types are always tried, so a valid first case does not stop the second item from
        // being added.
        if (this.addOccasionCase(builder, TopicType2.OCCASION_CONSTRAINT_MGT)) {
            hasValidCase = true;
        }

        if (this.addOccasionCase(builder, TopicType2.OCCASION_VALUE_MGT)) {
            hasValidCase = true;
        }

        if (!hasValidCase && this.sampler.isSampleUser()) {
            hasValidCase = true;
        }

        return hasValidCase;
    }

    /**
     * The item is added whenever the case id is non-empty, but true is returned only if StringUtil
     * also calls the id valid. For example, an invalid id adds an item yet returns false; with no
     * other valid case and no sample user, the whole event is then dropped.
     */
    public final boolean addOccasionCase(CaseEvent.Builder builder, TopicType2 type) {
        List<TopicInfo> topics = this.occasionStore.getTopicsByType(type);
        if (topics.size() > 0) {
            String topicId = topics.get(0).getTopicId();
            CurrentCase currentCase = this.caseStore.queryByTopicId(topicId);
            if (currentCase != null && !TextUtils.isEmpty(currentCase.getCaseId())) {
                builder.addItem(new CaseItem(topicId, currentCase.getCaseId(), type.getName()));
                return !StringUtil.isInvalid(currentCase.getCaseId());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
