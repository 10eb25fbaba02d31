package app.autopilot.client;

/**
 * Names the source (in app or background) an occasion was launched from.
 */
public interface LaunchSource {
}
