/*
 * Typed reads of the cursor's current row by column name; each one throws IllegalArgumentException
 * through getColumnIndexOrThrow when the column does not exist.
 */
package app.util;

import android.database.Cursor;

/**
 * Reads a column of the current row by name.
 */
public final class CursorUtils {
    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }
}
