/*
 * Base SQLiteOpenHelper that derives the database file name from a Constants value and turns on
 * write-ahead logging on API 16 and later. Subclasses create and upgrade their schema by passing a
 * list of Migration classes to runMigrations or runUpgrades. Both the readable and writable
 * accessors return the result of getDatabase, which reuses a soft-referenced database while it
 * stays open.
 */
package app.autopilot.topic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import app.service.Constants;

import java.lang.ref.SoftReference;
import java.util.List;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    public SoftReference<SQLiteDatabase> migrationSoftRef;
    public boolean writeAheadEnabled = false;

    /**
     * Constants.DEFAULT keeps the plain name; any other value gives prefix + "_" + name, so prefix
     * "p" with "AutoPilot.db" becomes "p_AutoPilot.db".
     */
    public BaseDatabaseHelper(Context context, Constants constants, String databaseName,
                              int currentSchemaVersion) {
        super(context, constants.equals(Constants.DEFAULT) ? databaseName :
                constants.getPrefix() + "_" + databaseName, null, currentSchemaVersion);
        context.getApplicationContext();
        // writeAheadEnabled records whether WAL was requested; DatabaseHelperManager reads it to
        // decide between per-thread and shared caching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
            writeAheadEnabled = true;
        }
    }

    /**
     * Runs the classes in list order and skips any that do not implement Migration; each must have
     * an accessible no-arg constructor. The catch sits outside the loop, so an instantiation error
     * ends the remaining runs.
     */
    public void runMigrations(List<Class> migrationClasses, SQLiteDatabase sqLiteDatabase) {
        try {
            for (Class migrationClazz : migrationClasses) {
                if (!Migration.class.isAssignableFrom(migrationClazz)) {
                    continue;
                }
                Migration migration = (Migration) migrationClazz.newInstance();
                migration.onCreate(sqLiteDatabase);
            }
        } catch (InstantiationException | IllegalAccessException ignored) {
        }
    }

    public void runUpgrades(List<Class> migrationClasses, SQLiteDatabase sqLiteDatabase,
                               int oldVersion, int newVersion) {
        try {
            for (Class migrationClazz : migrationClasses) {
                if (!Migration.class.isAssignableFrom(migrationClazz)) {
                    continue;
                }
                Migration migration = (Migration) migrationClazz.newInstance();
                migration.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
            }
        } catch (InstantiationException | IllegalAccessException ignored) {
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return getDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return getDatabase();
    }

    /**
     * Reuses the cached database only while it is still reachable and open; otherwise it opens a
     * writable one through the superclass and caches it again. The garbage collector may clear the
     * soft reference under memory pressure.
     */
    public final SQLiteDatabase getDatabase() {
        if (migrationSoftRef != null) {
            SQLiteDatabase database = migrationSoftRef.get();

            if (database != null && database.isOpen()) {
                return database;
            }
        }

        SQLiteDatabase database = super.getWritableDatabase();
        migrationSoftRef = new SoftReference<>(database);

        return database;
    }

    public boolean isWriteAheadEnabled() {
        return writeAheadEnabled;
    }
}
