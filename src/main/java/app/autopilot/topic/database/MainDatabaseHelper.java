/*
 * Opens "AutoPilot.db" at schema version 6, running the classes from DatabaseMigrations.list()
 * through the base helper on create, and on upgrade with the old and new versions.
 */
package app.autopilot.topic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.service.Constants;

public class MainDatabaseHelper extends BaseDatabaseHelper {

    public MainDatabaseHelper(Context context, Constants constants) {
        super(context,  constants, "AutoPilot.db", 6);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        super.runMigrations(DatabaseMigrations.list(), sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        super.runUpgrades(DatabaseMigrations.list(), sqLiteDatabase, oldVersion, newVersion);
    }
}
