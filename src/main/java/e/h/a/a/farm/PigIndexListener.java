package e.h.a.a.farm;

/**
 * Told which grade of animal the player chose in the store.
 */
public interface PigIndexListener {
    void onPigIndex(int pigId);
}
