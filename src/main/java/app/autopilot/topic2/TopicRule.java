/*
 * Base for the per-type trigger rules: each subclass answers isTriggered from the shared usage
 * record, topic metadata and LocalStore settings held here. The record may be null. The accessors
 * below turn that case into an empty value, time 0 and exhausted, and the subclasses rely on these
 * defaults when no usage has been stored.
 */
package app.autopilot.topic2;

import android.content.Context;

import app.topic.meta.TopicInfo;
import app.topic.meta.TopicType2;
import app.storage.LocalStore;
import ads.manager.autopilot.topic.data.service.usage.local.entity.UsageRecord;

public abstract class TopicRule {

    public final LocalStore store;
    public final UsageRecord record;
    public final TopicInfo topic;

    /**
     * context must be non-null, since getApplicationContext is called on it.
     */
    public TopicRule(Context context, LocalStore store, UsageRecord record, TopicInfo topic) {
        context = context.getApplicationContext();
        this.store = store;
        this.record = record;
        this.topic = topic;
    }

    /*********************************************************************
     *  Abstract methods
     *********************************************************************/

    public abstract boolean isTriggered(boolean forceRandom);

    /*********************************************************************
     *  TopicType data
     *********************************************************************/

    public String getRecordValue() {
        // A missing record reads as an empty value, which lets the forced-random checks in
        // subclasses fire.
        if (record == null) {
            return "";
        }
        return record.getValue();
    }

    public long getLastTimeMillis() {
        // Time 0 stands for no recorded use, and subclasses treat 0 or less as free to trigger.
        if (record == null) {
            return 0;
        }
        return record.getLastTimeMillis();
    }

    public String getTopicName() {
        return topic.getTopicId();
    }

    public TopicType2 getTopicType() {
        return topic.getTopicType();
    }

    // Without a usage record the topic counts as exhausted.
    public boolean isExhausted() {
        if (record == null) {
            return true;
        }
        return record.isExhausted();
    }

    /*********************************************************************
     *  Common Methods
     *********************************************************************/

    public boolean isEnabled() {
        // Both the topic's isSpLan flag and the store-wide switch must be on.
        return topic.isSpLan() && store.isEnabled();
    }
}
