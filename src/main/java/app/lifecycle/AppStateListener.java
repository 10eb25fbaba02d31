package app.lifecycle;

public interface AppStateListener {
    /**
     * Called when a session starts (the app comes to the foreground).
     */
    default void onCleanupTick(long timestamp) {
    }
}
