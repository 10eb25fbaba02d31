/*
 * Decides whether a one-day topic fires. It returns true for a forced random pick with no stored
 * value, for an exhausted or missing usage record, or once daysBetween reports a positive day
 * count since the last use.
 */
package app.autopilot.topic2;

import android.content.Context;

import app.topic.meta.TopicInfo;
import app.storage.LocalStore;
import ads.manager.autopilot.topic.data.service.usage.local.entity.UsageRecord;
import app.util.StringUtil;
import app.util.DateUtils;

public class OneDayRule extends TopicRule {

    public OneDayRule(Context context, LocalStore store, UsageRecord record, TopicInfo topic) {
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
        // A time of 0 or less passes. Otherwise a daysBetween result of 0 or fewer days returns
        // false until a later day.
        if (!(recordTime <= 0 || DateUtils.daysBetween(recordTime, System.currentTimeMillis()) > 0)) {
            // wait for time interval.
            return false;
        }

        return true;
    }
}
