/*
 * Holds a context, update receiver and account id fixed at construction and returns them through
 * AutopilotBase's getters, so topic requests and event loggers built from it use this account id
 * instead of the default one.
 */
package app.autopilot.topic;

import android.content.Context;

import app.autopilot.client.AccountClient;

public class AppConfig extends AutopilotBase implements AccountClient {
    public final String accountId;
    public final TopicUpdateReceiver receiver;
    public final Context context;

    public AppConfig(Context context, TopicUpdateReceiver receiver, String accountId) {
        this.context = context;
        this.receiver = receiver;
        this.accountId = accountId;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public TopicUpdateReceiver getReceiver() {
        return receiver;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
