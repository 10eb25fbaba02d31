/*
 * Single-method callback interface for running some deferred action.
 */
package app.history;

public interface Action {
    void perform();
}
