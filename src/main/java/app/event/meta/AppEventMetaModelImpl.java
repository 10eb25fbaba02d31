/*
 * Keeps app event metadata in the APP_EVENT_META SQLite table, with an in-memory cache in front of
 * it. onConfigUpdate replaces the cache at once from a config event, then rewrites the whole table
 * on the database thread. getAppEventMeta answers from the cache, falls back to a single-row
 * query, and caches that row only when no rewrite was pending at the start and none began
 * meanwhile. Topic lists are stored as a JSON object under KEY_TOPICS, written by toTopicsJson and
 * read back by parseTopics. Events flagged as another app's are stored and cached but are returned
 * to callers as null.
 */
package app.event.meta;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.autopilot.topic.JsonUtils;
import app.autopilot.topic.ThreadUtils;
import app.autopilot.topic.database.DatabaseHelperManager;
import app.autopilot.topic.database.Migration;
import app.topic.change.TopicChangeListener;
import app.topic.change.event.TopicChangeEvent;
import app.util.CollectionUtils;
import app.util.CursorUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppEventMetaModelImpl extends AppEventMetaStore implements TopicChangeListener, Migration {
    public static final String TABLE_NAME = "APP_EVENT_META";
    private static final String COLUMN_APP_EVENT_NAME = "APP_EVENT_NAME";
    private static final String COLUMN_RELATED_TOPICS = "RELATED_TOPICS";
    private static final String COLUMN_IS_OTHER_APP_EVENT = "IS_OTHER_APP_EVENT";
    private static final String KEY_TOPICS = "KEY_TOPICS";
    /**
     * Counts table rewrites queued or running. It is raised under cacheLock before each rewrite is
     * scheduled and lowered in that rewrite's finally block.
     */
    private final AtomicInteger pendingWrites = new AtomicInteger();
    /**
     * Bumped once per accepted config update, so a reader can tell whether a newer config arrived
     * while it was querying.
     */
    private final AtomicInteger configGeneration = new AtomicInteger();
    /**
     * Makes the cache rebuild in onConfigUpdate and the generation check plus cache add in
     * getAppEventMeta mutually exclusive, so a row cannot be added between the check and the add.
     */
    private final Object cacheLock = new Object();

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The event name is the primary key, so the table holds one row per name; the flag
        // defaults to 0, meaning not another app's event.
        String sqlStr = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_APP_EVENT_NAME + " TEXT PRIMARY KEY, " +
                COLUMN_RELATED_TOPICS + " TEXT NOT NULL, " +
                COLUMN_IS_OTHER_APP_EVENT + " INTEGER DEFAULT 0)";
        try {
            db.execSQL(sqlStr);
        } catch (SQLiteException exception) {
            Logger.error(context, "AppEventMetaModelImpl onCreate err:" + exception.getMessage() +
                    "\nsqlStr = " + sqlStr);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onConfigUpdate(TopicChangeEvent event) {
        List<AppEventMeta> metas = event.getMetas();
        // An empty or missing list is ignored, leaving both the cache and the table as they were.
        if (CollectionUtils.isEmpty(metas)) {
            return;
        }
        // The counters move before the cache is rebuilt, so a getAppEventMeta call that took its
        // snapshot earlier can no longer cache its row.
        synchronized (cacheLock) {
            configGeneration.incrementAndGet();
            pendingWrites.incrementAndGet();
            clearCache();
            for (AppEventMeta meta : metas) {
                addCached(meta.getEventName(), meta);
            }
        }
        // The table rewrite runs later on the database thread; until it finishes, pendingWrites
        // stays above zero and reads that miss the cache are not cached.
        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                SQLiteStatement insertStatement = null;
                try {
                    db = dbHelperOf(AppEventMetaModelImpl.this).getWritableDatabase();
                    // Delete and reinsert share one transaction, so a failure before
                    // setTransactionSuccessful rolls the table back to its previous rows.
                    db.beginTransaction();
                    db.execSQL("DELETE FROM " + TABLE_NAME);
                    String insertSql = "INSERT INTO " + TABLE_NAME + "(" +
                            COLUMN_APP_EVENT_NAME + ", " +
                            COLUMN_RELATED_TOPICS + ", " +
                            COLUMN_IS_OTHER_APP_EVENT + ")" +
                            " VALUES (?, ?, ?)";
                    insertStatement = db.compileStatement(insertSql);
                    for (AppEventMeta meta : metas) {
                        // A failing row, such as a second meta whose event name is already
                        // inserted (primary key conflict), is logged and skipped, and the other
                        // rows still commit.
                        try {
                            insertStatement.bindString(1, meta.getEventName());
                            // Topics are stored as JSON text; for example ["a","b"] becomes
                            // {"KEY_TOPICS":["a","b"]}.
                            insertStatement.bindString(2, buildTopicsJson(AppEventMetaModelImpl.this, meta.getRelatedTopics()).toString());
                            insertStatement.bindLong(3, meta.isOtherAppEvent() ? 1 : 0);
                            insertStatement.executeInsert();
                            insertStatement.clearBindings();
                        } catch (SQLiteException e) {
                            Logger.error("AppEventMetaModelImpl", "onConfigUpdate err:" + e.getMessage() +
                                    "\neventName =" + meta.getEventName() +
                                    "\nsqlStr = " + insertSql);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    Logger.error(getContext(AppEventMetaModelImpl.this), "AppEventMetaModelImpl onConfigUpdate err:" + e.getMessage());
                } finally {
                    if (insertStatement != null) {
                        insertStatement.close();
                    }
                    // Errors from endTransaction are swallowed so that the decrement below always
                    // runs and pendingWrites cannot stay raised after a failed write.
                    try {
                        if (db != null) {
                            db.endTransaction();
                        }
                    } catch (Exception ignored) {
                    }
                    pendingWrites.decrementAndGet();
                }
            }
        });
    }

    /**
     * These static accessors are used by the write task in onConfigUpdate to reach this model's
     * helper, JSON builder and context.
     */
    public static SQLiteOpenHelper dbHelperOf(AppEventMetaModelImpl model) {
        return model.getDbHelper();
    }

    public static JsonObject buildTopicsJson(AppEventMetaModelImpl model, List<String> topics) {
        return model.toTopicsJson(topics);
    }

    public static Context getContext(AppEventMetaModelImpl model) {
        return model.context;
    }

    /**
     * The loop throws on a null list, so callers must pass a list; an empty one gives
     * {"KEY_TOPICS":[]}.
     */
    public final JsonObject toTopicsJson(List<String> topics) {
        JsonObject json = new JsonObject();
        JsonArray array = new JsonArray();
        for (String topic : topics) {
            array.add(topic);
        }
        json.add(KEY_TOPICS, array);
        return json;
    }

    /**
     * Rebuilds a meta from the cursor's current row; any nonzero IS_OTHER_APP_EVENT value counts
     * as true.
     */
    public final AppEventMeta metaFromCursor(Cursor cursor) {
        String eventName = CursorUtils.getString(cursor, COLUMN_APP_EVENT_NAME);
        List<String> topics = parseTopics(JsonUtils.parseObject(CursorUtils.getString(cursor, COLUMN_RELATED_TOPICS)));
        boolean isOtherAppEvent = CursorUtils.getInt(cursor, COLUMN_IS_OTHER_APP_EVENT) != 0;
        return new AppEventMeta(eventName, topics, isOtherAppEvent);
    }

    /**
     * Hides other apps' events: they are stored and cached like the rest but reported to callers
     * as null.
     */
    public final AppEventMeta excludeIfOtherEvent(AppEventMeta meta) {
        if (meta.isOtherAppEvent()) {
            return null;
        } else {
            return meta;
        }
    }

    /**
     * Reverses toTopicsJson; a missing KEY_TOPICS array yields an empty list rather than null.
     */
    public final List<String> parseTopics(JsonObject json) {
        List<String> topics = new ArrayList<>();
        JsonArray array = JsonUtils.getArray(json, KEY_TOPICS);
        if (array != null) {
            for (JsonElement element : array) {
                topics.add(JsonUtils.toStringValue(element));
            }
        }
        return topics;
    }

    @Override
    public AppEventMeta getAppEventMeta(String eventName) {
        // A null or empty name returns null without touching the cache or the database.
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        AppEventMeta meta = findCachedMeta(eventName);
        if (meta != null) {
            return excludeIfOtherEvent(meta);
        }
        // Both counters are snapshotted before querying, because the row read below may come from
        // a table that a rewrite is replacing.
        int generation = configGeneration.get();
        boolean writePending = pendingWrites.get() > 0;
        String sqlStr = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_APP_EVENT_NAME + " = ?";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = db.rawQuery(sqlStr, new String[]{eventName});
            // The name is the primary key, so at most one row matches.
            if (cursor.moveToNext()) {
                meta = metaFromCursor(cursor);
            }
        } catch (SQLiteException e) {
            Logger.error(context, "AppEventMetaModelImpl getAppEventMeta err:" + e.getMessage() +
                    "\nsqlStr = " + sqlStr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Unknown names are not cached, so each later lookup queries the table again.
        if (meta == null) {
            Logger.error(context, "logAppEvent error: app event '" + eventName + "' is not found.");
            return null;
        }
        synchronized (cacheLock) {
            // Example: generation is 3 and no write is pending at the snapshot. If a config update
            // bumps it to 4 during the query, 3 != 4, and the row read from the old table stays
            // out of the cache.
            if (!writePending && generation == configGeneration.get()) {
                addCached(eventName, meta);
            }
        }
        return excludeIfOtherEvent(meta);
    }

    public final SQLiteOpenHelper getDbHelper() {
        // Fetches the helper from DatabaseHelperManager on every call, passing this model and its
        // router.
        return DatabaseHelperManager.getInstance().getHelper(context, this, getRouter());
    }

    public final AppEventMeta findCachedMeta(String eventName) {
        return (AppEventMeta) getCached(eventName);
    }
}
