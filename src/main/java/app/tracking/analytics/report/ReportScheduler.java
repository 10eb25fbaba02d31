/*
 * Uploads stored events to the configured URL in batches of up to 100 and deletes only those the
 * server accepted. scheduleReport posts to the main handler; a periodic request also re-arms a
 * timer that repeats it. The static uploading and waitingReport fields, shared by every instance,
 * allow one batch in flight and fold requests made meanwhile into one follow-up report.
 */
package app.tracking.analytics.report;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.event.EventPayload;
import app.tracking.analytics.util.AppConfig;
import app.util.Logger;
import e.g.analytics.storage.EventRepository;
import e.g.analytics.storage.StoredEvent;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads stored events to the collector and deletes what was sent: the immediate ones at once, all
 * of them on every periodic run.
 */
public class ReportScheduler {
    public static final int MAX_REPORT_EVENT_COUNT = 100;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * A new instance per run is enough because all state is static.
     */
    private static final Runnable periodicReport = () -> new ReportScheduler().scheduleReport(false);
    /** A batch is being uploaded and not yet deleted; a report asked for meanwhile waits for it. */
    private static boolean uploading;
    /** The report that waits (whether only immediate events), or null for none. */
    private static Boolean waitingReport;

    public void scheduleReport(final boolean isReportImmediately) {
        handler.post(() -> {
            // When disabled it returns before re-arming, so the periodic chain stops until the
            // next non-immediate call.
            if (!AppConfig.isEnabled()) {
                return;
            }
            if (!isReportImmediately) {
                // Removing first keeps a single pending periodic run; with the default 60 seconds
                // the delay is 60000 ms.
                handler.removeCallbacks(periodicReport);
                handler.postDelayed(periodicReport, TimeUnit.SECONDS.toMillis(AppConfig.getIntervalSeconds()));
            }
            report(isReportImmediately);
        });
    }

    private void report(boolean isReportImmediately) {
        if (uploading) {
            // Merging by AND lets a full report absorb an immediate-only one: waiting true plus a
            // new false gives false, so the follow-up reads every event.
            waitingReport = waitingReport == null ? isReportImmediately : waitingReport && isReportImmediately;
            return;
        }
        uploading = true;
        EventRepository repository = new EventRepository();
        // At most 100 events per batch; the last argument asks for only the immediate ones when
        // true.
        repository.queryEvents(MAX_REPORT_EVENT_COUNT, events -> upload(repository, events), isReportImmediately);
    }

    /** The upload is over (its rows deleted, or it failed): the report that waited reads what is left. */
    private void uploaded() {
        uploading = false;
        if (waitingReport != null) {
            boolean isReportImmediately = waitingReport;
            waitingReport = null;
            report(isReportImmediately);
        }
    }

    private void upload(EventRepository repository, ArrayList<StoredEvent> events) {
        if (events.isEmpty()) {
            uploaded();
            return;
        }
        List<String> jsons = new ArrayList<>();
        for (StoredEvent event : events) {
            jsons.add(event.getData());
        }
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                new EventPayload(jsons).toJson().toString());
        client.newCall(new Request.Builder().url(AppConfig.getReportUrl()).post(body).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The body is not read; closing frees the connection, and the status code is still
                // available.
                response.close();
                if (response.isSuccessful()) {
                    // Rows are deleted only after a successful status, so a failed batch stays
                    // stored and is sent again on a later run.
                    handler.post(() -> repository.deleteEvents(events, () -> {
                        Logger.debug("ReportScheduler", "reported " + events.size());
                        uploaded();
                    }));
                } else {
                    handler.post(ReportScheduler.this::uploaded);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warn("ReportScheduler", "report failed: " + e.getMessage());
                handler.post(ReportScheduler.this::uploaded);
            }
        });
    }
}
