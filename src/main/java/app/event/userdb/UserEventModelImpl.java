/*
 * Persists user events as JSON text in two SQLite tables chosen by the isObjects flag, each row
 * holding an autoincrement id and a millisecond timestamp. insertEvent opens a transaction, trims
 * the target table with deleteExcessEvents, and inserts the new row. updateEvents rewrites JSON
 * and timestamp by id for a whole batch in one transaction. deleteAllEvents empties one table, and
 * getEvents reads all of its rows back into UserEvent objects through queryEvents. onCreate and
 * onUpgrade create both tables, and every operation gets its database through the helper from
 * DatabaseHelperManager.
 */
package app.event.userdb;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.autopilot.topic.JsonUtils;
import app.autopilot.topic.database.DatabaseHelperManager;
import app.autopilot.topic.database.Migration;
import app.event.model.UserEvent;
import app.util.CursorUtils;
import app.util.DebugUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserEventModelImpl extends UserEventModel implements Migration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each event set gets its own table with the same layout.
        createTable(db, false);
        createTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 6 lack these tables; the IF NOT EXISTS in createTable makes
        // the call harmless where a table is already present.
        if (oldVersion < 6) {
            createTable(db, false);
            createTable(db, true);
        }
    }

    public final void createTable(SQLiteDatabase db, boolean isObjects) {
        String tableName = getTableName(isObjects);
        StringBuilder sqlStrSB = new StringBuilder();
        // AUTOINCREMENT keeps ids from being reused after deletes, so an id held by a loaded
        // UserEvent never points at a different, later row.
        sqlStrSB.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
                .append("EVENT_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("EVENT_JSON TEXT, ")
                .append("TIMESTAMP LONG")
                .append(")");
        String sqlStr = sqlStrSB.toString();
        try {
            db.execSQL(sqlStr);
        } catch (SQLiteException exception) {
            Logger.error(context, "NewUserEventModelImpl  onCreate err:" + exception.getMessage() +
                    "\nsql = " + sqlStr + "\nisObjects = " + isObjects
            );
        }
    }

    @Override
    public void insertEvent(UserEvent userEvent) {
        if (DebugUtil.isDebug(context)) {
            Logger.debug("NewUserEventModelImpl ", "Insert a new user event:\n" + userEvent.toString());
        }
        SQLiteDatabase db = null;
        try {
            db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            // Trimming runs before the insert. With 3300 rows the table drops to 3000 and ends at
            // 3001; with 3299 rows nothing is deleted and it ends at 3300.
            deleteExcessEvents(userEvent.isObjects());
            String sqlStr = "INSERT INTO " + getTableName(userEvent.isObjects()) + "(EVENT_JSON,TIMESTAMP) VALUES(?,?)";
            SQLiteStatement statement = db.compileStatement(sqlStr);
            try {
                statement.bindString(1, userEvent.getJson().toString());
                // The stored timestamp is the insertion time, not a time carried by the event;
                // updateEvents later writes the event's own timestamp.
                statement.bindLong(2, System.currentTimeMillis());
                statement.executeInsert();
                statement.clearBindings();
            } catch (SQLException exception) {
                Logger.error(context, "NewUserEventModelImpl  insertEvent err:" + exception.getMessage() +
                        "\nsqlStr = " + sqlStr + "\njson: " + JsonUtils.toDisplayString(userEvent.getJson()));
                // A failed insert leaves the transaction unmarked, so it is rolled back
                return;
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException exception) {
            Logger.error(context, "NewUserEventModelImpl  insertEvent err:" + exception.getMessage());
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public void updateEvents(List<UserEvent> userEvents) {
        SQLiteDatabase db = null;
        try {
            db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            // Each event picks its own table, so one list may update both sets. An id with no row
            // matches nothing and raises no error.
            for (UserEvent event : userEvents) {
                if (DebugUtil.isDebug(context)) {
                    Logger.debug("NewUserEventModelImpl ", "Update a event:\n" + event.toString());
                }
                String sqlStr = "UPDATE " + getTableName(event.isObjects()) + " SET "
                        + "EVENT_JSON" + " = ?,"
                        + "TIMESTAMP" + " = ?"
                        + " WHERE " + "EVENT_ID" + " = ?";
                Object[] bindArgs = new Object[]{event.getJson().toString(), event.getTimestamp(), event.getId()};
                try {
                    // A failing update is logged and skipped, and the transaction still commits
                    // the others.
                    db.execSQL(sqlStr, bindArgs);
                } catch (SQLiteException exception) {
                    Logger.error(context, "NewUserEventModelImpl  updateEvents err:" + exception.getMessage() +
                            "\nsqlStr = " + sqlStr
                    );
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException exception) {
            Logger.error(context, "NewUserEventModelImpl  updateEvents err:" + exception.getMessage());
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public void deleteAllEvents(boolean isObjects) {
        // Runs outside a transaction; because of AUTOINCREMENT, new ids keep growing after the
        // table is emptied.
        String sqlStr = "DELETE FROM " + getTableName(isObjects);
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            db.execSQL(sqlStr);
        } catch (SQLException exception) {
            Logger.error(context, "NewUserEventModelImpl  deleteAllEvents err:" + exception.getMessage() +
                    "\nsqlStr = " + sqlStr
            );
        }
    }

    @Override
    public List<UserEvent> getEvents(boolean isObjects) {
        String query = "SELECT * FROM " + getTableName(isObjects);
        return queryEvents(query);
    }

    /**
     * Returns every row of the query as a UserEvent. On an error it returns the events read so
     * far, possibly none, and never null.
     */
    public final List<UserEvent> queryEvents(String sqlStr) {
        List<UserEvent> userEvents = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            cursor = db.rawQuery(sqlStr, null);
            // No ORDER BY is given, so the rows come back in whatever order SQLite returns them.
            while (cursor.moveToNext()) {
                UserEvent userEvent = UserEvent.create(
                        context,
                        CursorUtils.getString(cursor, "EVENT_JSON"),
                        CursorUtils.getLong(cursor, "EVENT_ID"),
                        CursorUtils.getLong(cursor, "TIMESTAMP"),
                        true,
                        getRouter().getId());
                userEvents.add(userEvent);
            }
        } catch (SQLException exception) {
            Logger.error(context, "NewUserEventModelImpl  getEvents err:" + exception.getMessage() +
                    "\nrouterId = " + getRouter().getId() +
                    "\nsqlStr = " + sqlStr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userEvents;
    }

    /**
     * Once the table holds 3300 or more events, keeps only the 3000 newest by timestamp.
     **/
    public final void deleteExcessEvents(boolean isObjects) {
        String table = getTableName(isObjects);
        // Sorted newest first, LIMIT (row count) OFFSET 3000 selects every row past the 3000
        // newest; with 3300 rows, the 300 oldest are deleted. Rows with equal timestamps at the
        // cutoff are kept or dropped in no set order.
        String query = "DELETE FROM " + table + " WHERE " +
                "(SELECT COUNT(EVENT_ID) FROM " + table + ")>= 3300 AND " +
                "EVENT_ID" + " IN " + "(SELECT " + "EVENT_ID" + " FROM " + table +
                " ORDER BY " + "TIMESTAMP desc LIMIT " +
                "(SELECT COUNT " + "(EVENT_ID) FROM " + table + ") OFFSET 3000)";
        // A failure here is only logged, so insertEvent still goes on to insert into the untrimmed
        // table.
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            db.execSQL(query);
        } catch (SQLException exception) {
            Logger.error(context, "NewUserEventModelImpl  deleteExcessEvent err:" + exception.getMessage() +
                    "\nsql = " + query +
                    "\nisObjects = " + isObjects +
                    "\nrouterId = " + getRouter().getId());
        }
    }

    public final String getTableName(boolean isObjects) {
        // true selects the objects table and false the plain events table; createTable and every
        // query take their table name from here.
        if (isObjects) {
            return "TABLE_OBJECTS_NEW_USER_EVENTS";
        } else {
            return "TABLE_NEW_USER_EVENTS";
        }
    }

    public final SQLiteOpenHelper getDbHelper() {
        // Fetches the helper from DatabaseHelperManager on every call, passing this model and its
        // router.
        return DatabaseHelperManager.getInstance().getHelper(context, this, getRouter());
    }
}
