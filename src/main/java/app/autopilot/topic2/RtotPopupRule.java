/*
 * Decides whether an rtot popup may show purely from elapsed time, ignoring forceRandom and
 * exhaustion.
 */
package app.autopilot.topic2;

import android.content.Context;

import app.topic.meta.TopicInfo;
import app.storage.LocalStore;
import ads.manager.autopilot.topic.data.service.usage.local.entity.UsageRecord;

public class RtotPopupRule extends TopicRule {

    public RtotPopupRule(Context context, LocalStore store, UsageRecord record, TopicInfo topic) {
        super(context, store, record, topic);
    }

    @Override
    public boolean isTriggered(boolean forceRandom) {
        long recordTime = getLastTimeMillis();
        // A null record gives time 0, so the rule fires. Otherwise the elapsed milliseconds must
        // exceed the stored interval seconds times 1000.
        return recordTime <= 0 || (System.currentTimeMillis() - recordTime) > store.getRtotPopupIntervalSeconds() * 1000;
    }
}
