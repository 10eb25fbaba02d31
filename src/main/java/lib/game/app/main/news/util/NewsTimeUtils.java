package lib.game.app.main.news.util;

import app.config2.ConfigManager;
import app.remoteconfig.RemoteConfig;

public class NewsTimeUtils {

    /** Minutes of reading on the feed before its reward banner shows again. */
    public static int getStayMinutes() {
        return RemoteConfig.getValue(3, "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "News", "StayMinutes");
    }
}
