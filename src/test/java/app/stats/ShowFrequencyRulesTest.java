/*
 * Checks ShowFrequencyRules' daily show count, its once-only damping log and the range labels it
 * builds. Counts live in PreferenceManager and logs are read back from Robolectric's ShadowLog.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import app.common.util.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class ShowFrequencyRulesTest {

    @Test
    public void showsAreCountedPerDayAndAClickIsLoggedOncePerShow() {
        UMConfigure.setProcessEvent(true);
        PreferenceManager prefs = PreferenceManager.getInstance();
        // A last show one day ago with 9 shows recorded: the assertion below shows the old count
        // is dropped and the two calls count 2.
        prefs.putLong("reward_ad_last_show_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        prefs.putInt("reward_ad_show_daily_times", 9);
        ShowFrequencyRules.clearRewardRules();
        ShowFrequencyRules.clearRewardRules();
        assertEquals(2, prefs.getInt("reward_ad_show_daily_times", 0));
        assertFalse(ShowFrequencyRules.sIsRulesLogged);

        ShadowLog.clear();
        // Applying both damping kinds logs the rules only once, with the count-range label in the
        // message.
        ShowFrequencyRules.applyRewardDamping();
        ShowFrequencyRules.applyNativeDamping();
        assertTrue(ShowFrequencyRules.sIsRulesLogged);
        assertEquals(1, ShadowLog.getLogsForTag("Umeng").stream().filter(l -> l.msg.contains("Clickrate_Damping_Rules")).count());
        assertTrue(ShadowLog.getLogsForTag("Umeng").get(0).msg.contains("clickday1_click0_5"));
    }

    @Test
    public void countAndTimeLabelsCloseTheirUpperEnd() {
        // Count labels close their upper end: 5 falls in 0_5 and 6 in 5_10, and above 100 the
        // label is open-ended.
        assertEquals("0", ShowFrequencyRules.getCountRangeLabel(0));
        assertEquals("0_5", ShowFrequencyRules.getCountRangeLabel(5));
        assertEquals("5_10", ShowFrequencyRules.getCountRangeLabel(6));
        assertEquals("100+", ShowFrequencyRules.getCountRangeLabel(101));
        // Time labels do the same: 60 is 55~60 and 61 is 60~120, with an open-ended label past
        // 7200.
        assertEquals("55~60", ShowFrequencyRules.getTimeRangeLabel(60));
        assertEquals("60~120", ShowFrequencyRules.getTimeRangeLabel(61));
        assertEquals("600~1200", ShowFrequencyRules.getTimeRangeLabel(601));
        assertEquals("7200以上", ShowFrequencyRules.getTimeRangeLabel(7201));
    }
}
