/*
 * Checks RevenueReporter's cpm upload and its once-only logs against a signed-in user on the test
 * server. signIn logs in, keeps the server's UserState and clears sPendingReport, a static flag
 * that would otherwise carry over from another test. Once-only logs are checked through the
 * run_once_ preference flags that ranOnce reads.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltavik.richman.cn.AdTestSupport;
import com.beltavik.richman.cn.TestServer;
import com.beltavik.richman.cn.common.http.api.bean.ConfigBean;
import com.beltavik.richman.cn.common.http.api.bean.LoginUserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiService;
import app.common.util.PreferenceManager;
import app.config2.ConfigManager;
import app.remoteconfig.RemoteConfig;
import gameserver.GameServer;
import gameserver.UserState;

@RunWith(RobolectricTestRunner.class)
public class RevenueReporterTest {
    private UserState user;

    @Before
    public void signIn() {
        GameServer server = TestServer.start();
        ApiService api = ApiService.getInstance();
        String token = TestServer.<LoginUserBean>call(cb -> api.wechatLogin("revenue", ApiService.NO_CONFIG_ID, cb)).data.getData().getToken();
        api.saveUserToken(token);
        user = server.user(token);
        RevenueReporter.sPendingReport = false;
    }

    @Test
    public void everyFifthAdShowUploadsTheCpmSumAndLogsTheCoinLevelReached() {
        // The upload threshold is five shows: four adds of 0.5 upload nothing, the fifth sends the
        // sum 2.5.
        assertEquals(5, RemoteConfig.getInt("Application", "AccumulateCpmUpload"));
        // A coin total of 25300 is past 20000, so the Coin_Reach20000 flag is expected once the
        // upload is done.
        user.totalCoins = 25300;
        for (int i = 0; i < 4; i++) {
            RevenueReporter.addCpm(0.5f);
        }
        AdTestSupport.idle();
        assertEquals(0, user.adRevenue, 0);
        RevenueReporter.addCpm(0.5f);
        TestServer.idleUntil(() -> user.adRevenue > 0 && ranOnce("Coin_Reach20000"));
        assertEquals(2.5, user.adRevenue, 0.001);
    }

    @Test
    public void highestGradeFromTheStartGradeOnLogsItsLevelOnce() {
        ConfigManager.getInstance().setConfig(TestServer.<ConfigBean>call(ApiService.getInstance()::fetchAllConfigs).data);
        // Starting at grade 4 then reaching 6 sets the Level_Reach6 and level_reach_token4 flags
        // but not Level_Reach4, and stores 6 as the highest grade.
        RevenueReporter.updateHighestGrade(4, 1.0);
        RevenueReporter.updateHighestGrade(6, 1.0);
        TestServer.idleUntil(() -> ranOnce("Level_Reach6"));
        assertTrue(ranOnce("level_reach_token4"));
        assertFalse(ranOnce("Level_Reach4"));
        assertEquals(6, RevenueReporter.StatsPrefs.getHighestGrade());
    }

    private static boolean ranOnce(String key) {
        return PreferenceManager.getInstance().getBoolean("run_once_" + key, false);
    }
}
