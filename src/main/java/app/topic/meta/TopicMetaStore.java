/*
 * Keeps topic metadata in the SQLite table TOPIC_META, with an in-memory cache inherited from
 * TopicInfoStore in front of it. Reads run on the calling thread, query the table through
 * openHelper and put every row they return into the cache. Writes come from topic change events:
 * the cache is changed at once, and the SQL work is queued on the database thread through
 * ThreadUtils.runDb. openHelper passes this store to DatabaseHelperManager, and its onCreate
 * builds the table and an index on TOPIC_TYPE. initCache must run before onTopicChanged or
 * getTopicVariantId, because it creates sensitivityTopicMgr.
 */
package app.topic.meta;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import app.util.CollectionUtils;
import app.util.CursorUtils;
import app.util.Logger;

import app.autopilot.topic.ThreadUtils;
import app.autopilot.topic.database.DatabaseHelperManager;
import app.autopilot.topic.database.Migration;
import app.topic.change.TopicChangeListener;
import app.topic.change.event.TopicChangeEvent;

import java.util.ArrayList;
import java.util.List;

public final class TopicMetaStore extends TopicInfoStore implements Migration, TopicChangeListener {

    /**
     * Null until initCache assigns it; onTopicChanged and getTopicVariantId dereference it.
     */
    public SensitivityTopicIdMgr sensitivityTopicMgr;

    /**
     * Maps the cursor's current row to a TopicInfo by column name. An unknown TOPIC_TYPE text
     * becomes LIFE_TIME through fromName, an empty TOPIC_PARAMS gives null params, and any nonzero
     * IS_SP_LAN reads as true.
     */
    public final TopicInfo readTopicMeta(Cursor cursor) {
        return new TopicInfo(
                CursorUtils.getString(cursor, "TOPIC_ID"),
                TopicType2.fromName(CursorUtils.getString(cursor, "TOPIC_TYPE")),
                CursorUtils.getString(cursor, "TOPIC_NAME"),
                TopicParams.fromJsonString(CursorUtils.getString(cursor, "TOPIC_PARAMS")),
                CursorUtils.getInt(cursor, "IS_SP_LAN") != 0);
    }

