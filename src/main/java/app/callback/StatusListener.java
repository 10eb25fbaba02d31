/*
 * Declares a pair of argument-free callbacks, one for a show event and one for a dismiss event.
 */
package app.callback;

public interface StatusListener {
    void onShow();

    void onDismiss();
}
