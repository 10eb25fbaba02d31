/*
 * Exposes the stored analytics events through a ContentProvider. Query, insert and delete pass
 * straight to EventDatabase and ignore the Uri, while update and getType do nothing.
 */
package com.customtracker.dataanalytics.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ihs.app.framework.HSApplication;

import e.g.analytics.storage.EventDatabase;

/**
 * The stored analytics events (EventDatabase's Events table) as a content provider.
 */
public class EventProvider extends ContentProvider {

    public static Uri getContentUri() {
        // Must match the authority this provider is registered under, which is the package name
        // plus ".esanalytics".
        return Uri.parse("content://" + HSApplication.f().getPackageName() + ".esanalytics/events");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return EventDatabase.getInstance().queryEvents(projection, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        EventDatabase.getInstance().insertEvent(values);
        // Returns the Uri it was given, not one for the new row.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        EventDatabase.getInstance().deleteEvents(selection, selectionArgs);
        // Returns 0 whatever number of rows were deleted.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
