/*
 * Tests the treasure screen under Robolectric: starting a timed hunt, finishing it by moving the
 * server clock, claiming and doubling its coins through a video ad, refusing a second hunt while
 * one runs, and claiming a surprise card. setUp keeps the GameServer so a test can shift its
 * clock, and keeps the player's UserState to seed works and read coins and events. openTreasure
 * goes from the farm to TreasureActivity and hands back the activity only after the list is
 * filled, and work, shows and prize read its rows and reward dialog.
 */
package com.beltavik.richman.cn.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.beltavik.richman.cn.AdTestSupport;
import com.beltavik.richman.cn.FarmFlow;
import com.beltavik.richman.cn.Flow;
import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.TestServer;
import com.beltavik.richman.cn.common.reward.RewardDialogFragment;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.util.function.Function;

import gameserver.GameServer;
import gameserver.UserState;
import treasure.work.list.WorkViewHolder;

@RunWith(RobolectricTestRunner.class)
public class TreasureTest {
    /**
     * Kept so a test can replace its clock and so move server time forward.
     */
    private GameServer server;
    private UserState player;

    @Before
    public void setUp() {
        Flow.freshInstall();
        server = TestServer.start();
        HSApplication.a(device -> player = server.addUser(device));
    }

    private TreasureActivity openTreasure() {
        // Clicks the treasure control on the signed-in farm activity; Flow.next then takes the
        // TreasureActivity started by that click.
        FarmFlow.signIn().get().findViewById(R.id.farm_treasure).performClick();
        TreasureActivity treasure = Flow.next(TreasureActivity.class);
        // The list holds 5 works, and a holder at position 1 must be bound before the rows are
        // read.
        FarmFlow.run(() -> treasure.adapter.getItemCount() == 5 && work(treasure, 1) != null);
        return treasure;
    }

    private static WorkViewHolder work(TreasureActivity treasure, int position) {
        // Gives null for a position whose holder is not laid out, which shows checks against.
        return (WorkViewHolder) treasure.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** The work at the position shows the given part (claim, progress or finished layout). */
    private static boolean shows(TreasureActivity treasure, int position, Function<WorkViewHolder, View> part) {
        WorkViewHolder work = work(treasure, position);
        // False while the holder is missing, so a shows condition can be retried until the row has
        // been bound.
        return work != null && part.apply(work).getVisibility() == View.VISIBLE;
    }

    private static RewardDialogFragment prize(FragmentManager manager) {
        FarmFlow.run(() -> manager.findFragmentByTag("RewardDialogFragment") != null
                && manager.findFragmentByTag("RewardDialogFragment").isResumed());
        return (RewardDialogFragment) manager.findFragmentByTag("RewardDialogFragment");
    }

    @Test
    public void aHuntIsStartedAndItsTreasureClaimedAndDoubledWhenDone() {
        // The first work is set to a short work time so the clock shift below can finish it.
        player.works.get(0).need_work_time = 2;
        TreasureActivity treasure = openTreasure();
        assertEquals("商场", work(treasure, 0).nameView.getText().toString());
        assertEquals("10分钟", work(treasure, 1).timeView.getText().toString());
        work(treasure, 0).claimLayout.performClick();
        FarmFlow.run(() -> shows(treasure, 0, w -> w.progressLayout));
        // Starting the hunt leaves 2 remaining runs of the first work on the server.
        assertEquals(2, player.works.get(0).remain_times);
        // The server clock moves 3 seconds ahead for the finish check, and Flow.elapse moves the
        // app's own time 5 seconds so the row can refresh.
        server.clock = Clock.offset(server.clock, Duration.ofSeconds(3));
        Flow.elapse(Duration.ofSeconds(5));
        FarmFlow.run(() -> shows(treasure, 0, w -> w.finishedLayout));
        int coins = player.coins;
        work(treasure, 0).finishedLayout.performClick();
        RewardDialogFragment prize = prize(treasure.getSupportFragmentManager());
        assertEquals("300", prize.rewardValueText.getText().toString());
        // The hunt pays 300, so 500 coins before the claim become 800.
        assertEquals(coins + 300, player.coins);
        assertTrue(prize.doubleButtonImage.isShown());
        prize.doubleButtonImage.performClick();
        FarmFlow.run(() -> shadowOf(treasure).peekNextStartedActivity() != null);
        AdTestSupport.playAd(treasure, true);
        // The reward event, looked up by the dialog's eventId, is marked doubled once the ad has
        // played.
        FarmFlow.run(() -> player.events.get(prize.eventId).doubled);
        // Doubling adds the 300 again: 300 + 300 = 600 above the balance read before the claim.
        assertEquals(coins + 600, player.coins);
        // After the claim, the first work shows its claim layout again.
        FarmFlow.run(() -> shows(treasure, 0, w -> w.claimLayout));
    }

    @Test
    public void aLockedWorkSaysWhy() {
        player.highestLevel = 6;
        TreasureActivity treasure = openTreasure();
        // Starting the first work makes the adapter report a running work.
        work(treasure, 0).claimLayout.performClick();
        FarmFlow.run(() -> treasure.adapter.hasRunningWork && shows(treasure, 1, w -> w.claimLayout));
        work(treasure, 1).claimLayout.performClick();
        // While a work is running, another start gives the ongoing-work toast.
        assertEquals(treasure.getString(R.string.treasure_work_disable_for_ongoing), ShadowToast.getTextOfLatestToast());
        // startedAt of 0 shows the server never started the second work.
        assertEquals(0, player.works.get(1).startedAt);
    }

    @Test
    public void aSurpriseCardIsClaimed() {
        TreasureActivity treasure = openTreasure();
        // The first surprise view must exist and show its image before it is clicked.
        FarmFlow.run(() -> treasure.surpriseViews.get(0) != null
                && treasure.surpriseViews.get(0).getView().getImageView().getVisibility() == View.VISIBLE);
        View card = treasure.surpriseViews.get(0).getView().getImageView();
        int coins = player.coins;
        card.performClick();
        RewardDialogFragment prize = prize(treasure.getSupportFragmentManager());
        assertEquals("200", prize.rewardValueText.getText().toString());
        assertEquals(coins + 200, player.coins);
        // The claimed card is removed from the player's surprises on the server, and its view goes
        // GONE.
        assertTrue(player.surprises.isEmpty());
        assertEquals(View.GONE, card.getVisibility());
    }
}
