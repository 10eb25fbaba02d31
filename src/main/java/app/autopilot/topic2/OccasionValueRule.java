/*
 * Decides whether an occasion-value topic fires. A forced random pick with no stored value, an
 * exhausted or missing record, or a last use at least a day back by daysBetween each return true.
 */
package app.autopilot.topic2;

import android.content.Context;

import app.topic.meta.TopicInfo;
import app.storage.LocalStore;
import ads.manager.autopilot.topic.data.service.usage.local.entity.UsageRecord;
import app.util.StringUtil;
import app.util.DateUtils;

public class OccasionValueRule extends TopicRule {

    public OccasionValueRule(Context context, LocalStore store, UsageRecord record, TopicInfo topic) {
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
        // Waits only while a positive recorded time is 0 or fewer days old per daysBetween. A time
        // of 0, meaning never used, skips the wait and returns true.
        if (recordTime > 0 && DateUtils.daysBetween(recordTime, System.currentTimeMillis()) <= 0) {
            // wait for time interval
            return false;
        }

        return true;
    }
}
