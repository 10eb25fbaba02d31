/*
 * Picks the thread that ThreadUtils.getDispatcher's dispatcher posts work to.
 */
package app.autopilot.topic;

public enum ThreadMode {
    MAIN,
    SERIAL,
    CONCURRENT
}
