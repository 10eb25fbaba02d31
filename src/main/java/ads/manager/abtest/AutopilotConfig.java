/*
 * Carries what AnalyticsHub.init is started with: a context, of which init keeps only the
 * application context, and a list of event names; both fields are final and set once.
 */
package ads.manager.abtest;

import android.content.Context;

import java.util.List;

/**
 * What the app starts the A/B-test layer with.
 */
public final class AutopilotConfig {
    public final Context context;
    public final List<String> eventWhiteList;

    public AutopilotConfig(Context context, List<String> eventWhiteList) {
        this.context = context;
        this.eventWhiteList = eventWhiteList;
    }

    /**
     * Builder takes both values up front and only forwards them, so each build call gives a new
     * config with the same two values.
     */
    public static final class Builder {
        private final Context context;
        private final List<String> eventWhiteList;

        public Builder(Context context, List<String> eventWhiteList) {
            this.context = context;
            this.eventWhiteList = eventWhiteList;
        }

        public AutopilotConfig build() {
            return new AutopilotConfig(context, eventWhiteList);
        }
    }
}
