package ads.manager.core.topic.service.data.topic.summary;

import android.database.sqlite.SQLiteDatabase;

import app.autopilot.topic.database.Migration;

/**
 * Place of the topic summary in the AutoPilotConfig.db migration order; the topic config keeps no
 * summary, so it has no table.
 */
public class TopicSummaryModel implements Migration {
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
