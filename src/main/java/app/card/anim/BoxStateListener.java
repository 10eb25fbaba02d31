/*
 * Callback pair for a box process starting and ending.
 */
package app.card.anim;

public interface BoxStateListener {
    void onStart();

    void onEnd();

}
