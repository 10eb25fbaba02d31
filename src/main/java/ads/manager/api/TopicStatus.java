/*
 * Reports whether a topic has got a variation and whether that came from remote config.
 */
package ads.manager.api;

public interface TopicStatus {
    boolean hasGotVariation();

    boolean isRemoteConfig();
}
