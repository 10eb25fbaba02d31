/*
 * Receives how many milliseconds a finished app session lasted.
 */
package app.lifecycle;

public interface AppCloseListener {
    void onAppClose(long usingTimeMs);

    void onFakeAppClose(long appUsingTime);
}
