/*
 * Thin front for AsyncEventHandler that owns one handler per instance and defines the callback
 * interfaces the handler invokes when queries and deletes finish.
 */
package e.g.analytics.storage;

import app.event.Event;

import java.util.ArrayList;

public class EventRepository {
    public AsyncEventHandler asyncHandler = new AsyncEventHandler();

    /**
     * A null callback ends the call before any database work, and so does a null or empty list in
     * deleteEvents.
     */
    public void queryEvents(int maxReportEventCount, QueryCallback callback, boolean isReportImmediately) {
        if (callback == null) {
            return;
        }
        asyncHandler.queryEvents(maxReportEventCount, callback, isReportImmediately);
    }

    public void deleteEvents(ArrayList<StoredEvent> events, DeleteCallback callback) {
        if (events == null || events.isEmpty() || callback == null) {
            return;
        }
        asyncHandler.deleteEvents(events, callback);
    }

    public void insertEvent(Event event, boolean isReportImmediately) {
        asyncHandler.insertEvent(event, isReportImmediately);
    }

    public interface QueryCallback {
        void onResult(ArrayList<StoredEvent> events);
    }

    public interface DeleteCallback {
        void onComplete();
    }
}