    @Override
    public List<TopicInfo> getTopicsByType(TopicType2 type) {
        List<TopicInfo> topicMetas = new ArrayList<TopicInfo>();
        SQLiteDatabase db;
        String sqlStr = "SELECT * FROM TOPIC_META WHERE TOPIC_TYPE = '" + type.getName() + "'";
        Cursor cursor = null;
        try {
            db = openHelper().getReadableDatabase();
            cursor = db.rawQuery(sqlStr, null);
            // If a SQLiteException is thrown partway through, the rows read so far stay in the
            // list and are still returned and cached.
            while (cursor.moveToNext()) {
                topicMetas.add(readTopicMeta(cursor));
            }
        } catch (SQLiteException sqle) {
            Logger.error(context, "TopicMetaModelImpl getTopicMetas err:" + sqle.getMessage()
                    + "\nsqlStr = " + sqlStr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Caching happens after the cursor is closed, and each returned row replaces any cached
        // entry with the same id.
        for (TopicInfo topicMeta : topicMetas) {
            cacheTopic(topicMeta.getTopicId(), topicMeta);
        }
        return topicMetas;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IS_SP_LAN defaults to 0, matching the 0 that updateTopicMeta binds for a false isSpLan.
        String sqlStr = "CREATE TABLE IF NOT EXISTS TOPIC_META ("
                + "TOPIC_ID TEXT PRIMARY KEY, "
                + "TOPIC_NAME TEXT NOT NULL, "
                + "TOPIC_TYPE TEXT NOT NULL, "
                + "TOPIC_PARAMS TEXT NOT NULL, "
                + "IS_SP_LAN INTEGER DEFAULT 0)";
        try {
            db.execSQL(sqlStr);
        } catch (SQLiteException err) {
            Logger.error(context, "TopicMetaModelImpl onCreate err1:" + err.getMessage()
                    + "\nsqlStr = " + sqlStr);
        }

        // This statement has its own try, so the index is still attempted when the table statement
        // fails; the index serves the TOPIC_TYPE filter in getTopicsByType.
        sqlStr = "CREATE INDEX IF NOT EXISTS TOPIC_META_TOPIC_TYPE_index"
                + " ON TOPIC_META(TOPIC_TYPE);";
        try {
            db.execSQL(sqlStr);
        } catch (SQLiteException err) {
            Logger.error(context, "TopicMetaModelImpl onCreate err2:" + err.getMessage()
                    + "\nsqlStr = " + sqlStr);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    @Override
    public void onTopicChanged(TopicChangeEvent event) {
        // Removals are applied before updates, so an id that appears in both lists ends up stored
        // with its updated value.
        archiveTopics(event.getRemovedTopicIds());
        updateTopicMeta(event.getUpdatedTopics());
        // Receives the whole event after both writes are queued; those writes may not have reached
        // the database yet.
        sensitivityTopicMgr.updateSensitivityTopics(event);
    }

    /**
     * Evicts the ids from the cache at once, and again after the rows are deleted on the database
     * thread. A null or empty list returns early, which also keeps deleteCharAt off an empty
     * builder.
     */
    public final void archiveTopics(List<String> topicIds) {
        if (CollectionUtils.isEmpty(topicIds)) {
            return;
        }
        // Builds one placeholder per id; for three ids the loop makes "?,?,?," and deleteCharAt
        // trims it to "?,?,?".
        StringBuilder sB = new StringBuilder();
        // The ids are copied into an array, and the runnable reads only that array, not the
        // caller's list.
        final String[] idArgs = new String[topicIds.size()];
        int argIndex = 0;
        for (String topicId : topicIds) {
            removeCachedTopic(topicId);
            sB.append("?").append(",");
            idArgs[argIndex++] = topicId;
        }
        sB.deleteCharAt(sB.length() - 1);
        final String ids = sB.toString();
        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = openHelper().getWritableDatabase();
                String sqlStr = "DELETE FROM TOPIC_META WHERE TOPIC_ID IN" + "(" + ids + ")";
                SQLiteStatement statement = null;
                try {
                    statement = database.compileStatement(sqlStr);
                    for (int i = 0; i < idArgs.length; i++) {
                        // A null id is bound as SQL NULL; in SQL, TOPIC_ID IN (NULL) is never
                        // true, so it deletes no row.
                        if (idArgs[i] == null) {
                            statement.bindNull(i + 1);
                        } else {
                            statement.bindString(i + 1, idArgs[i]);
                        }
                    }
                    statement.executeUpdateDelete();
                } catch (SQLiteException sqle) {
                    Logger.error(context, "TopicMetaModelImpl archiveTopics err:"
                            + sqle.getMessage() + "\nsqlStr = " + sqlStr);
                } finally {
                    if (statement != null) {
                        statement.close();
                    }
                }
                // A read between the first eviction and the delete may have cached the row again.
                for (String topicId : idArgs) {
                    removeCachedTopic(topicId);
                }
            }
        });
    }

    /**
     * The cache is updated before the write is queued, so getTopicInfo returns the new values even
     * before the row is stored.
     */
    public final void updateTopicMeta(final List<TopicInfo> topics) {
        if (CollectionUtils.isEmpty(topics)) {
            return;
        }
        for (TopicInfo topicInfo : topics) {
            cacheTopic(topicInfo.getTopicId(), topicInfo);
        }
        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = null;
                SQLiteStatement statement = null;
                try {
                    database = openHelper().getWritableDatabase();
                    // Wraps all rows in one transaction, so they are committed together when
                    // endTransaction runs.
                    database.beginTransaction();

                    // REPLACE removes any row with the same TOPIC_ID, the primary key, before
                    // inserting, so an update rewrites the whole row.
                    String sqlStr = "REPLACE INTO TOPIC_META("
                            + "TOPIC_ID, "
                            + "TOPIC_NAME, "
                            + "TOPIC_TYPE, "
                            + "TOPIC_PARAMS, "
                            + "IS_SP_LAN) VALUES (?, ?, ?, ?, ?)";
                    statement = database.compileStatement(sqlStr);
                    for (TopicInfo topic : topics) {
                        // A row whose bind or execute throws is logged and skipped; the loop goes
                        // on and the transaction is still marked successful for the other rows.
                        try {
                            statement.bindString(1, topic.getTopicId());
                            statement.bindString(2, topic.getTopicName());
                            statement.bindString(3, topic.getTopicType().getName());
                            // A null model is stored as an empty string, which readTopicMeta reads
                            // back as null params.
                            statement.bindString(4,
                                topic.getModel() != null ? topic.getModel().toString() : "");
                            statement.bindLong(5, topic.isSpLan() ? 1 : 0);
                            statement.execute();
                            // Clears the bound values before the same compiled statement is reused
                            // for the next topic.
                            statement.clearBindings();
                        } catch (SQLiteException sqle) {
                            Logger.error(context, "TopicMetaModelImpl updateTopicMeta err:"
                                    + sqle.getMessage() + "\ntopicId = " + topic.getTopicId()
                                    + "\nsqlStr = " + sqlStr);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (SQLiteException sqle) {
                    Logger.error(context, "TopicMetaModelImpl updateTopicMeta err:"
                            + sqle.getMessage());
                } finally {
                    if (statement != null) {
                        statement.close();
                    }
                    // database stays null if getWritableDatabase threw, and then endTransaction is
                    // skipped. Otherwise endTransaction commits if setTransactionSuccessful ran
                    // and rolls back if it did not; any exception it throws is swallowed.
                    if (database != null) {
                        try {
                            database.endTransaction();
                        } catch (Exception e) { }
                    }
                }
            }
        });
    }

    @Override
    public String getTopicVariantId(String topicId) {
        // Resolves the id through sensitivityTopicMgr, which initCache must have created.
        return sensitivityTopicMgr.getTopicIdForVariation(topicId);
    }

    @Override
    public TopicInfo getTopicInfo(String topicId) {
        // A null or empty id returns null with no cache lookup and no query.
        if (TextUtils.isEmpty(topicId)) {
            return null;
        }
        TopicInfo meta = getCachedMeta(topicId);
        if (meta != null) {
            return meta;
        }
        SQLiteDatabase db;
        String sqlStr = "SELECT * FROM TOPIC_META WHERE TOPIC_ID = ?";
        Cursor cursor = null;
        try {
            db = openHelper().getReadableDatabase();
            cursor = db.rawQuery(sqlStr, new String[]{topicId});
            if (cursor.moveToNext()) {
                meta = readTopicMeta(cursor);
            }
        } catch (SQLiteException sqle) {
            Logger.error(context, "TopicMetaModelImpl getTopicMeta err:" + sqle.getMessage()
                    + "\nsqlStr = " + sqlStr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // meta is null when no row matched or the query failed, and it is passed to cacheTopic as
        // is.
        cacheTopic(topicId, meta);
        return meta;
    }

    @Override
    public boolean initCache() {
        // Returns true in every case; its only work is to create the manager with this store's
        // context.
        sensitivityTopicMgr = new SensitivityTopicIdMgr(context);
        return true;
    }

    public final TopicInfo getCachedMeta(String topicId) {
        // Casts whatever the inherited cache holds for the id; that is null if nothing is cached.
        return (TopicInfo) getCachedTopic(topicId);
    }

    /**
     * Same read-and-cache path as getTopicsByType, but with no filter, so every stored row is
     * loaded and cached.
     */
    @Override
    public List<TopicInfo> getAllTopics() {
        List<TopicInfo> topicMetas = new ArrayList<TopicInfo>();
        SQLiteDatabase db;
        String sqlStr = "SELECT * FROM TOPIC_META";
        Cursor cursor = null;
        try {
            db = openHelper().getReadableDatabase();
            cursor = db.rawQuery(sqlStr, null);
            while (cursor.moveToNext()) {
                topicMetas.add(readTopicMeta(cursor));
            }
        } catch (SQLiteException sqle) {
            Logger.error(context, "TopicMetaModelImpl getAllTopicMetas err:" + sqle.getMessage()
                    + "\nsqlStr = " + sqlStr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (TopicInfo topicMeta : topicMetas) {
            cacheTopic(topicMeta.getTopicId(), topicMeta);
        }
        return topicMetas;
    }

    public final SQLiteOpenHelper openHelper() {
        // Fetches the helper from the DatabaseHelperManager singleton on each call, keyed by
        // context, this store as Migration and getDatabaseName().
        return DatabaseHelperManager.getInstance().getHelper(context, this, getDatabaseName());
    }
}
