package app.main.client.game;

import ads.manager.abtest.AnalyticsHub;

/**
 * Reports the state of the player's board to the A/B-test user properties.
 */
public class Reporter {
    public static final Reporter instance = new Reporter();

    /** How many pairs of same-grade pigs the board holds that could be merged now. */
    public void reportMergeablePairs(int count) {
        AnalyticsHub.getInstance().getUserProperties().setProperty("mergeable_pairs", count);
    }
}
