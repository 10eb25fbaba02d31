package ads.manager.core.topic.service.components.topics.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import app.autopilot.topic.database.Migration;
import app.cache.topic.TopicCase;
import app.cache.topic.db.TopicCaseDaoImpl;

/**
 * Runs last on AutoPilotConfig.db: moves the cases of the old TOPIC_CASE table (before version 3)
 * into the available and unavailable case tables, then empties it.
 */
public class TopicConfigDatabaseMigration implements Migration {

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion >= 3) {
            return;
        }
        TopicCaseDaoImpl legacy = new TopicCaseDaoImpl();
        for (TopicCase c : legacy.queryAll(db)) {
            if (!c.isDefault()) {
                db.execSQL("REPLACE INTO " + (c.isResolved() ? "AVAILABLE_TOPIC_CASE" : "UNAVAILABLE_TOPIC_CASE")
                                + "(TOPIC_ID, CASE_ID, CASE_TYPE, CASE_LAN, VARIATIONS) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{c.getTopicId(), c.getCaseId(), c.getCaseType(), c.getCaseLan(), c.getVariations().toString()});
            }
        }
        legacy.deleteAll(db);
    }
}
