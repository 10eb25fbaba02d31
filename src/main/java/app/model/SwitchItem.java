/*
 * Holds a named on/off flag; name has no setter but is public, so callers assign it directly.
 */
package app.model;

public class SwitchItem {

    public String name;
    public boolean enabled;

    public String getName() {
        return name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
