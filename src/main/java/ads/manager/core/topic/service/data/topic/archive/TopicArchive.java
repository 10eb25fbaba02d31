package ads.manager.core.topic.service.data.topic.archive;

import android.database.sqlite.SQLiteDatabase;

import app.autopilot.topic.database.Migration;

/**
 * Place of the topic archive in the AutoPilot.db migration order; removed topics are deleted, not
 * archived, so it has no table.
 */
public class TopicArchive implements Migration {
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
