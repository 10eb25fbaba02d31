/*
 * Decides whether a life-time topic fires. It returns true for a forced random pick with no stored
 * value, for an exhausted or missing usage record, or when daysBetween counts at least a day since
 * the last use, and otherwise waits.
 */
package app.autopilot.topic2;

import android.content.Context;

import app.topic.meta.TopicInfo;
import app.storage.LocalStore;
import ads.manager.autopilot.topic.data.service.usage.local.entity.UsageRecord;
import app.util.StringUtil;
import app.util.DateUtils;

public class LifeTimeRule extends TopicRule {

    public LifeTimeRule(Context context, LocalStore store, UsageRecord record, TopicInfo topic) {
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
        // A recorded time of 0 or less passes at once. A positive time holds the rule back while
        // daysBetween to now gives 0 or fewer days.
        if (!(recordTime <= 0 || DateUtils.daysBetween(recordTime, System.currentTimeMillis()) > 0)) {
            // wait for time interval.
            return false;
        }

        return true;
    }
}
