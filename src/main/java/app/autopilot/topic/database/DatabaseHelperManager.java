/*
 * Chooses and lazily creates the SQLiteOpenHelper for a model and a Constants key. A model whose
 * exact class appears in DatabaseMigrations gets the main database helper; any other model gets
 * the config helper. Helpers with WAL enabled are cached in a per-thread map, so each thread
 * builds its own. Helpers without WAL go into a shared concurrent map and are created under a
 * double-checked lock on this manager.
 */
package app.autopilot.topic.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import app.service.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DatabaseHelperManager {
    public volatile Map<Constants, SQLiteOpenHelper> configHelpers = new ConcurrentHashMap<>();
    public volatile Map<Constants, SQLiteOpenHelper> configHelpersNoCache = new ConcurrentHashMap<>();
    public List<Class> migrationClasses = DatabaseMigrations.list();

    public final ThreadLocal<Map<Constants, BaseDatabaseHelper>> threadConfigHelpers = new ThreadLocal<>();
    public final ThreadLocal<Map<Constants, BaseDatabaseHelper>> threadMainHelpers = new ThreadLocal<>();

    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final DatabaseHelperManager INSTANCE = new DatabaseHelperManager();
    }

    public DatabaseHelperManager() {

    }

    public static DatabaseHelperManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Matching uses contains on Class objects, so a subclass of a listed class is routed to the
     * config helper.
     */
    public <T extends Migration> SQLiteOpenHelper getHelper(Context context, T model, Constants serviceId) {
        if (isMigrationClass(model.getClass())) {
            return getMainHelper(context, serviceId);
        }
        return getConfigHelper(context, serviceId);
    }

    public SQLiteOpenHelper getConfigHelper(Context context, Constants serviceId) {
        // The map is created on the first call from each thread and is visible only to that
        // thread.
        Map<Constants, BaseDatabaseHelper> configHelperMap = threadConfigHelpers.get();
        if (configHelperMap == null) {
            configHelperMap = new HashMap<>();
            threadConfigHelpers.set(configHelperMap);
        }

        BaseDatabaseHelper databaseHelper = configHelperMap.get(serviceId);
        if (databaseHelper != null) {
            return databaseHelper;
        }

        // This lock-free path covers only shared non-WAL helpers.
        if (configHelpers.containsKey(serviceId)) {
            return configHelpers.get(serviceId);
        }

        // Lazy init auto pilot cloud manager database.
        synchronized (this) {
            // Checks again because another thread may have stored a helper between the check above
            // and acquiring the lock.
            if (configHelpers.containsKey(serviceId)) {
                return configHelpers.get(serviceId);
            }

            databaseHelper = new ConfigDatabaseHelper(context, serviceId);
            // A WAL helper goes only into this thread's map, so another thread using the same key
            // constructs its own helper.
            if (databaseHelper.isWriteAheadEnabled()) {
                configHelperMap.put(serviceId, databaseHelper);
            } else {
                configHelpers.put(serviceId, databaseHelper);
            }

            return databaseHelper;
        }
    }

    public final boolean isMigrationClass(Class clazz) {
        return migrationClasses.contains(clazz);
    }

    /**
     * Follows getConfigHelper step by step, but for MainDatabaseHelper, with its own per-thread
     * and shared maps.
     */
    public SQLiteOpenHelper getMainHelper(Context context, Constants serviceId) {
        Map<Constants, BaseDatabaseHelper> mainHelperMap = threadMainHelpers.get();
        if (mainHelperMap == null) {
            mainHelperMap = new HashMap<>();
            threadMainHelpers.set(mainHelperMap);
        }
        BaseDatabaseHelper databaseHelper = mainHelperMap.get(serviceId);
        if (databaseHelper != null) {
            return databaseHelper;
        }

        if (configHelpersNoCache.containsKey(serviceId)) {
            return configHelpersNoCache.get(serviceId);
        }

        // Lazy init auto pilot cloud manager database.
        synchronized (this) {
            if (configHelpersNoCache.containsKey(serviceId)) {
                return configHelpersNoCache.get(serviceId);
            }

            databaseHelper = new MainDatabaseHelper(context, serviceId);
            if (databaseHelper.isWriteAheadEnabled()) {
                mainHelperMap.put(serviceId, databaseHelper);
            } else {
                configHelpersNoCache.put(serviceId, databaseHelper);
            }

            return databaseHelper;
        }
    }
}
