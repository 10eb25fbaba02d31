/*
 * Abstract event-log component through which callers submit events, set global parameters and flag
 * a sample user; subclasses implement all three.
 */
package app.eventlog.dispatch;

import app.service.BaseComponent;

import java.util.Map;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public abstract class BaseEventDispatcher extends BaseComponent {

    public abstract void setGlobalParams(Map<String, String> globalParams);

    public abstract void logEvent(AutopilotEvent autopilotEvent);

    public abstract void setSampleUser(boolean isSampleUser);
}
