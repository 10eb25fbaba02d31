/*
 * SQLite helper for the Events table in es_analytics.db, kept as a lazily created singleton. Each
 * row holds an id, an event name, serialized event text and an immediacy flag stored as text. Each
 * insert is followed by a COUNT(*) query whose result goes to EventCountNotifier listeners.
 */
package e.g.analytics.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.ihs.app.framework.HSApplication;

public class EventDatabase extends SQLiteOpenHelper implements BaseColumns {
    private static final String TABLE_NAME = "Events";
    private static final String DATABASE_NAME = "es_analytics.db";
    /**
     * Version 2 includes the isReportImmediately column. onUpgrade adds it to databases still at
     * version 1, while onCreate builds it directly for new databases.
     */
    private static final int DATABASE_VERSION = 2;

    public volatile static EventDatabase instance = null;

    public EventDatabase() {
        super(HSApplication.f(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static EventDatabase getInstance() {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
        return instance;
    }

    public Cursor queryEvents(String[] projection, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(TABLE_NAME, projection, selection, selectionArgs, null, null, null);
    }

    /**
     * A null values object stores nothing and notifies no listeners; otherwise listeners receive
     * the count after the row is written.
     */
    public void insertEvent(ContentValues values) {
        if (values == null) {
            return;
        }
        getWritableDatabase().insert(TABLE_NAME, null, values);
        updateEventCount();
    }

    /**
     * Failures are swallowed, so a caller cannot tell whether any row was removed.
     */
    public void deleteEvents(String selection, String[] selectionArgs) {
        try {
            getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String sql = "CREATE TABLE " + TABLE_NAME + " ("
                + "_id" + " INTEGER PRIMARY KEY,"

                + "eventName" + " TEXT,"
                + "event" + " TEXT,"
                + "isReportImmediately" + " TEXT"
                + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("Alter table " + TABLE_NAME + " add column " + "isReportImmediately" + " TEXT ");
        }
    }

    public final void updateEventCount() {
        EventCountNotifier.getInstance().notifyListeners(queryEventCount());
    }

    /**
     * Returns 0 when the query or cursor read throws, so listeners can see 0 on a database error
     * as well as on an empty table.
     */
    public final int queryEventCount() {
        final String query = "SELECT COUNT(*) FROM " + TABLE_NAME;

        int count = 0;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToNext();
            count = cursor.getInt(0);

        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }
}
