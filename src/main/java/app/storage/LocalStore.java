package app.storage;

import app.service.BaseComponent;

/**
 * Local limits of topic rules: the least seconds between two draws of a case, and the switch of
 * the rules.
 */
public class LocalStore extends BaseComponent {
    public long objectsIntervalSeconds;
    public long oneTimeIntervalSeconds;
    public long rtotPopupIntervalSeconds;
    public boolean enabled = true;

    public long getObjectsIntervalSeconds() {
        return objectsIntervalSeconds;
    }

    public long getOneTimeIntervalSeconds() {
        return oneTimeIntervalSeconds;
    }

    public long getRtotPopupIntervalSeconds() {
        return rtotPopupIntervalSeconds;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
