/*
 * Keeps current-case records in the CURRENT_CASE SQLite table, with the base model's in-memory
 * cache in front of it, keyed by topic id. Reads try the cache first and fetch only the missing
 * topic ids from the table in one IN query, then cache each row they read. Writes put entries in
 * the cache at once and hand the row replacement to ThreadUtils.runDb, so a read just after a save
 * is answered from the cache. A topic-change event evicts those topics from the cache and queues a
 * delete of their rows.
 */
package app.cache.current;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import app.autopilot.topic.ThreadUtils;
import app.autopilot.topic.database.DatabaseHelperManager;
import app.autopilot.topic.database.Migration;
import app.util.CollectionUtils;
import app.util.CursorUtils;
import app.util.Logger;
import app.topic.change.TopicChangeListener;
import app.topic.change.event.TopicChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CurrentCaseDaoImpl
        extends CurrentCaseDao
        implements Migration, TopicChangeListener {

    /**
     * The result holds the cache hits first, in input order, and then the rows the table returns
     * for the misses. Topic ids with no cached entry and no row are left out, and a null or empty
     * list gives an empty list.
     */
    @Override
    public List<CurrentCase> queryByTopicIds(List<String> topicIds) {
        List<CurrentCase> currentCases = new ArrayList<>();
        if (CollectionUtils.isEmpty(topicIds)) {
            return currentCases;
        }
        StringBuilder appendTopicIds = new StringBuilder();
        for (String topicId : topicIds) {
            CurrentCase currentCase = findByTopicId(topicId);
            if (currentCase != null) {
                currentCases.add(currentCase);
            } else {
                // Each id becomes a SQL string literal with its quotes doubled, so O'x becomes
                // 'O''x',. String.valueOf turns a null id into the text null.
                appendTopicIds.append("'").append(String.valueOf(topicId).replace("'", "''")).append("'").append(",");
            }
        }
        // When every id was found in the cache, the database is not touched.
        if (appendTopicIds.length() <= 0) {
            return currentCases;
        }
        // Drops the trailing comma, so 'a','b', becomes 'a','b' for the IN list.
        appendTopicIds.deleteCharAt(appendTopicIds.length() - 1);
        Cursor cursor = null;
        String sqlStr = String.format(Constants.SQL_QUERY_CURRENT_CASE_BY_TOPIC_IDS, appendTopicIds.toString());
        try {
            cursor = getHelper().getReadableDatabase().rawQuery(
                    sqlStr,
                    null
            );
            while (cursor.moveToNext()) {
                CurrentCase currentCase = readCurrentCase(cursor);
                currentCases.add(currentCase);
                // Caching each row lets later lookups of the same topic skip the query.
                putCache(currentCase.getTopicId(), currentCase);
            }
        } catch (SQLiteException e) {
            // On a query error the cache hits and any rows read before the failure are still
            // returned.
            Logger.log(context, "CurrentCaseModelImpl getCurrentCases err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return currentCases;
    }

    /**
     * The helper comes from DatabaseHelperManager, keyed by this instance, which is also the
     * Migration, and by getConfigName().
     */
    public SQLiteOpenHelper getHelper() {
        return DatabaseHelperManager.getInstance().getHelper(context, this, getConfigName());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS leaves an existing table and its rows alone. The TOPIC_ID primary key
            // gives one row per topic, and the REPLACE in SQL_SAVE relies on that.
            db.execSQL(Constants.SQL_CREATE_TABLE_CURRENT_CASE);
        } catch (SQLiteException e) {
            Logger.log(context, "CurrentCaseModelImpl onCreate err:" + e.getMessage() + "\nsqlStr = " + Constants.SQL_CREATE_TABLE_CURRENT_CASE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void save(CurrentCase currentCase) {
        if(currentCase==null){
            return;
        }
        // A null case is ignored. Otherwise the case takes the same cache-then-database path as a
        // batch.
        saveAll(Collections.singletonList(currentCase));
    }

    // Looks the topic up in the in-memory cache only
    public CurrentCase findByTopicId(String topicId) {
        return (CurrentCase) getCache(topicId);
    }

    public CurrentCase readCurrentCase(Cursor cursor) {
        // Any non-zero IS_DEFAULT reads as true, which matches the 1 or 0 that saveAll writes.
        int isDefaultInt = CursorUtils.getInt(cursor, Constants.Columns.IS_DEFAULT);
        return new CurrentCase(
                CursorUtils.getString(cursor, Constants.Columns.TOPIC_ID),
                CursorUtils.getString(cursor, Constants.Columns.CASE_ID),
                isDefaultInt != 0
        );
    }

    @Override
    public void onConfigUpdate(TopicChangeEvent event) {
        final List<String> topicIds = event.getTopicIds();
        if (CollectionUtils.isEmpty(topicIds)) {
            return;
        }
        // Eviction happens at once on the calling thread. The row delete is built here but runs
        // later inside the runDb task.
        StringBuilder appendTopicIds = new StringBuilder();
        for (String topicId : topicIds) {
            removeCache(topicId);
            appendTopicIds.append("'").append(String.valueOf(topicId).replace("'", "''")).append("'").append(",");
        }
        // The empty-list check above guarantees at least one id, so there is always a trailing
        // comma to remove.
        appendTopicIds.deleteCharAt(appendTopicIds.length() - 1);
        // Built here into a final string so the Runnable can use it once it runs.
        final String ids = appendTopicIds.toString();
        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                String sqlStr = String.format(Constants.SQL_DELETE_CURRENT_CASE_BY_TOPIC_IDS, ids);
                SQLiteStatement stmt = null;
                try {
                    stmt = getHelper().getWritableDatabase().compileStatement(sqlStr);
                    stmt.executeUpdateDelete();
                } catch (SQLiteException e) {
                    Logger.log(context, "CurrentCaseModelImpl onConfigUpdate err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
                } finally {
                    if (stmt != null) {
                        stmt.close();
                    }
                }
            }
        });
    }

    @Override
    public void saveAll(final List<CurrentCase> currentCaseList) {
        if (CollectionUtils.isEmpty(currentCaseList)) {
            return;
        }
        for (CurrentCase currentCase : currentCaseList) {
            if (currentCase == null) {
                continue;
            }
            // The cache is updated before the write is queued, so readers see the new case even
            // before its row exists.
            putCache(currentCase.getTopicId(), currentCase);
        }
        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                SQLiteStatement stmt = null;
                SQLiteDatabase db = null;
                try {
                    db = getHelper().getWritableDatabase();
                    // All rows share one transaction. A failure on one row is caught inside the
                    // loop, so the transaction is still marked successful and the other rows
                    // commit.
                    db.beginTransaction();
                    stmt = db.compileStatement(Constants.SQL_SAVE);
                    for (CurrentCase currentCase : currentCaseList) {
                        if (currentCase == null) {
                            continue;
                        }
                        try {
                            stmt.bindString(1, currentCase.getTopicId());
                            stmt.bindString(2, currentCase.getCaseId());
                            // isDefault is stored as 1 or 0.
                            stmt.bindLong(3, (currentCase.isDefault() ? 1 : 0));
                            stmt.execute();
                            // Clears the bound values so the compiled statement can be reused for
                            // the next case.
                            stmt.clearBindings();
                        } catch (SQLiteException e) {
                            Logger.log(context, "CurrentCaseModelImpl updateCurrentCase err:" + e.getMessage()
                                    + "\ntopicId =" + currentCase.getTopicId()
                                    + "\nsqlStr = " + Constants.SQL_SAVE);
                        }

                    }
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    Logger.log(context, "CurrentCaseModelImpl updateCurrentCase err:" + e.getMessage()
                    );
                } finally {
                    if (stmt != null) {
                        stmt.close();
                    }
                    if (db != null) {
                        try {
                            // endTransaction commits when setTransactionSuccessful was reached and
                            // rolls back otherwise. Any exception it throws is swallowed.
                            db.endTransaction();
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }
            }
        });
    }

    @Override
    public CurrentCase queryByTopicId(String topicId) {
        // A null or empty topic id returns null without touching the cache or the database.
        if(TextUtils.isEmpty(topicId)){
            return null;
        }
        // Reuses the batch lookup, so a single id also gets the cache check and cache fill.
        List<CurrentCase> caseList = queryByTopicIds(Collections.singletonList(topicId));
        if(caseList.size()>0){
            return caseList.get(0);
        } else {
            return null;
        }
    }

    private static final class Constants {

        private static final String TABLE_CURRENT_CASE = "CURRENT_CASE";


        private static final String SQL_CREATE_TABLE_CURRENT_CASE = "CREATE TABLE IF NOT EXISTS " + TABLE_CURRENT_CASE
                + " ("
                + Columns.TOPIC_ID + " TEXT PRIMARY KEY, "
                + Columns.CASE_ID + " TEXT NOT NULL, "
                + Columns.IS_DEFAULT + " INTEGER DEFAULT 0"
                + ")";

        /**
         * The %s receives the comma-separated, quoted id list built by the caller.
         */
        private static final String SQL_QUERY_CURRENT_CASE_BY_TOPIC_IDS = "SELECT * FROM " + TABLE_CURRENT_CASE
                + " WHERE " + Columns.TOPIC_ID + " IN (%s)";

        private static final String SQL_DELETE_CURRENT_CASE_BY_TOPIC_IDS = "DELETE FROM " + TABLE_CURRENT_CASE
                + " WHERE " + Columns.TOPIC_ID + " IN(%s)";

        /**
         * Because TOPIC_ID is the primary key, REPLACE overwrites the existing row for a topic, so
         * saving topic t twice leaves a single row holding the second case.
         */
        private static final String SQL_SAVE =
                "REPLACE INTO"
                        + "  " + TABLE_CURRENT_CASE
                        + "("
                        + Columns.TOPIC_ID + ", "
                        + Columns.CASE_ID + ", "
                        + Columns.IS_DEFAULT + ") "
                        + "VALUES (?, ?, ?)";


        private static final class Columns {
            private static final String TOPIC_ID = "TOPIC_ID";
            private static final String CASE_ID = "CASE_ID";
            private static final String IS_DEFAULT = "IS_DEFAULT";
        }
    }
}
