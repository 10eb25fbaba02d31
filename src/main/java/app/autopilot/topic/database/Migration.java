/*
 * Hooks that each listed class implements to create its tables and to migrate them between schema
 * versions.
 */
package app.autopilot.topic.database;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    void onCreate(SQLiteDatabase sqLiteDatabase);
    void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
}
