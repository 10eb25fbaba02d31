package app.eventlog.params;

import android.content.Context;

import app.appinfo.AppInfo;
import app.autopilot.config.PilotConfig;
import app.event.userdb.UserEventModel;
import app.eventlog.sender.EventSender;
import app.sample.SampleFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the global parameters and the sample flag the app sets for the events it logs; the sender
 * adds the parameters to every event it sends.
 */
public final class ParamSink {
    public final EventSender sender;
    public volatile boolean sampleUser;

    public ParamSink(Context context, EventSender sender, UserEventModel eventModel, SampleFilter sampler, PilotConfig config, AppInfo appInfo) {
        this.sender = sender;
    }

    public void setSampleUser(boolean sampleUser) {
        this.sampleUser = sampleUser;
    }

    public void setParams(Map<String, String> params) {
        sender.globalParams = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }
}
