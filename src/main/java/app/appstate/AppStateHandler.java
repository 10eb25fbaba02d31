package app.appstate;

import app.service.BaseComponent;

/**
 * State of the current session: whether this user is sampled (all events kept, even those without
 * a valid case).
 */
public class AppStateHandler extends BaseComponent {
    public volatile boolean sampleUser;

    public void setSampleUser(boolean sampleUser) {
        this.sampleUser = sampleUser;
    }

    public void reset() {
        sampleUser = false;
    }
}
