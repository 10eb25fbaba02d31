/*
 * Decides whether a one-time topic fires, spacing triggers by a seconds interval from LocalStore
 * after the forced-random and exhausted shortcuts.
 */
package app.autopilot.topic2;

import android.content.Context;

import app.topic.meta.TopicInfo;
import app.storage.LocalStore;
import ads.manager.autopilot.topic.data.service.usage.local.entity.UsageRecord;

public class OneTimeRule extends TopicRule {

    public OneTimeRule(Context context, LocalStore store, UsageRecord record, TopicInfo topic) {
        super(context, store, record, topic);
    }

    @Override
    public boolean isTriggered(boolean forceRandom) {
        if (forceRandom) {
            return true;  // skip for max and interval check.
        }

        if (isExhausted()) {
            return true;
        }

        // reach time limitation
        long recordTime = getLastTimeMillis();
        // The boundary still waits. With a 3600 s interval and a last use exactly 3600000 ms ago,
        // the <= test holds and false is returned.
        if (recordTime > 0 && (System.currentTimeMillis() - recordTime) <= store.getOneTimeIntervalSeconds() * 1000) {
            // wait for time interval
            return false;
        }

        return true;
    }
}
