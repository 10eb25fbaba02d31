package app.sample;

import app.appstate.AppStateHandler;
import app.service.BaseComponent;

/**
 * Whether events of the current user are sampled; a sampled user's events are kept even without
 * a valid case.
 */
public class SampleFilter extends BaseComponent {

    public boolean isSampleUser() {
        AppStateHandler state = getSharedComponent(AppStateHandler.class);
        return state != null && state.sampleUser;
    }

    public boolean isSampled(String eventName) {
        return isSampleUser();
    }

    public boolean isSampled(String topicId, String eventName) {
        return isSampleUser();
    }
}
