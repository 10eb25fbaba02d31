/*
 * Base class for one account's data models. init stores the context and key, then runs setup,
 * initCache and restoreFromPrefs as hooks for subclasses. It holds one in-memory cache, which
 * every cache method reads or writes under a string id.
 */
package app.service;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Data model of one account: its context, its key (which also names its database and preference
 * files) and one in-memory cache, reached under the names its subclasses use.
 */
public abstract class BaseModel {
    public Context context;
    public Constants key;
    /**
     * A synchronized map, so each single get, put or remove is locked; a check followed by a put
     * is not one locked step.
     */
    public final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());

    public boolean init(Context context, Constants key) {
        this.context = context;
        this.key = key;
        // && stops at the first false: if initCache returns false, restoreFromPrefs never runs,
        // and ServiceContainer treats the model as not ready and returns null.
        return setup() && initCache() && restoreFromPrefs();
    }

    public boolean setup() {
        return true;
    }

    public boolean initCache() {
        return true;
    }

    public boolean restoreFromPrefs() {
        return true;
    }

    /**
     * These four getters all return the same key given to init.
     */
    public Constants getConfigName() {
        return key;
    }

    public Constants getDatabaseName() {
        return key;
    }

    public Constants getRouter() {
        return key;
    }

    public Constants getInstance() {
        return key;
    }

    public Object getCache(String id) {
        return cache.get(id);
    }

    public void putCache(String id, Object value) {
        cache.put(id, value);
    }

    public void removeCache(String id) {
        cache.remove(id);
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * Every alias below reads or writes the same map, so a value stored under an id through any
     * one of them is seen by all.
     */
    public Object findById(String id) {
        return getCache(id);
    }

    public Object getCached(String id) {
        return getCache(id);
    }

    public Object getFromCache(String id) {
        return getCache(id);
    }

    public Object getCachedTopic(String id) {
        return getCache(id);
    }

    public void cacheTopicCase(String id, Object value) {
        putCache(id, value);
    }

    public void addCached(String id, Object value) {
        putCache(id, value);
    }

    public void putToCache(String id, Object value) {
        putCache(id, value);
    }

    public void cacheTopic(String id, Object value) {
        putCache(id, value);
    }

    public void cacheRemove(String id) {
        removeCache(id);
    }

    public void removeCachedTopicEventMeta(String id) {
        removeCache(id);
    }

    public void removeCachedTopic(String id) {
        removeCache(id);
    }
}
