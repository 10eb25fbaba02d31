/*
 * Maps a topic's type name to the TopicRule subclass that judges it, handing each the same
 * context, store and usage record. Callers get null for a null topic or an unknown type name and
 * must check for it.
 */
package app.autopilot.topic2;

import android.content.Context;

import app.topic.meta.TopicInfo;
import app.storage.LocalStore;
import ads.manager.autopilot.topic.data.service.usage.local.entity.UsageRecord;
import app.util.Logger;

public class TopicRuleFactory {

    public static TopicRule create(Context context, LocalStore store, TopicInfo topic, UsageRecord recordInfo) {
        if (topic == null) {
            return null;
        }

        // Matching is by exact string. A null type name would throw NullPointerException from the
        // string switch.
        switch (topic.getTopicType().getName()) {
            case "life_time":
                return new LifeTimeRule(context, store, recordInfo, topic);

            case "local_life_time":
                return new LocalLifeTimeRule(context, store, recordInfo, topic);

            case "rtot_popup":
                return new RtotPopupRule(context, store, recordInfo, topic);

            case "one_time":
                return new OneTimeRule(context, store, recordInfo, topic);

            case "one_day":
                return new OneDayRule(context, store, recordInfo, topic);

            case "occasion_constraint_mgt":
                return new OccasionConstraintRule(context, store, recordInfo, topic);

            case "occasion_value_mgt":
                return new OccasionValueRule(context, store, recordInfo, topic);

            case "objects":
                return new ObjectsRule(context, store, recordInfo, topic);

            case "micro_life_time":
                return new MicroLifeTimeRule(context, store, recordInfo, topic);
        }

        // Unknown names fall out of the switch, get logged with the offending name, and yield null
        // rather than a default rule.
        Logger.error(context, "err: unsupported topic type '" + topic.getTopicType().getName() + "' , please upgrade the Autopilot SDK to the latest version.");
        return null;
    }
}
