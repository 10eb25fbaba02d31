/*
 * Serves cross-process requests through call(). Each request names an account, or none for the
 * current one, and the matching AccountService is looked up. The method string then picks between
 * returning a topic config in the reply Bundle and handing an event to that account's dispatcher.
 * Query, insert, update and delete do nothing, so all traffic goes through call() and the content
 * URI built from the package name.
 */
package net.vallara.autopilot.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.autopilot.topic.ThreadUtils;
import app.eventlog.dispatch.BaseEventDispatcher;
import app.service.AccountService;
import app.service.Constants;
import app.service.ServiceManager;
import app.topic.config.TopicConfigService;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

/**
 * Answers the A/B-test clients (TopicVariations, EventLogger, OccasionActionImpl) from the services
 * of their account, or of the current one: topic configs at once, events on the serial thread.
 */
public class AutopilotProvider extends ContentProvider {

    /**
     * The authority is the package name plus ".autopilot", so each app that installs this class
     * gets its own provider address.
     */
    public static Uri a(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".autopilot");
    }

    public static Uri getContentUri(Context context) {
        return a(context);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Custom Parcelables in extras, such as events and actions, unmarshal only with the app
        // class loader; without it, reading them fails on class lookup.
        extras.setClassLoader(AutopilotProvider.class.getClassLoader());
        String accountId = extras.getString("EXTRA_KEY_ACCOUNT_ID");
        ServiceManager manager = ServiceManager.getInstance();
        // A null or empty account id falls back to the current service; any other id is mapped to
        // its service, and either lookup may find none.
        AccountService service = TextUtils.isEmpty(accountId) ? manager.getCurrentService() : manager.getServiceFor(Constants.forAccount(accountId));
        if (service == null) {
            return null;
        }
        switch (method) {
            case "CALL_GET_TOPIC_CONFIG":
                TopicConfigService configService = service.getService(TopicConfigService.class);
                Bundle result = new Bundle();
                // A missing TopicConfigService still gets a Bundle back, with a null config entry.
                result.putParcelable("EXTRA_KEY_TOPIC_CONFIG", configService == null ? null : configService.getTopicConfig(extras.getString("EXTRA_KEY_TOPIC_ID")));
                return result;
            case "CALL_LOG_EVENT":
                log(service, (AutopilotEvent) extras.getParcelable("EXTRA_KEY_EVENT"));
                return null;
            case "CALL_LOG_OCCASION_ACTION_PERFORMED":
                OccasionActionImpl action = extras.getParcelable("EXTRA_KEY_ACTION");
                // The action is wrapped into an occasion event before logging; a null action logs
                // nothing.
                log(service, action == null ? null : AutopilotEvent.newOccasionEventBuilder(action).build());
                return null;
        }
        // Unknown method names get a null reply.
        return null;
    }

    /**
     * Drops the event when it is null or the account has no dispatcher; otherwise logging is
     * queued through runSerial rather than run inline.
     */
    private static void log(AccountService service, final AutopilotEvent event) {
        final BaseEventDispatcher dispatcher = service.getService(BaseEventDispatcher.class);
        if (dispatcher != null && event != null) {
            ThreadUtils.runSerial(new Runnable() {
                @Override
                public void run() {
                    dispatcher.logEvent(event);
                }
            });
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; there is nothing to set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Query and the other table methods answer nothing.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
