/*
 * Reads and clears the TOPIC_CASE SQLite table. getTopicCases opens a read transaction and runs
 * queryAll, which turns each row into a TopicCase through readTopicCase and TopicCaseBuilder. Rows
 * are dropped when their variations JSON does not parse or their case id fails the builder's
 * prefix check. clear deletes every row on the calling thread.
 */
package app.cache.topic.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.JsonObject;

import app.autopilot.topic.JsonUtils;
import app.autopilot.topic.database.DatabaseHelperManager;
import app.autopilot.topic.database.Migration;
import app.util.CursorUtils;
import app.util.Logger;
import app.cache.topic.ResStatus;
import app.cache.topic.TopicCase;
import app.cache.topic.TopicCaseBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TopicCaseDaoImpl
        extends TopicCaseDao
        implements Migration {

    public SQLiteOpenHelper getHelper() {
        // The helper comes from DatabaseHelperManager, keyed by this instance as the Migration and
        // by getConfigName().
        return DatabaseHelperManager.getInstance().getHelper(context, this, getConfigName());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS makes a repeat call leave an existing table and its rows alone.
            db.execSQL(Constants.SQL_CREATE_TOPIC_CASE);
        } catch (SQLiteException e) {
            Logger.log(context, "TopicCaseModelImpl onCreate err:" + e.getMessage() + "\nsqlStr = " + Constants.SQL_CREATE_TOPIC_CASE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void clear() {
        // Runs on the caller's thread with no transaction. An SQLite error inside deleteAll is
        // logged and is not rethrown.
        deleteAll(getHelper().getWritableDatabase());
    }

    @Override
    public List<TopicCase> getTopicCases() {
        // This immutable empty list is returned if opening the database or starting the
        // transaction fails. queryAll handles its own query errors.
        List<TopicCase> topicCases = Collections.emptyList();
        SQLiteDatabase db = null;
        try {
            db = getHelper().getReadableDatabase();
            db.beginTransaction();
            topicCases = queryAll(getHelper().getReadableDatabase());
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Logger.log(context, "TopicCaseModelImpl getTopicCases err:" + e.getMessage());
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return topicCases;
    }

    public List<TopicCase> queryAll(SQLiteDatabase db) {
        List<TopicCase> topicCases = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The columns are read by name through CursorUtils, so the column order from SELECT *
            // does not matter.
            cursor = db.rawQuery(Constants.SQL_QUERY_ALL, null);
            while (cursor.moveToNext()) {
                TopicCase topicCase = readTopicCase(cursor);
                if (topicCase != null) {
                    topicCases.add(topicCase);
                }
            }
        } catch (SQLiteException e) {
            // On a query error the rows read so far are still returned.
            Logger.log(context, "TopicCaseModelImpl getTopicCases err:" + e.getMessage() + "\nsqlStr = " + Constants.SQL_QUERY_ALL);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return topicCases;
    }

    public TopicCase readTopicCase(Cursor cursor) {
        String topicId = CursorUtils.getString(cursor, Constants.Columns.TOPIC_ID);
        String variationsStr = CursorUtils.getString(cursor, Constants.Columns.VARIATIONS);
        // A row whose VARIATIONS text does not parse to an object is logged and skipped.
        JsonObject variations = JsonUtils.parseObject(variationsStr);
        if(variations == null){
            Logger.log(context, "TopicCaseModelImpl construct TopicCase from cursor variations is null, topicId = " + topicId + " variationsStr = " + variationsStr);
            return null;
        }
        // Only exactly 1 counts as default here, so a stored 2 reads as false.
        boolean defaultFlag = CursorUtils.getInt(cursor, Constants.Columns.IS_DEFAULT) == 1;
        int code = CursorUtils.getInt(cursor, Constants.Columns.RES_STATUS);
        // A code outside the enum's range becomes UNKNOWN.
        ResStatus resStatus = ResStatus.fromCode(code);
        // The setters turn null column values into empty strings. build can still return null for
        // an unrecognised case id.
        return new TopicCaseBuilder(topicId, variations, defaultFlag)
                .setRowId(CursorUtils.getInt(cursor, Constants.Columns.ROW_ID))
                .setCaseId(CursorUtils.getString(cursor, Constants.Columns.CASE_ID))
                .setCaseLan(CursorUtils.getString(cursor, Constants.Columns.CASE_LAN))
                .setCaseType(CursorUtils.getString(cursor, Constants.Columns.CASE_TYPE))
                .setResStatus(resStatus)
                .build();
    }

    public void deleteAll(SQLiteDatabase db) {
        SQLiteStatement stmt = null;
        try {
            stmt = db.compileStatement(Constants.SQL_DELETE_ALL);
            // Deletes every row. A failure is logged and swallowed, so the caller cannot tell
            // whether the delete happened.
            stmt.executeUpdateDelete();
        } catch (SQLiteException e) {
            Logger.log(context, "TopicCaseModelImpl deleteTopicCases err:" + e.getMessage() + "\nsqlStr = " + Constants.SQL_DELETE_ALL
            );
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    private static final class Constants {

        private static final String TABLE_TOPIC_CASE = "TOPIC_CASE";

        /**
         * ROW_ID auto-increments. The UNIQUE constraint allows at most one row per topic for each
         * pair of IS_DEFAULT and IS_AVAILABLE values.
         */
        private static final String SQL_CREATE_TOPIC_CASE = "CREATE TABLE IF NOT EXISTS " + TABLE_TOPIC_CASE
                + " ("
                + Columns.ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.TOPIC_ID + " TEXT NOT NULL, "
                + Columns.CASE_ID + " TEXT NOT NULL, "
                + Columns.IS_DEFAULT + " INTEGER NOT NULL, "
                + Columns.CASE_TYPE + " TEXT NOT NULL, "
                + Columns.CASE_LAN + " TEXT NOT NULL, "
                + Columns.VARIATIONS + " TEXT NOT NULL, "
                + Columns.RES_STATUS + " INTEGER NOT NULL, "
                + Columns.IS_RULE + " INTEGER NOT NULL, "
                + Columns.IS_AVAILABLE + " INTEGER NOT NULL,"
                + "UNIQUE("
                + Columns.TOPIC_ID + ", "
                + Columns.IS_DEFAULT + ", "
                + Columns.IS_AVAILABLE
                + ")"
                + ")";

        private static final String SQL_DELETE_ALL = "DELETE FROM " + Constants.TABLE_TOPIC_CASE;

        private static final String SQL_QUERY_ALL = "SELECT * FROM " + Constants.TABLE_TOPIC_CASE;

        private static final class Columns {
            private static final String ROW_ID = "ROW_ID";
            private static final String TOPIC_ID = "TOPIC_ID";
            private static final String CASE_ID = "CASE_ID";
            private static final String IS_DEFAULT = "IS_DEFAULT";
            private static final String CASE_TYPE = "CASE_TYPE";
            private static final String CASE_LAN = "CASE_LAN";
            private static final String VARIATIONS = "VARIATIONS";
            private static final String RES_STATUS = "RES_STATUS";
            private static final String IS_RULE = "IS_RULE";
            private static final String IS_AVAILABLE = "IS_AVAILABLE";
        }
    }
}
