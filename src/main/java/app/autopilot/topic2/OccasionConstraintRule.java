/*
 * Decides whether an occasion-constraint topic fires. It returns true for a forced random pick
 * with no stored value, for an exhausted or missing record, or when daysBetween counts the last
 * use as at least a day old.
 */
package app.autopilot.topic2;

import android.content.Context;

import app.topic.meta.TopicInfo;
import app.storage.LocalStore;
import ads.manager.autopilot.topic.data.service.usage.local.entity.UsageRecord;
import app.util.StringUtil;
import app.util.DateUtils;

public class OccasionConstraintRule extends TopicRule {

    public OccasionConstraintRule(Context context, LocalStore store, UsageRecord record, TopicInfo topic) {
        super(context, store, record, topic);
    }

    @Override
    public boolean isTriggered(boolean forceRandom) {
        if (forceRandom && StringUtil.isEmpty(getRecordValue())) {
            return true;
        }

        if (isExhausted()) {
            return true;
        }

        // reach time limitation
        long recordTime = getLastTimeMillis();
        // Holds back only when a positive time is recorded and daysBetween gives 0 or less. This
        // is the same test LifeTimeRule writes in negated form, and a record time of 0 always
        // falls through to true.
        if (recordTime > 0 && DateUtils.daysBetween(recordTime, System.currentTimeMillis()) <= 0) {
            // wait for time interval
            return false;
        }

        return true;
    }
}
