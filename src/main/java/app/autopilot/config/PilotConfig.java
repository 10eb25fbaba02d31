/*
 * Abstract component for user-property configuration: edit() returns a chainable PilotEditor
 * committed by apply(), and getReader() returns a ConfigReader.
 */
package app.autopilot.config;

import app.service.BaseComponent;

public abstract class PilotConfig extends BaseComponent {

    public abstract PilotEditor edit();

    public abstract ConfigReader getReader();

    public interface PilotEditor {
        PilotEditor putDouble(String key, double value);

        PilotEditor putString(String key, String value);

        PilotEditor putBoolean(String key, boolean value);

        PilotEditor putNewInitialUser(boolean objects);

        void apply();
    }
}
