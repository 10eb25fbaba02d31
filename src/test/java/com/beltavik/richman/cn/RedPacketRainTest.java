/*
 * Robolectric tests of the red packet rain, with the HostSurface shadow installed for every test.
 * A signed-in Player opens the rain's start page from the farm and plays the ad, which opens the
 * game screen. Packets are then tapped on the surface view, and the reward appears back on the
 * start page. startRain and rainFalling bring the game to the point where sprites exist,
 * tapPackets reads their positions under the view's lock and taps them, and result waits for the
 * reward text. The test then checks the same coins on the Player's server state.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.common.falling.redpacketrain.RedPacketSurfaceView;
import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.beltavik.richman.cn.redpacketrain.RedPacketRainActivity;
import com.beltavik.richman.cn.redpacketrain.RedPacketRainGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.particle.rain.RainDrop;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class)
public class RedPacketRainTest {
    /**
     * A new Player per test: a fresh install with its own server.
     */
    private final Player player = new Player();
    /**
     * The start page; it stays behind the game and shows the result once the game ends.
     */
    private RedPacketRainActivity rain;
    private PigFarmActivity farm;

    /** The rain's start page from the farm; its video watched; the game it opens. */
    private RedPacketRainGameActivity startRain() {
        farm = player.signIn();
        farm.findViewById(R.id.farm_red_packet_rain).performClick();
        rain = Flow.next(RedPacketRainActivity.class);
        rain.findViewById(R.id.start_button).performClick();
        // The ad can only be played once the start page has started its next activity.
        TestServer.idleUntil(() -> shadowOf(rain).peekNextStartedActivity() != null);
        // true plays the video to the end, which opens the game screen.
        AdTestSupport.playAd(rain, true);
        return Flow.next(RedPacketRainGameActivity.class);
    }

    /** Taps falling packets until the game has counted this many. */
    private static void tapPackets(RedPacketRainGameActivity game, int count) {
        RedPacketSurfaceView view = game.surfaceView;
        // Each pass taps the first sprite; tries is capped at 20 per wanted packet so missed taps
        // cannot loop forever, and the assertion after reports any shortfall.
        for (int tries = 0; view.getCount() < count && tries < 20 * count; tries++) {
            float x, y;
            // The sprite list is read under the view's own lock, and the coordinates are copied
            // out so the tap happens outside it.
            synchronized (view.spritesLock) {
                RainDrop drop = (RainDrop) view.sprites.get(0);
                // Aims at the bitmap's centre: the sprite's top-left plus half its width and
                // height.
                x = drop.x + drop.bitmap.getWidth() / 2f;
                y = drop.y + drop.bitmap.getHeight() / 2f;
            }
            long now = SystemClock.uptimeMillis();
            // Only an ACTION_UP is dispatched, and the count still rises, so the view counts a
            // packet on the up event.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        assertEquals(count, view.getCount());
    }

    private RedPacketRainGameActivity rainFalling() {
        RedPacketRainGameActivity game = startRain();
        // Four simulated seconds take the game past its start so packets begin falling.
        Flow.elapse(Duration.ofSeconds(4));
        TestServer.idleUntil(() -> game.surfaceView != null && !game.surfaceView.sprites.isEmpty());
        return game;
    }

    private String result() {
        TestServer.idleUntil(() -> rain.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        return ((TextView) rain.findViewById(R.id.reward_text)).getText().toString();
    }

    @Test
    public void rainCountsTheTappedPacketsAndTheServerRewardsThem() throws Exception {
        RedPacketRainGameActivity game = rainFalling();
        // Once packets fall the title image is hidden.
        assertEquals(View.GONE, game.titleImage.getVisibility());
        tapPackets(game, 3);
        // Ten more seconds run the game out; 3 packets give "+300", 100 coins each, and the server
        // credits the same 300.
        Flow.elapse(Duration.ofSeconds(10));
        assertEquals("+300", result());
        assertEquals(300, player.state.coins);
        // A tap on details right after the result keeps the result showing.
        rain.findViewById(R.id.see_details).performClick();
        assertEquals(View.VISIBLE, rain.findViewById(R.id.result_layout).getVisibility());
        // The sleep advances the real clock, not the looper's, before the second tap that closes
        // the page.
        Thread.sleep(1100);
        rain.findViewById(R.id.see_details).performClick();
        Flow.elapse(Duration.ofSeconds(1));
        assertTrue(rain.isFinishing());
        // The farm's coin text catches up with the server's 300.
        TestServer.idleUntil(() -> "300".equals(farm.coinText.getText().toString()));
    }

    @Test
    public void clicksReportedAreCappedByTheConfig() {
        RedPacketRainGameActivity game = rainFalling();
        // 12 packets at 100 each would be 1200; the reward shown stops at 1000, the cap the config
        // sets.
        tapPackets(game, 12);
        Flow.elapse(Duration.ofSeconds(10));
        assertEquals("+1000", result());
    }

    @Test
    public void leavingDuringTheCountdownEndsTheRainWithoutAReward() {
        RedPacketRainGameActivity game = startRain();
        // One second in, still counting down, back closes both the game and the start page.
        Flow.elapse(Duration.ofSeconds(1));
        game.findViewById(R.id.back_image).performClick();
        assertTrue(game.isFinishing());
        assertTrue(rain.isFinishing());
        // After 15 more simulated seconds the server has still credited nothing.
        Flow.elapse(Duration.ofSeconds(15));
        assertEquals(0, player.state.coins);
    }

    @Test
    public void aVideoLeftEarlyOpensNoRain() {
        PigFarmActivity farm = player.signIn();
        farm.findViewById(R.id.farm_red_packet_rain).performClick();
        rain = Flow.next(RedPacketRainActivity.class);
        rain.findViewById(R.id.start_button).performClick();
        TestServer.idleUntil(() -> shadowOf(rain).peekNextStartedActivity() != null);
        // false leaves the video early: a toast says it is not finished, the start layout stays,
        // and no game is started.
        AdTestSupport.playAd(rain, false);
        assertEquals(rain.getString(R.string.ad_not_completed_yet), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rain.findViewById(R.id.start_layout).getVisibility());
        assertEquals(null, Flow.nextIntent());
    }
}
