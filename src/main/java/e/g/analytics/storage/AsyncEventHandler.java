/*
 * Runs event inserts, queries and deletes on the EventProvider content URI through
 * AsyncQueryHandler, so the work happens off the caller's thread and results return through the
 * completion callbacks. The token passed to each start call selects which completion branch runs,
 * and the cookie carries the caller's callback to it. A completed insert flagged as immediate
 * schedules a report. A completed query turns cursor rows into a StoredEvent list for a
 * QueryCallback, and a completed delete notifies a DeleteCallback.
 */
package e.g.analytics.storage;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;

import app.event.Event;

import com.customtracker.dataanalytics.db.EventProvider;
import com.ihs.app.framework.HSApplication;

import app.tracking.analytics.report.ReportScheduler;

import java.util.ArrayList;

public class AsyncEventHandler extends AsyncQueryHandler {
    public static final int TOKEN_QUERY_ALL_EVENT = 10;
    public static final int TOKEN_QUERY_SOME_EVENT = 11;

    public static final int TOKEN_DELETE_EVENT = 20;
    public static final int TOKEN_INSERT_EVENT = 1;

    /**
     * Set by queryEvents and read when the query completes, to cap how many rows become events; 0
     * yields an empty list.
     */
    public int batchSize = 0;

    public AsyncEventHandler() {
        super(HSApplication.f().getContentResolver());
    }

    public void queryEvents(int maxCount, EventRepository.QueryCallback callback, boolean isReportImmediately) {
        if (callback == null) {
            return;
        }

        batchSize = maxCount;

        Uri uri = EventProvider.getContentUri();

        String selection = null;
        String[] selectionArgs = null;

        // Matches only rows whose column holds the text "true"; rows stored before the column
        // existed hold NULL and are left out. Without the flag, all rows are returned, oldest id
        // first.
        if (isReportImmediately) {
            selection = "isReportImmediately=?";
            selectionArgs = new String[]{"true"};
        }

        startQuery(TOKEN_QUERY_SOME_EVENT, callback, uri, null, selection, selectionArgs, "_id ASC");
    }

    public void insertEvent(Event event, boolean isReportImmediately) {
        if (event == null) {
            return;
        }
        // The token doubles as the immediacy flag. True gives 1, which equals TOKEN_INSERT_EVENT
        // and triggers scheduleReport(true) on completion; false gives 0, which schedules nothing.
        startInsert(isReportImmediately ? 1 : 0, null, EventProvider.getContentUri(), event.toContentValues(isReportImmediately));
    }

    /**
     * Reads every row. If the cursor is null or a column is missing, the exception is swallowed
     * and the callback gets the rows read so far, possibly none.
     */
    public final void handleAllEventsQuery(Object cookie, Cursor cursor) {
        ArrayList<StoredEvent> db_event = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {

                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String eventName = cursor.getString(cursor.getColumnIndex("eventName"));
                String event = cursor.getString(cursor.getColumnIndex("event"));

                db_event.add(new StoredEvent(id, eventName, event));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            ((EventRepository.QueryCallback) cookie).onResult(db_event);
        } catch (Exception e) {
        }
    }

    public void deleteEvents(ArrayList<StoredEvent> events, EventRepository.DeleteCallback callback) {
        if (events == null || events.isEmpty() || callback == null) {
            return;
        }

        // Deletes by id list: ids 3, 4 and 5 give "_id IN (?,?,?)" with those ids, and only those
        // rows are removed.
        StringBuilder marks = new StringBuilder();
        String[] ids = new String[events.size()];
        for (int i = 0; i < ids.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            ids[i] = String.valueOf(events.get(i).getId());
        }

        String selection = "_id IN (" + marks + ")";

        // The callback travels as the cookie, and onDeleteComplete invokes it whatever number of
        // rows was removed.
        startDelete(TOKEN_DELETE_EVENT, callback, EventProvider.getContentUri(), selection, ids);
    }

    /**
     * Reads rows like handleAllEventsQuery but stops at batchSize. With batchSize 50 and 120
     * matching rows, the callback gets the 50 lowest ids, since the query sorts by _id ascending.
     */
    public final void handleSomeEventsQuery(Object cookie, Cursor cursor) {
        ArrayList<StoredEvent> db_event = new ArrayList<>();
        try {
            int count = 0;

            // Reads at most batchSize rows from the cursor.
            while (cursor.moveToNext() && count < batchSize) {
                count++;

                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String eventName = cursor.getString(cursor.getColumnIndex("eventName"));
                String event = cursor.getString(cursor.getColumnIndex("event"));

                db_event.add(new StoredEvent(id, eventName, event));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            ((EventRepository.QueryCallback) cookie).onResult(db_event);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {
        super.onDeleteComplete(token, cookie, result);

        if (token == TOKEN_DELETE_EVENT) {

            // Exceptions from the callback, including a cookie of another type, are swallowed so
            // they do not propagate out of the completion handler.
            try {
                ((EventRepository.DeleteCallback) cookie).onComplete();
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {
        super.onInsertComplete(token, cookie, uri);
        if (token == TOKEN_INSERT_EVENT) {
            ReportScheduler scheduler = new ReportScheduler();
            scheduler.scheduleReport(true);
        }
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);

        // Dispatches on the token given to startQuery; other tokens get only the base call.
        if (token == TOKEN_QUERY_ALL_EVENT) {
            handleAllEventsQuery(cookie, cursor);
        } else if (token == TOKEN_QUERY_SOME_EVENT) {
            handleSomeEventsQuery(cookie, cursor);
        }
    }
}
