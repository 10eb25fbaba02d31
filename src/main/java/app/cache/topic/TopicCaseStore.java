/*
 * Keeps TopicCase records in one SQLite table per subclass and mirrors them into the BaseModel
 * lookup, so reads can skip the database. Writes first register each case through cacheTopicCase
 * or cacheRemove, then hand the SQL work to ThreadUtils.runDb as a Runnable. Reads check findById
 * first and fall back to queryTopicCases, which registers every row it parses. Subclasses supply
 * the table name, the single-topic flag and how a ResStatus is derived from a topic's variations
 * JSON. DatabaseHelperManager provides the helper, and onCreate builds the table through the
 * Migration hooks.
 */
package app.cache.topic;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.autopilot.topic.JsonUtils;
import app.autopilot.topic.ThreadUtils;
import app.autopilot.topic.database.DatabaseHelperManager;
import app.autopilot.topic.database.Migration;
import app.util.CollectionUtils;
import app.util.CursorUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TopicCaseStore extends TopicCaseModel implements Migration {

    /**
     * Passed into every TopicCaseBuilder that readTopicCase creates.
     */
    public abstract boolean isSingleTopic();

    /**
     * Spliced directly into each SQL string built here, so it must be a valid SQLite table
     * identifier.
     */
    public abstract String getTableName();

    /**
     * Called by readTopicCase for each parsed row; the returned status is set on the built
     * TopicCase.
     */
    public abstract ResStatus resStatusOf(String topicId, JsonObject variations);

    /****************************** 内存缓存 ***********************************/

    public final TopicCase findTopicCase(String topicId) {
        // The cast assumes whatever findById returns for topicId is a TopicCase; null means the id
        // is not held in memory.
        return (TopicCase) findById(topicId);
    }



    /****************************** 操作数据库 ***********************************/

    public final SQLiteOpenHelper getHelper() {
        // Passes context, this store (which implements Migration) and getDatabaseName() to
        // DatabaseHelperManager; every database access in this class goes through the helper
        // returned here.
        return DatabaseHelperManager.getInstance().getHelper(context, this, getDatabaseName());
    }


    /**
     * Shared by the INSERT and REPLACE paths, with insertStr as the verb prefix. For example,
     * "REPLACE INTO " yields "REPLACE INTO <table>(TOPIC_ID, CASE_ID, CASE_TYPE, CASE_LAN,
     * VARIATIONS) VALUES (?, ?, ?, ?, ?)". A null or empty list returns before memory or the
     * database is touched, and null elements are skipped in both passes.
     */
    public final void insertTopicCases(String insertStr, List<TopicCase> topicCases) {
        //1 写内存
        if (CollectionUtils.isEmpty(topicCases)) {
            return;
        }
        for (TopicCase topicCase : topicCases) {
            if (topicCase == null) {
                continue;
            }
            // Memory is updated before the database Runnable is submitted, so findTopicCase sees
            // the new case even if the row write later fails.
            cacheTopicCase(topicCase.getTopicId(), topicCase);
        }
        //2 写db
        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                SQLiteStatement statement = null;
                try {
                    db = getHelper().getWritableDatabase();
                    // One transaction covers the whole batch, so the surviving rows are committed
                    // together at endTransaction.
                    db.beginTransaction();
                    String insertSqlStr = insertStr + getTableName() + "(TOPIC_ID, CASE_ID, CASE_TYPE, CASE_LAN, VARIATIONS)" + " VALUES (?, ?, ?, ?, ?)";
                    // Compiled once and reused for every row; clearBindings resets the five
                    // parameters between executions.
                    statement = db.compileStatement(insertSqlStr);
                    for (TopicCase topicCase : topicCases) {
                        if (topicCase == null) {
                            continue;
                        }
                        // Per-row catch. With plain INSERT, a TOPIC_ID that already exists
                        // violates the primary key. That error is logged here and the loop moves
                        // on, so the other rows still commit.
                        try {
                            statement.bindString(1, topicCase.getTopicId());
                            statement.bindString(2, topicCase.getCaseId());
                            statement.bindString(3, topicCase.getCaseType());
                            statement.bindString(4, topicCase.getCaseLan());
                            statement.bindString(5, topicCase.getVariations().toString());
                            statement.execute();
                            statement.clearBindings();
                        } catch (SQLiteException e) {
                            Logger.warn(context, "TopicCaseModelImpl insertTopicCases err:"
                                    + e.getMessage() + "\ntopicId =" + topicCase.getTopicId() + "\nsqlStr = " + insertSqlStr);
                        }
                    }
                    // Reached even if some rows failed one by one; only an exception outside the
                    // row loop skips it and rolls the batch back.
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    Logger.warn(context, "TopicCaseModelImpl insertTopicCases err:" + e.getMessage());
                } finally {
                    // The statement is closed before endTransaction, on success and on failure
                    // alike.
                    if (statement != null) {
                        statement.close();
                    }
                    if (db != null) {
                        try {
                            db.endTransaction();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    public void insertTopicCase(final TopicCase topicCase) {
        insertTopicCases(Collections.singletonList(topicCase));
    }

    /**
     * With plain INSERT, rows whose TOPIC_ID already exists keep their old values in the table,
     * yet the first pass has already overwritten them in memory.
     */
    public void insertTopicCases(final List<TopicCase> topicCases) {
        insertTopicCases("INSERT INTO ", topicCases);
    }

    public void replaceTopicCase(final TopicCase topicCase) {
        replaceTopicCases(Collections.singletonList(topicCase));
    }

    /**
     * REPLACE removes any row with the same TOPIC_ID and writes the new one, so the table ends up
     * matching what was put in memory.
     */
    public void replaceTopicCases(final List<TopicCase> topicCases) {
        insertTopicCases("REPLACE INTO ", topicCases);
    }

    /**
     * Follows the same memory-then-database order as insertTopicCases, but each row goes through
     * updateTopicCase inside one shared transaction.
     */
    public void updateTopicCases(final List<TopicCase> topicCases) {
        //1 写内存
        if (CollectionUtils.isEmpty(topicCases)) {
            return;
        }
        for (TopicCase topicCase : topicCases) {
            if (topicCase == null) {
                continue;
            }
            cacheTopicCase(topicCase.getTopicId(), topicCase);
        }

        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    db = getHelper().getWritableDatabase();
                    db.beginTransaction();
                    for (TopicCase topicCase : topicCases ) {
                        if (topicCase == null) {
                            continue;
                        }
                        // updateTopicCase catches its own SQLiteException, so one failing row does
                        // not stop the batch.
                        updateTopicCase(db, topicCase);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    Logger.warn(context, "TopicCaseModelImpl updateTopicCases err:" + e.getMessage());
                } finally {
                    if (db != null) {
                        try {
                            db.endTransaction();
                        } catch (Exception e) {
                            //do noting
                        }
                    }
                }
            }
        });
    }

    /**
     * Changes only a row whose TOPIC_ID already exists; if no row matches, nothing is written. OR
     * REPLACE resolves constraint conflicts by replacing the clashing row. The caller owns the
     * database and any transaction around this call.
     */
    public final void updateTopicCase(SQLiteDatabase database, TopicCase topicCase) {
        if (null == topicCase) {
            return;
        }
        final String upSql1 = "UPDATE OR REPLACE " + getTableName()
                + " SET CASE_ID = ?, CASE_TYPE = ?, CASE_LAN = ?, VARIATIONS = ? WHERE TOPIC_ID = ?";
        try {
            // Bind order follows the four SET columns first, with the WHERE key last.
            database.execSQL(upSql1, new Object[]{topicCase.getCaseId(), topicCase.getCaseType(),
                    topicCase.getCaseLan(), topicCase.getVariations().toString(), topicCase.getTopicId()});
        } catch (SQLiteException e) {
            Logger.warn(context,
                    "TopicCaseModelImpl updateTopicCaseDb err:" + e.getMessage() + "\nsqlStr = "+ upSql1);
        }

    }

    public void deleteById(final String topicId) {
        deleteByIds(Collections.singletonList(topicId));
    }

    /**
     * Removes ids from memory at once and from the table inside a Runnable; null or empty ids are
     * skipped in both steps.
     */
    public void deleteByIds(final List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        //1. 删除缓存
        StringBuilder sbIds = new StringBuilder();

        for (String id : ids) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            cacheRemove(id);
            // sqlEscapeString quotes each id and doubles embedded single quotes, so ids a and b'
            // append 'a','b'''.
            sbIds.append(DatabaseUtils.sqlEscapeString(id)).append(",");
        }
        if (sbIds.length() > 0) {
            // Drops the trailing comma, so 'a','b', becomes 'a','b'.
            sbIds.deleteCharAt(sbIds.length() - 1);
        }

        final String allTopicIds = sbIds.toString();
        //2 删除数据库
        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                // Passes a clause such as TOPIC_ID IN('a','b') to deleteTopicCases.
                deleteTopicCases(getHelper().getWritableDatabase(), "TOPIC_ID IN" + "(" + allTopicIds + ")");
            }
        });
    }

    /**
     * Builds DELETE FROM <table> with an optional raw WHERE clause; an empty or null where deletes
     * every row. The where text is spliced in as it stands, so callers must escape any values.
     * Errors are logged and not rethrown.
     */
    public final void deleteTopicCases(SQLiteDatabase db, String where) {
        StringBuilder sqlStr = new StringBuilder("DELETE FROM " + getTableName());
        if (!TextUtils.isEmpty(where)) {
            sqlStr.append(" WHERE ");
            sqlStr.append(where);
        }
        String sqlStrStr = sqlStr.toString();
        SQLiteStatement statement = null;
        try {
            statement = db.compileStatement(sqlStrStr);
            statement.executeUpdateDelete();
        } catch (SQLiteException e) {
            Logger.warn(context, "TopicCaseModelImpl deleteTopicCases err:" + e.getMessage() + "\nsqlStr = " + sqlStrStr);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Reads every row through queryTopicCases with an empty filter, which also registers each
     * parsed case in memory. Returns an empty list if the database cannot be opened.
     */
    public List<TopicCase> getAllTopicCases() {
        List<TopicCase> results = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = getHelper().getReadableDatabase();
            database.beginTransaction();
            results = queryTopicCases(getHelper().getReadableDatabase(), "");
        } catch (SQLiteException e) {
            Logger.warn(context, "TopicCaseModelImpl getTopicCases err:" + e.getMessage());
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    //do noting
                }
            }
        }
        return results;
    }

    /**
     * Results follow the order of topicIds. Empty ids add nothing, and neither do ids with no case
     * in memory and no valid row, so the list can be shorter than the input.
     */
    public List<TopicCase> getTopicCases(List<String> topicIds) {
        SQLiteDatabase database = null;
        List<TopicCase> results = new ArrayList<>();
        try {
            for (String topicId : topicIds) {
                if (TextUtils.isEmpty(topicId)) {
                    continue;
                }
                //1 命中Cache
                TopicCase caseTopicCase = findTopicCase(topicId);
                // A hit in memory skips the database for that id.
                if (null != caseTopicCase) {
                    results.add(caseTopicCase);
                    continue;
                }
                //2 query DB
                if (null == database) {
                    // The database and its transaction open lazily on the first miss, so a request
                    // where every id hits memory never touches SQLite.
                    database = getHelper().getReadableDatabase();
                    database.beginTransaction();
                }
                // Each id is escaped into a clause, so abc becomes TOPIC_ID = 'abc'.
                // queryTopicCases registers the rows it reads, so the next lookup of that id hits
                // memory.
                results.addAll(queryTopicCases(getHelper().getReadableDatabase(), "TOPIC_ID = " + DatabaseUtils.sqlEscapeString(topicId)));
            }

            if (null != database) {
                database.setTransactionSuccessful();
            }

        } catch (SQLiteException e) {
            Logger.warn(context, "TopicCaseModelImpl getTopicCases err:" + e.getMessage());
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    //do noting
                }
            }
        }

        return results;
    }

    public TopicCase getTopicCase(String topicId) {
        List<TopicCase> result = getTopicCases(Collections.singletonList(topicId));
        // Returns null when topicId is null or empty, has no row, or its row has unparsable
        // variations.
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Runs SELECT * with an optional raw WHERE clause and turns each row into a TopicCase through
     * readTopicCase, registering it in memory as it goes. Rows that readTopicCase rejects are left
     * out. On a query error the error is logged and the cases read so far are returned.
     */
    public final List<TopicCase> queryTopicCases(SQLiteDatabase database, String where) {
        List<TopicCase> topicCases = new ArrayList<>();
        StringBuilder sqlStr = new StringBuilder("SELECT * FROM " + getTableName());
        if (!TextUtils.isEmpty(where)) {
            sqlStr.append(" WHERE ");
            sqlStr.append(where);
        }
        String sqlStrStr = sqlStr.toString();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlStrStr, null);
            while (cursor.moveToNext()) {
                TopicCase topicCase = readTopicCase(cursor);
                if (topicCase != null) {
                    cacheTopicCase(topicCase.getTopicId(), topicCase);
                    topicCases.add(topicCase);
                }
            }
        } catch (SQLiteException e) {
            Logger.warn(context, "TopicCaseModelImpl getTopicCases err:" + e.getMessage() + "\nsqlStr = " + sqlStrStr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return topicCases;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // TOPIC_ID is the primary key, which gives REPLACE INTO and UPDATE OR REPLACE their
        // per-topic behavior; the other four columns are NOT NULL.
        String topicCaseStr = "CREATE TABLE IF NOT EXISTS " + getTableName()
                + " (TOPIC_ID TEXT PRIMARY KEY, CASE_ID TEXT NOT NULL, CASE_TYPE TEXT NOT NULL, CASE_LAN TEXT NOT NULL, VARIATIONS TEXT NOT NULL)";
        try {
            db.execSQL(topicCaseStr);
        } catch (SQLiteException e) {
            Logger.warn(context, "TopicCaseModelImpl onCreate err:" + e.getMessage() + "\nsqlStr = " + topicCaseStr);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 3 get the table created, and IF NOT EXISTS leaves an existing
        // table and its rows intact. Upgrades from version 3 onward change nothing here.
        if (oldVersion < 3){
            onCreate(db);
        }
    }

    /**
     * Maps one cursor row to a TopicCase. VARIATIONS must parse as a JSON object; otherwise the
     * row is logged and null is returned, which queryTopicCases drops.
     */
    public final TopicCase readTopicCase(Cursor cursor) {
        String topicId = CursorUtils.getString(cursor, "TOPIC_ID");
        String status = CursorUtils.getString(cursor, "VARIATIONS");
        JsonObject variations = JsonUtils.parseObject(status);
        if (variations == null) {
            Logger.warn(context, "TopicCaseModelImpl construct TopicCase from cursor variations is null, "
                    + "topicId = " + topicId + " variationsStr = " + status);
            return null;
        }
        TopicCaseBuilder caseBuilder = new TopicCaseBuilder(topicId, variations, isSingleTopic());
        caseBuilder.setCaseId(CursorUtils.getString(cursor, "CASE_ID"));
        caseBuilder.setCaseLan(CursorUtils.getString(cursor, "CASE_LAN"));
        caseBuilder.setCaseType(CursorUtils.getString(cursor, "CASE_TYPE"));
        // The status is not read from a column; the subclass computes it from the parsed
        // variations.
        caseBuilder.setResStatus(resStatusOf(topicId, variations));
        return caseBuilder.build();
    }
}
