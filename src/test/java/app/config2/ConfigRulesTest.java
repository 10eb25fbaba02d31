/*
 * Checks config reading and the body cipher. Bundled configs are read through LocalConfig and
 * RemoteConfig, limit times travel from a guest user on the test server into ConfigManager, and
 * AesCipher is checked for a round trip and for input it did not produce.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beltavik.richman.cn.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiService;
import app.net.gson.AesCipher;
import app.remoteconfig.RemoteConfig;
import gameserver.UserState;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    @Test
    public void bundledConfigsAreRead() {
        assertEquals("organic", LocalConfig.getLocalValue("", "Application", "AdChannelName"));
        assertEquals("", LocalConfig.getLocalDefault("Application", "NoSuchKey"));
        // Numbers in the bundled lists come back as Integer, not as a floating-point type.
        assertEquals(Integer.class, ((java.util.Map<?, ?>) RemoteConfig.getList("Application", "LogRules", "CoinRules").get(0)).get("Interval").getClass());
        // An existing key wins over the default of 3; a missing key returns the default.
        assertEquals(10, RemoteConfig.getInt(3, "Application", "RedPacketRain", "MaxClickTimes"));
        assertEquals(3, RemoteConfig.getInt(3, "Application", "NoSuchKey"));
    }

    @Test
    public void limitTimesComeFromTheServerAndEachDecrementSubtractsOne() {
        UserState user = TestServer.start().guest();
        ApiService.getInstance().saveUserToken("");
        boolean[] refreshed = {false};
        ConfigManager.getInstance().refreshLimitTimes(() -> refreshed[0] = true);
        // The refresh reports through its callback, so the test idles until the callback has run.
        TestServer.idleUntil(() -> refreshed[0]);
        int box = user.daily.get("box");
        assertEquals(box, ConfigManager.getInstance().getBoxTimes());
        ConfigManager.getInstance().decrementBoxTimes();
        ConfigManager.getInstance().decrementCoinBuyTimes();
        assertEquals(box - 1, ConfigManager.getInstance().getBoxTimes());
        // Each decrement subtracts one locally from the count the server supplied.
        assertEquals(user.daily.get("coin_buy") - 1, ConfigManager.getInstance().getCoinBuyTimes());
    }

    @Test
    public void bodyCipherRoundTripsAndRejectsGarbage() {
        String json = "{\"cash_num\":0.3,\"名\":\"猪\"}";
        // Text with non-ASCII characters must survive encrypt then decrypt unchanged; decrypting
        // input that encrypt did not produce gives null.
        assertEquals(json, AesCipher.decrypt(AesCipher.encrypt(json)));
        assertNull(AesCipher.decrypt("bm90IGVuY3J5cHRlZA=="));
    }
}
