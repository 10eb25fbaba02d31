/*
 * Decides whether an objects topic fires, spacing triggers by a seconds interval read from
 * LocalStore rather than by whole days.
 */
package app.autopilot.topic2;

import android.content.Context;

import app.topic.meta.TopicInfo;
import app.storage.LocalStore;
import ads.manager.autopilot.topic.data.service.usage.local.entity.UsageRecord;

public class ObjectsRule extends TopicRule {

    public ObjectsRule(Context context, LocalStore store, UsageRecord record, TopicInfo topic) {
        super(context, store, record, topic);
    }

    @Override
    public boolean isTriggered(boolean forceRandom) {
        // Any forced random pick fires, even when a value is already stored.
        if (forceRandom) {
            return true;
        }

        if (isExhausted()) {
            return true;
        }

        long recordTime = getLastTimeMillis();
        // Seconds are scaled to milliseconds. With a 60 s interval and a last use 30 s ago, 30000
        // > 60000 fails and false is returned.
        if (recordTime <= 0 || (System.currentTimeMillis() - recordTime) > store.getObjectsIntervalSeconds() * 1000) {
            // wait time interval is ok
            return true;
        }

        return false;
    }
}
