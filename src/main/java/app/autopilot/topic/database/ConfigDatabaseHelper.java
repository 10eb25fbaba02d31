/*
 * Opens "AutoPilotConfig.db" at schema version 3, creating and upgrading it by running the
 * Migration classes from ConfigMigrations.list() in order through the base helper.
 */
package app.autopilot.topic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.service.Constants;

public class ConfigDatabaseHelper extends BaseDatabaseHelper {

    public ConfigDatabaseHelper(Context context, Constants constants) {
        super(context, constants, "AutoPilotConfig.db", 3);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        super.runMigrations(ConfigMigrations.list(), sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        super.runUpgrades(ConfigMigrations.list(), sqLiteDatabase, oldVersion, newVersion);
    }
}
