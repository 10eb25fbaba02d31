/*
 * Creates the Variations object through which one topic's values are read and its events logged.
 */
package app.autopilot.client;

import ads.manager.abtest.Variations;

public interface TopicClient {
    Variations createRequest(String topicId);
}
