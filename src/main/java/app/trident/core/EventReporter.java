/*
 * Collects analytics events, stores them in a local database and uploads them in batches to a
 * submit endpoint. Callers use sendEvent, which moves to the shared WorkerHandler thread so
 * enqueueEvent can build the event JSON. The event then goes to this class's own handler thread as
 * message 1, which stores it. Certain event names, or a full store, also schedule an upload as
 * message 2. Message 2 sends stored events in batches of 60 once a GDPR status is known and the
 * network is up; otherwise it waits on a connectivity broadcast that feeds message 3. Session
 * start and end arrive through SessionManager listeners registered in initialize, which must run
 * before any event is queued.
 */
package app.trident.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import ads.manager.trident.net.HttpMethods;
import ads.manager.trident.net.HttpRequest;
import ads.manager.trident.net.HttpResponse;
import ads.manager.trident.db.EventDatabase;
import ads.manager.trident.db.StoredEvent;
import ads.manager.trident.util.ApiError;
import ads.manager.trident.util.AppInfo;
import ads.manager.trident.util.DeviceInfo;
import ads.manager.trident.util.JsonUtils;
import app.util.Logger;
import e.g.analytics.monitor.ActivityLifecycleObserver;
import news.util.NetworkUtils;
import ads.manager.trident.util.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    public Context context;
    /**
     * Recreated by each initialize call. The worker thread inserts into it, and the upload
     * callbacks delete from it.
     */
    public EventDatabase database = null;
    /**
     * Handler of the thread started in startWorkerThread. It is null until initialize runs, so
     * enqueueEvent cannot hand off events before then.
     */
    public Handler messageHandler;
    /**
     * Non-null only while an upload is waiting for the network. The null check in message 2 keeps
     * one receiver registered at a time.
     */
    public BroadcastReceiver connectivityReceiver = null;
    /**
     * Counts batches the server accepted with meta code 200. It is only incremented and logged.
     */
    public int uploadSuccessCount = 0;

    public static EventReporter getInstance() {
        return EventReporter.Holder.getInstance();
    }

    /**
     * The instance is built when Holder is first loaded, on the first getInstance call. JVM class
     * initialization makes that creation happen once across threads.
     */
    public static class Holder {
        public static final EventReporter INSTANCE = new EventReporter();

        public static EventReporter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Starts the reporter for the app: a session lasts while any of its activities is started.
     */
    public static void start(Application application) {
        // Must come first, because initialize reads the context through
        // AppContextHolder.getContext, which throws while no application is stored.
        AppContextHolder.setApplication(application);
        // SessionManager loads its stored times here, before any activity callback can start a
        // session.
        SessionManager.getInstance().init(application);
        getInstance().initialize();
        // Each onForeground or onBackground from the observer moves SessionManager's activity
        // count. The session_start and session_end events then flow through the listeners
        // registered in initialize.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleObserver(new ActivityLifecycleObserver.Callback() {
            @Override
            public void onForeground() {
                SessionManager.getInstance().onActivityStart2();
            }

            @Override
            public void onBackground() {
                SessionManager.getInstance().onActivityStop2();
            }
        }));
    }

    /**
     * Sends a plain event; dropped while the reporter is not started.
     */
    public static void logEvent(String eventName) {
        if (AppContextHolder.application != null) {
            getInstance().sendEvent(AppContextHolder.application, eventName, null);
        }
    }

    public void initialize() {
        context = AppContextHolder.getContext();
        // A repeated initialize closes the previous database before opening a new one.
        if (database != null) {
            database.close();
        }
        database = new EventDatabase(context);
        // Each call starts a new HandlerThread and replaces messageHandler.
        startWorkerThread();
        // Queued first, so region resolution runs on the worker thread before any event message
        // sent later to the same looper.
        messageHandler.sendEmptyMessage(4);
        // Listeners accumulate: each initialize call adds another start listener and end listener,
        // so the session events are queued once per registration.
        SessionManager.getInstance().addStartListener(
                new SessionManager.SessionStartListener() {
                    @Override
                    public void onSessionStart() {
                        onAppStart(context);
                    }
                }
        );
        SessionManager.getInstance().addEndListener(new SessionManager.SessionEndListener() {
            @Override
            public void onSessionEnd() {
                onAppStop(context);
            }
        });
    }

    public final void startWorkerThread() {
        HandlerThread thread = new HandlerThread("APTridentThread");
        thread.start();
        messageHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages run one at a time in arrival order on APTridentThread, so the inserts
                // and queries in this switch never overlap each other.
                switch (msg.what) {
                    // resolve the region
                    case 4: {
                        RegionResolver.getInstance().init(context);
                    }
                    break;

                    // store a new event
                    case 1: {
                        // msg.obj is the {"event": {...}} wrapper built by enqueueEvent. Its name
                        // decides which upload triggers below apply.
                        String eventName = ((JsonObject) msg.obj).getAsJsonObject("event").get("name").getAsString();
                        try {
                            // Checked before the insert, so the pending count covers only events
                            // left from earlier. Those events are flushed 200 ms after a new
                            // session starts, with the reason session_start.
                            if (eventName.equals("session_start") && database.getPendingEvents().size() > 0) {
                                // Removing any queued upload before scheduling a new one merges
                                // bursts. For example, if session_end and set_gdpr arrive within
                                // 200 ms, only one upload runs, tagged set_gdpr.
                                messageHandler.removeMessages(2);
                                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(2, eventName), 200);
                            }
                            database.insertEvent((JsonObject) msg.obj);
                            // Once the store holds 600 or more events, an upload is scheduled with
                            // reason storage_600, whatever the event name.
                            if (database.getEventCount() >= 600) {
                                messageHandler.removeMessages(2);
                                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(2, "storage_600"), 200);
                            }
                            Logger.info("Trident insert to db jsonObj " + ((JsonObject) msg.obj).toString());
                        } catch (Exception e) {
                            Logger.error("Trident insert to db" + e.getMessage());
                        }
                        // These four names always schedule an upload 200 ms later, even if the
                        // insert above threw.
                        if (eventName.equals("retention_info") || eventName.equals("session_end") || eventName.equals("ad_click") || eventName.equals("set_gdpr")) {
                            messageHandler.removeMessages(2);
                            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(2, eventName), 200);
                        }
                    }
                    break;

                    // upload the stored events
                    case 2: {
                        // No upload happens until a GDPR status has been saved. Events stay in the
                        // database and are sent on a later trigger.
                        if (Prefs.getGdprStatus(context) == null) {
                            break;
                        }
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // msg.obj carries the trigger reason, which becomes request_reason in
                            // every batch of this upload.
                            uploadPendingEvents(((String) msg.obj));
                        } else {
                            // Only one receiver is registered. Upload attempts made while it is
                            // waiting end here, and the reason captured by the first one is the
                            // one replayed.
                            if (connectivityReceiver == null) {
                                final String reason = (String) msg.obj;
                                //注册网络监听广播
                                IntentFilter filter = new IntentFilter();
                                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                                connectivityReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        Logger.info("broadcastReceiver--------->:" + intent.getAction());
                                        switch (intent.getAction()) {
                                            case "android.net.conn.CONNECTIVITY_CHANGE":
                                                if (NetworkUtils.isNetworkAvailable(context)) {
                                                    Logger.info("unregisterReceiver--------->");
                                                    try {
                                                        // Unregistered before the field is cleared, so the
                                                        // next offline upload can register a fresh receiver.
                                                        // A failure to unregister is only printed.
                                                        context.unregisterReceiver(connectivityReceiver);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    connectivityReceiver = null;
                                                    messageHandler
                                                            .sendMessage(messageHandler
                                                                    .obtainMessage(3, reason));
                                                }
                                                break;
                                        }
                                    }
                                };
                                Logger.info("registerReceiver--------->");
                                context.registerReceiver(connectivityReceiver, filter);
                            }
                        }
                    }
                    break;

                    // the network is back, schedule an upload
                    case 3: {
                        // Skips the retry if an upload is already queued, so a reconnect does not
                        // add a second one.
                        if (!messageHandler.hasMessages(2)) {
                            messageHandler.sendMessage(messageHandler.obtainMessage(2, msg.obj));
                        }
                    }
                    break;
                }
                // Returning false lets Handler.handleMessage run as well, which does nothing for a
                // plain Handler.
                return false;
            }
        });
    }


    public final void onAppStart(Context ctx) {
        // The start time is saved before session_start is queued.
        Prefs.setSessionStartTime(ctx, System.currentTimeMillis());
        sendSessionStart(ctx);
    }

    public final void onAppStop(Context ctx) {
        sendSessionEnd(ctx);
    }

    public final void uploadPendingEvents(String reason) {
        List<StoredEvent> events = database.queryEvents(0, "");
        if (events.size() == 0) {
            return;
        }
        List<StoredEvent> batch = new ArrayList();

        for (StoredEvent event : events) {
            batch.add(event);
            // Splits the stored events into requests of at most 60. For example, 130 stored events
            // give batches of 60, 60 and 10, each a separate uploadEvents call with the same
            // reason.
            if (batch.size() >= 60) {
                uploadEvents(batch, "", reason);
                // A fresh list is needed because uploadEvents keeps the passed list and deletes
                // its rows in the response callback.
                batch = new ArrayList();
            }
        }
        if (batch.size() > 0) {
            uploadEvents(batch, "", reason);
        }
    }

    /**
     * @param value 事件的参考值，选填
     */
    public void enqueueEvent(String name, Double value, JsonObject ad_meta, JsonObject event_meta, JsonObject customParams) {
        // Runs on the caller's thread, which is the WorkerHandler thread when reached through
        // sendEvent, and hands the result to the worker as message 1.
        JsonObject event = new JsonObject();
        event.addProperty("id", UUID.randomUUID().toString());
        if (value != null) {
            event.addProperty("value", value);
        }
        event.addProperty("event_timestamp", System.currentTimeMillis());
        Date eventDate = new Date();
        // event_time is formatted in the device's default time zone, while event_timestamp is
        // epoch milliseconds.
        SimpleDateFormat sdfEvent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = sdfEvent.format(eventDate);
        event.addProperty("event_time", date);
        String sessionId = SessionManager.getInstance().getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            event.addProperty("session_id", sessionId);
            // The id is read before it is cleared, so session_end still carries it. Events queued
            // after it have no session_id until the next session starts.
            if (TextUtils.equals(name, "session_end")) {
                SessionManager.getInstance().clearSessionId();
            }
        }
        event.addProperty("name", name);
        if (customParams != null) {
            if (customParams.size() > 0) {
                // Custom params become top-level string fields, so each value must be a JSON
                // primitive for getAsString. A key such as name or id replaces the field already
                // set, since addProperty overwrites.
                for (Map.Entry<String, JsonElement> entry : customParams.entrySet()) {
                    event.addProperty(entry.getKey().toString(), entry.getValue().getAsString());
                }
            }
        }
        if (ad_meta != null) {
            if (ad_meta.size() > 0) {
                event.add("ad_meta", ad_meta);
            }
        }
        // A null event_meta is replaced with a new object. A passed-in one is modified in place by
        // the ad_segment_id added below.
        if (event_meta == null) {
            event_meta = new JsonObject();
        }
        String ad_segment_id = Prefs.getAdSegmentId(context);
        if (!TextUtils.isEmpty(ad_segment_id)) {
            event_meta.addProperty("ad_segment_id", ad_segment_id);
        }
        // Both event_meta and ad_meta are left out of the event when empty.
        if (event_meta.size() > 0) {
            event.add("event_meta", event_meta);
        }

        JsonObject eventHolder = new JsonObject();
        eventHolder.add("event", event);

        Logger.info("log event json: " + eventHolder.toString());

        messageHandler.sendMessage(messageHandler.obtainMessage(1, eventHolder));
    }


    /**
     * Sends one batch as a single POST. Stored events are deleted only after meta.code 200, or
     * through a failure code from 201 to 299; any other outcome keeps them for the next trigger.
     */
    public final void uploadEvents(final List<StoredEvent> events, String url, final String reason) {
        JsonObject requestBody;
        try {
            // If the shared fields cannot be built, the batch is skipped and its events stay
            // stored.
            requestBody = buildRequestBody();
        } catch (Exception e) {
            Logger.info("EventMgr.err:" + e.getMessage());
            return;
        }
        url = getSubmitUrl(url);
        if (TextUtils.isEmpty(url)) {
            Logger.info("getRemoteUploadUrl is Empty:" + url);
            return;
        }
        JsonArray eventArray = new JsonArray();
        for (StoredEvent event : events) {
            try {
                // Each stored row is re-parsed and tagged with its database id as count_id. A row
                // that fails to parse is left out of the request but remains in events, so a
                // success deletes it too.
                JsonObject obj = new JsonParser().parse(event.json).getAsJsonObject();
                obj.addProperty("count_id", event.id);
                eventArray.add(obj);
            } catch (JsonSyntaxException e) {
            }
        }
        requestBody.add("events", eventArray);
        requestBody.addProperty("request_reason", reason);
        requestBody.addProperty("request_event_count", eventArray.size());
        // The current request counter is sent and then advanced, so every built request gets the
        // next number even if it later fails.
        requestBody.addProperty("request_count_id", Prefs.getRequestCountId(context));
        Prefs.increaseRequestCountId(context);
        JSONObject SbodyJson = null;
        try {
            // HttpRequest takes an org.json body, so the Gson tree is converted through its string
            // form.
            SbodyJson = new JSONObject(requestBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Trident-Upload", "Upload Json:" + JsonUtils.format(requestBody.toString()));
        HttpRequest request = new HttpRequest(url, HttpMethods.HttpMethodType.POST, SbodyJson);
        if (NetworkUtils.isDebugMode(context)) {
            request.setCredentials("DEBUG_SECRET_PLACEHOLDER", "DEBUG_APP_ID_PLACEHOLDER");
        } else {
            request.setCredentials("SECRET_PLACEHOLDER", "APP_ID_PLACEHOLDER");
        }
        request.setCallback(new HttpResponse.ResponseCallback() {
            @Override
            public void onFinish(final HttpResponse response) {
                final int code = response.getStatusCode();
                Logger.info("connect success");
                try {
                    if (response.isSuccessful()) {
                        JsonObject bodyJson = new JsonParser().parse(response.getBody()).getAsJsonObject();
                        // 根据meta中的code判断业务请求的成功或失败,meta.code==200为成功
                        JsonObject metaJson = bodyJson.getAsJsonObject("meta");
                        // A successful HTTP response with no meta or no meta.code neither deletes
                        // nor reports anything, so the events stay stored.
                        if (metaJson != null && metaJson.has("code")) {
                            int meta_code = metaJson.get("code").getAsInt();//meta的反馈结果
                            if (meta_code == 200) {
                                Logger.info("ApTrident-Submit return bodyJson:" + JsonUtils.format(bodyJson));
                                Logger.debug("ApTrident-METACODE return bodyJson:", "metacode 200: " + uploadSuccessCount);
                                uploadSuccessCount++;
                                // Deletes exactly the rows of this batch, including any that
                                // failed to parse above.
                                database.deleteEvents(events);
                                for (StoredEvent storedEvent : events) {
                                    Logger.debug("ApTrident-Submit", "success - " + storedEvent.json);
                                }
                            } else {
                                // The ApiError carries the HTTP status, not meta.code. For
                                // example, HTTP 200 with meta.code 500 gives code 200, which
                                // handleUploadFailure keeps.
                                handleUploadFailure(new ApiError(code, metaJson.toString()), events, reason);
                            }
                        }

                    } else {
                        handleUploadFailure(new ApiError(code, response.getErrorMessage()), events, reason);
                    }
                } catch (Exception ex) {
                    // Reached when the body is not a JSON object or meta.code is not a number.
                    handleUploadFailure(new ApiError(code, ex.getMessage()), events, reason);
                }
            }

            @Override
            public void onError(final HttpResponse response, final ApiError error) {
                handleUploadFailure(error, events, reason);
            }
        });
        request.execute();
    }

    /**
     * Returns a non-empty argument unchanged. The empty string passed by this class's callers is
     * replaced by the base URL plus the submit path.
     */
    public final String getSubmitUrl(String url) {
        if (!TextUtils.equals(url, "")) {
            return url;
        }
        url = (NetworkUtils.isDebugMode(context) ? DeviceInfo.getBaseUrl() : DeviceInfo.getBaseUrl())
                + "/trident/api/v1/submit";
        return url;
    }

    public final void handleUploadFailure(ApiError error, List<StoredEvent> events, String reason) {
        // Both bounds are exclusive, so codes 201 to 299 delete the batch while 200 and every
        // other code keep it.
        if (error.getCode() > 200 && error.getCode() < 300) {
            database.deleteEvents(events);
        }
        Logger.debug("ApTrident-Submit", "failed - " + error);
    }

    /**
     * Builds the fields shared by every batch: device and user ids, gdpr_status only once it is
     * known, the SDK version and an audience object describing the app and device.
     */
    public final JsonObject buildRequestBody() {
        String sdk_device_id = Prefs.getDeviceId(context);
        JsonObject requestBody = new JsonObject();
        Boolean gdprResult = Prefs.getGdprStatus(context);
        requestBody.addProperty("device_id", sdk_device_id);
        //Customer_Use_ID
        String customerUserId = Prefs.getCustomerUserId(context);
        if (!TextUtils.isEmpty(customerUserId)) {
            requestBody.addProperty("customer_user_id", customerUserId);
        }

        DeviceInfo.fillDeviceInfo(context, requestBody);
        if (gdprResult != null) {
            requestBody.addProperty("gdpr_status", gdprResult);
        }
        requestBody.addProperty("sdk_version", AppInfo.getSdkVersion(context));
        JsonObject audience = new JsonObject();
        audience.addProperty("bundle_id", context.getPackageName());
        audience.addProperty("platform", "android");
        RegionResolver r_inc = RegionResolver.getInstance();
        // Values such as "unknown" or "none" are sent as empty strings.
        audience.addProperty("region", sanitize(r_inc.getRegion()));
        audience.addProperty("os_version", sanitize(android.os.Build.VERSION.RELEASE));
        audience.addProperty("app_version", AppInfo.getAppVersion(context));
        audience.addProperty("device_type", "Phone");
        audience.addProperty("device_brand", sanitize(android.os.Build.BRAND));
        audience.addProperty("device_model", sanitize(android.os.Build.MODEL));

        audience.addProperty("language", Locale.getDefault().toString());
        audience.addProperty("network_type", NetworkUtils.getNetworkType(context));
        // Raw offset in seconds, without daylight saving. For example, UTC+8 gives 28800 and UTC-5
        // gives -18000.
        audience.addProperty("time_zone", TimeZone.getDefault().getRawOffset() / 1000);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        audience.addProperty("android_id", androidId);
        String oaid = Prefs.getOaid(context);
        audience.addProperty("oaid", oaid);
        requestBody.add("audience", audience);
        requestBody.addProperty("request_timestamp", System.currentTimeMillis());
        return requestBody;
    }


    /**
     * Returns "" for null or empty input. It also returns "" for any value whose lowercase form is
     * one of the listed words, so "Unknown" and "NONE" both become "".
     */
    public final String sanitize(String str) {
        // The commas on both sides force a whole-entry match. For example, "no" becomes ",no,",
        // which is not in the list, although a plain substring test would find it inside none.
        if (TextUtils.isEmpty(str) || ",null,others,unknown,none,".contains("," + str.toLowerCase() + ",")) {
            return "";
        } else {
            return str;
        }
    }

    //app start/stop 独立成一个事件 发
    public void sendSessionStart(Context context) {
        // Queued like any event. On the worker, the name session_start also flushes events left
        // from before.
        sendEvent(context, "session_start", null);
        // Debug builds with a known GDPR status also log that status and the resolved region.
        if (NetworkUtils.isDebugMode(context) && Prefs.getGdprStatus(context) != null) {
            Logger.debug("Autopilot-GDPR", "result - " + Prefs.getGdprStatus(context));
            Logger.debug("Autopilot-GDPR", "country - " + RegionResolver.getInstance().getRegion());
        }
    }

    public void sendRetentionInfo(final Context context, final double retention) {
        if (WorkerHandler.getHandler() == null && !NetworkUtils.isDebugMode(context)) {
            return;
        }
        WorkerHandler.getHandler().post(new Runnable() {
            public void run() {
                JsonObject customParams = new JsonObject();
                customParams.addProperty("retention_info", (int) retention);
                // The retention is sent twice: as the event value and, truncated to an int, under
                // retention_info in event_meta. For example, 3.7 gives value 3.7 and
                // retention_info 3.
                enqueueEvent("retention_info", retention, null, customParams, null);
            }
        });

    }

    public void sendEvent(Context context, final String eventName, final Double value) {
        if (WorkerHandler.getHandler() == null && !NetworkUtils.isDebugMode(context)) {
            return;
        }
        // The event is built on the shared WorkerHandler thread and then stored on this class's
        // own thread, so events sent from one thread keep their order.
        WorkerHandler.getHandler().post(new Runnable() {
            public void run() {
                enqueueEvent(eventName, value, null, null, null);
            }
        });
    }

    public void sendSessionEnd(Context context) {
        // The stored session duration divided by 1000 becomes the event value. The name
        // session_end also triggers an upload on the worker.
        sendEvent(context, "session_end", Double.valueOf(Prefs.getSessionDuration(context) / 1000L));
        if (NetworkUtils.isDebugMode(context) && Prefs.getGdprStatus(context) != null) {
            Logger.debug("Autopilot-GDPR", "result - " + Prefs.getGdprStatus(context));
            Logger.debug("Autopilot-GDPR", "country - " + RegionResolver.getInstance().getRegion());
        }
    }
}
