/*
 * Keeps each topic's event-name list in the TOPIC_EVENT_META SQLite table, with the inherited
 * cache in front of it. Topic change events arrive through onTopicChanged. Removed ids are dropped
 * from the cache at once and deleted on the DB thread. New metas are cached at once and upserted
 * on the DB thread, so reads see a change before the database does. getTopicEventMeta answers from
 * the cache, otherwise queries on the calling thread and caches what it found. Names are stored as
 * a JSON object holding one KEY_EVENTS array, written by eventsToJson and read back by
 * jsonToEvents.
 */
package app.topic.eventmeta;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.util.CollectionUtils;
import app.util.CursorUtils;
import app.util.Logger;
import app.autopilot.topic.JsonUtils;
import app.autopilot.topic.ThreadUtils;
import app.autopilot.topic.database.DatabaseHelperManager;
import app.autopilot.topic.database.Migration;
import app.topic.change.TopicChangeListener;
import app.topic.change.event.TopicChangeEvent;

import java.util.ArrayList;
import java.util.List;

public final class TopicEventMetaModelImpl extends TopicEventMetaModel implements Migration, TopicChangeListener {
    @Override public void onCreate(SQLiteDatabase db) {
        // TOPIC_ID as primary key allows one row per topic, which the REPLACE in
        // updateTopicEventMetas relies on to overwrite; IF NOT EXISTS lets this run again on an
        // existing database.
        String SQL_CREATE_TOPIC_EVENT_META_TABLE =
                "CREATE TABLE IF NOT EXISTS TOPIC_EVENT_META ("
                        + "TOPIC_ID TEXT PRIMARY KEY, "
                        + "EVENT_NAMES TEXT NOT NULL"
                        + ")";
        try {
            db.execSQL(SQL_CREATE_TOPIC_EVENT_META_TABLE);
        } catch (SQLiteException e) {
            // A failure is logged and swallowed, not rethrown.
            Logger.error(context, "TopicEventMetaModelImpl onCreate err:" + e.getMessage() + "\nsqlStr = " + SQL_CREATE_TOPIC_EVENT_META_TABLE);
        }
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //topic改变
    @Override public void onTopicChanged(TopicChangeEvent event) {
        // Archive runs before update, so a topic that is both removed and given new meta in one
        // event ends up stored with the new meta.
        archiveTopicEventMetas(event);
        updateTopicEventMetas(event);
    }

    //删除事件元信息
    public final void archiveTopicEventMetas(TopicChangeEvent event) {
        List<String> removedTopicIds = event.getRemovedTopics();
        // Returning on an empty list also guarantees the builder below ends with a comma for
        // deleteCharAt to remove.
        if (CollectionUtils.isEmpty(removedTopicIds)) {
            return;
        }
        StringBuilder topicIdsBuilder = new StringBuilder();
        for (String topicId : removedTopicIds) {
            // The cache entry is dropped on the calling thread, and again once the row delete has
            // run on the DB thread.
            removeCachedTopicEventMeta(topicId);
            // 单引号转义，防止 SQL 注入
            topicIdsBuilder.append("'")
                 .append(String.valueOf(topicId).replace("'", "''"))
                 .append("'")
                 .append(",");
        }
        // Drops the trailing comma: ids a and b'c give 'a','b''c'. String.valueOf turns a null id
        // into the literal 'null'.
        topicIdsBuilder.deleteCharAt(topicIdsBuilder.length() - 1);
        final String topicIds = topicIdsBuilder.toString();
        // The delete is queued rather than run here, so the table can still hold the row for a
        // while after this method returns.
        ThreadUtils.runDb(new Runnable() {
            @Override public void run() {
                String SQL_DELETE_TOPIC_EVENT_METAS = "DELETE FROM TOPIC_EVENT_META WHERE TOPIC_ID IN(" + topicIds + ")";
                SQLiteStatement sqLiteStatement = null;
                try {
                    sqLiteStatement = getOpenHelper().getWritableDatabase().compileStatement(SQL_DELETE_TOPIC_EVENT_METAS);
                    // The row count returned by executeUpdateDelete is not used.
                    sqLiteStatement.executeUpdateDelete();
                } catch (SQLiteException e) {
                    Logger.error(context, "TopicEventMetaModelImpl archiveTopicEventMetas err:" + e.getMessage() + "\nsqlStr = " + SQL_DELETE_TOPIC_EVENT_METAS);
                } finally {
                    if (sqLiteStatement != null) {
                        sqLiteStatement.close();
                    }
                }
                // A read between the first drop and the delete may have cached the row again.
                for (String topicId : removedTopicIds) {
                    removeCachedTopicEventMeta(topicId);
                }
            }
        });
    }

    //获取 TopicEventMeta
    @Override public TopicEventMeta getTopicEventMeta(String topicId) {
        // Null or empty ids return null without touching the cache or the database.
        if (TextUtils.isEmpty(topicId)) {
            return null;
        }
        TopicEventMeta topicEventMeta = getCachedTopicEventMeta(topicId);
        if (topicEventMeta != null) {
            return topicEventMeta;
        }

        Cursor cursor = null;
        // Quotes are doubled so an id like a'b becomes 'a''b' and stays a single SQL literal.
        String SQL_SELECT_TOPIC_META = "SELECT * FROM TOPIC_EVENT_META WHERE TOPIC_ID = '" + topicId.replace("'", "''") + "'";
        try {
            // This read runs on the calling thread, unlike the writes, which go through
            // ThreadUtils.runDb.
            cursor = getOpenHelper().getReadableDatabase().rawQuery(SQL_SELECT_TOPIC_META, null);
            // Only the first row is read; the primary key allows at most one.
            if (cursor.moveToNext()) {
                topicEventMeta = readTopicEventMeta(cursor);
            }
        } catch (SQLiteException e) {
            Logger.error(context, "TopicEventMetaModelImpl getTopicEventMeta err:" + e.getMessage() + "\nsqlStr = " + SQL_SELECT_TOPIC_META);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The result is passed to the cache even when it is null, after no row was found or the
        // query failed.
        putToCache(topicId, topicEventMeta);
        return topicEventMeta;
    }

    public final TopicEventMeta getCachedTopicEventMeta(String topicId) {
        return (TopicEventMeta) getFromCache(topicId);
    }

    /**
     * 读取 topic 对应的事件元信息
     * @param cursor cursor
     * @return topic 对应的事件元信息
     */
    public final TopicEventMeta readTopicEventMeta(Cursor cursor) {
        String topicId = CursorUtils.getString(cursor, "TOPIC_ID");
        String eventsJson = CursorUtils.getString(cursor, "EVENT_NAMES");
        return new TopicEventMeta(topicId, jsonToEvents(JsonUtils.parseObject(eventsJson)));
    }

    /**
     * 将事件名列表转为 JSON 对象
     * @param events 事件名列表
     * @return JSON 对象
     */
    public final JsonObject eventsToJson(List<String> events) {
        JsonObject eventsJson = new JsonObject();
        JsonArray eventList = new JsonArray();
        for (String event : events) {
            eventList.add(event);
        }
        // Example: open and click become {"KEY_EVENTS":["open","click"]}, the text bound to
        // EVENT_NAMES.
        eventsJson.add("KEY_EVENTS", eventList);
        return eventsJson;
    }

    public final List<String> jsonToEvents(JsonObject jsonObject) {
        List<String> result = new ArrayList<>();
        JsonArray jsonEvents = JsonUtils.getArray(jsonObject, "KEY_EVENTS");
        // When getArray gives null, the result is an empty list rather than null.
        if (jsonEvents != null) {
            for (JsonElement event : jsonEvents) {
                result.add(JsonUtils.toStringValue(event));
            }
        }
        return result;
    }

    public final SQLiteOpenHelper getOpenHelper() {
        // Passes this object as the Migration, so the helper can call back its onCreate to build
        // the table.
        return DatabaseHelperManager.getInstance().getHelper(context, this, getDatabaseName());
    }

    //更新或插入新的TopicEventMeta
    public final void updateTopicEventMetas(TopicChangeEvent event) {
        final List<TopicEventMeta> newTopicEventMetas = event.getNewTopicEventMetas();
        if (CollectionUtils.isEmpty(newTopicEventMetas)) {
            return;
        }
        for (TopicEventMeta topicEventMeta : newTopicEventMetas) {
            // The cache is filled first so getTopicEventMeta returns the new meta immediately,
            // before the queued write lands.
            putToCache(topicEventMeta.getTopicId(), topicEventMeta);
        }
        ThreadUtils.runDb(new Runnable() {
            @Override public void run() {
                // REPLACE deletes any row with the same TOPIC_ID before inserting, giving
                // insert-or-update in one statement.
                String SQL_INSERT_TOPIC_EVENT_METAS = "REPLACE INTO  TOPIC_EVENT_META(TOPIC_ID, EVENT_NAMES) VALUES (?, ?)";
                SQLiteStatement sqLiteStatement = null;
                SQLiteDatabase database = null;
                try {
                    database = getOpenHelper().getWritableDatabase();
                    // One transaction covers all rows, so the batch commits together rather than
                    // once per row.
                    database.beginTransaction();
                    sqLiteStatement = database.compileStatement(SQL_INSERT_TOPIC_EVENT_METAS);
                    for (TopicEventMeta meta : newTopicEventMetas) {
                        // A per-row SQLiteException is logged and skipped, so the remaining rows
                        // are still written and committed.
                        try {
                            sqLiteStatement.bindString(1, meta.getTopicId());
                            sqLiteStatement.bindString(2, eventsToJson(meta.getEventNames()).toString());
                            sqLiteStatement.execute();
                            // Clears both parameters before the next row is bound.
                            sqLiteStatement.clearBindings();
                        } catch (SQLiteException e) {
                            Logger.error(context, "TopicEventMetaModelImpl updateNewTopicEventMetas err:" + e.getMessage() + "\ntopicId =" + meta.getTopicId() + "\nsqlStr = " + SQL_INSERT_TOPIC_EVENT_METAS);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    Logger.error(context, "TopicEventMetaModelImpl updateNewTopicEventMetas err:" + e.getMessage());
                } finally {
                    if (sqLiteStatement != null) {
                        sqLiteStatement.close();
                    }
                    if (database != null) {
                        try {
                            // endTransaction commits if setTransactionSuccessful was reached and
                            // rolls back otherwise; anything it throws is ignored.
                            database.endTransaction();
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }
            }
        });
    }
}
