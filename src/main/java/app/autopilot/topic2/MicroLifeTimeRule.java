/*
 * Gives the micro_life_time topic type its own class while reusing LifeTimeRule's trigger logic
 * unchanged, since nothing is overridden.
 */
package app.autopilot.topic2;

import android.content.Context;

import app.topic.meta.TopicInfo;
import app.storage.LocalStore;
import ads.manager.autopilot.topic.data.service.usage.local.entity.UsageRecord;

public class MicroLifeTimeRule extends LifeTimeRule {

    public MicroLifeTimeRule(Context context, LocalStore store, UsageRecord record, TopicInfo topic) {
        super(context, store, record, topic);
    }
}
