/*
 * Wraps one SharedPreferences file, opened in private mode, behind typed getters and setters; each
 * setter writes through its own editor with apply(). Each factory call builds a new wrapper.
 * getInstance(), getDefault(), of(String) and getFile open the file through the application
 * context from HSApplication.f(), while of(Context, String) uses the context it is given. runOnce
 * and its two aliases store a per-key boolean flag in the same file before running the task.
 */
package app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ihs.app.framework.HSApplication;

/**
 * One SharedPreferences file: the app's default one, or a named one.
 */
public class PreferenceManager {
    /**
     * Every read and write goes straight to this object; the wrapper keeps no values of its own.
     */
    private final SharedPreferences prefs;

    private PreferenceManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PreferenceManager getInstance() {
        return getDefault();
    }

    public static PreferenceManager getDefault() {
        // For example, package app.demo gives the file name app.demo_preferences.
        return getInstance(HSApplication.f().getPackageName() + "_preferences");
    }

    public static PreferenceManager getInstance(String file) {
        return new PreferenceManager(HSApplication.f().getSharedPreferences(file, Context.MODE_PRIVATE));
    }

    public static PreferenceManager of(String file) {
        return getInstance(file);
    }

    public static PreferenceManager of(Context context, String file) {
        return new PreferenceManager(context.getSharedPreferences(file, Context.MODE_PRIVATE));
    }

    public static PreferenceManager getFile(String file) {
        return getInstance(file);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after this call already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Runs the task the first time this key is seen, never again. */
    public void runOnce(Runnable task, String key) {
        // For example, key "intro" is stored as the boolean flag run_once_intro.
        String flag = "run_once_" + key;
        if (!prefs.getBoolean(flag, false)) {
            // The flag is set before the task runs. If the task throws, it still won't run again,
            // and a nested runOnce with the same key from inside the task is skipped.
            putBoolean(flag, true);
            task.run();
        }
    }

    /**
     * Same as runOnce: the task runs only on the first call for this key, and scheduleOnce below
     * does the same.
     */
    public void runTask(Runnable task, String key) {
        runOnce(task, key);
    }

    public void scheduleOnce(Runnable task, String key) {
        runOnce(task, key);
    }
}
