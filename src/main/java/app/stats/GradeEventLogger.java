/*
 * Logs a once-flagged event whose name embeds the current highest grade, with a fixed "type" value
 * per entry point such as floatbox or task.
 */
package app.stats;

import app.util.Logger;

public class GradeEventLogger {
    /**
     * Shared static set through setCurrentHighestGrade; every event name is built from it.
     */
    public static int sCurrentHighestGrade;

    public static String getGradeEventName() {
        // A zero grade is logged as an error but the name is still built, giving
        // "Highest_Grade_0".
        if (sCurrentHighestGrade == 0) {
            Logger.error("sCurrentHighestGrade could not be 0!!!");
        }
        return "Highest_Grade_" + sCurrentHighestGrade;
    }

    public static void setCurrentHighestGrade(int currentHighestGrade) {
        GradeEventLogger.sCurrentHighestGrade = currentHighestGrade;
    }

    public static void logGradeEvent(String type) {
        AnalyticsLogger.logEventWithPairs(getGradeEventName(), true,
                "type", type);
    }

    public static void logFloatboxEvent() {
        logGradeEvent("floatbox");
    }

    public static void logLuckydrawEvent() {
        logGradeEvent("luckydraw");
    }

    public static void logNewsEvent() {
        logGradeEvent("news");
    }

    public static void logPropEvent() {
        logGradeEvent("prop");
    }

    public static void logTaskEvent() {
        logGradeEvent("task");
    }

    public static void logTreasureEvent() {
        logGradeEvent("treasure");
    }
}
