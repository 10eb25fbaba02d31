// Stand-in for the Trident event SDK's event store (the SDK can't be had): one SQLite table of event
// JSON, oldest first. Separate from the app's own analytics store (e.g.analytics.storage).
package ads.manager.trident.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EventDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "events";

    public EventDatabase(Context context) {
        super(context, "trident_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the event held under "event" in the wrapper. */
    public void insertEvent(JsonObject holder) {
        JsonObject event = holder.getAsJsonObject("event");
        ContentValues values = new ContentValues();
        values.put("name", event.get("name").getAsString());
        values.put("json", event.toString());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public List<StoredEvent> getPendingEvents() {
        return queryEvents(0, "");
    }

    public int getEventCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /** Oldest first; limit 0 means all, an empty name all names. */
    public List<StoredEvent> queryEvents(int limit, String name) {
        boolean all = TextUtils.isEmpty(name);
        List<StoredEvent> events = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "json"}, all ? null : "name=?",
                all ? null : new String[]{name}, null, null, "_id ASC", limit > 0 ? String.valueOf(limit) : null)) {
            while (cursor.moveToNext()) {
                events.add(new StoredEvent(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return events;
    }

    public void deleteEvents(List<StoredEvent> events) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StoredEvent event : events) {
                db.delete(TABLE, "_id=?", new String[]{String.valueOf(event.id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
