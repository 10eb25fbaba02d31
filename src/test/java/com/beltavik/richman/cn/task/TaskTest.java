/*
 * Drives the farm screen's task and level dialogs under Robolectric against a test game server,
 * then checks both the views and the server-side UserState of the signed-in player. setUp
 * registers a fresh user and keeps its UserState in player. Each test changes fields of player
 * before calling open, so the screen is built from those values. open signs in, stores the
 * activity in farm and clicks a control, after which prize, row and the FarmFlow.run and
 * TestServer.idleUntil conditions are used to follow the dialogs and read the coin balance back
 * from player.
 */
package com.beltavik.richman.cn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.AdTestSupport;
import com.beltavik.richman.cn.FarmFlow;
import com.beltavik.richman.cn.Flow;
import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.TestServer;
import com.beltavik.richman.cn.common.reward.RewardDialogFragment;
import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.UserState;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * The server's record of this device's user; tests write task and level fields into it and
     * read coins and statuses back from it.
     */
    private UserState player;
    /**
     * Assigned only by open, so it stays null until a test has called open.
     */
    private PigFarmActivity farm;

    @Before
    public void setUp() {
        Flow.freshInstall();
        // player is assigned inside the callback given to HSApplication.a, so it holds a value
        // only once that callback has run.
        HSApplication.a(device -> player = TestServer.start().addUser(device));
    }

    /**
     * Signs in, clicks the control on the farm activity and returns the fragment that then carries
     * the tag, or null if none does.
     */
    private <T> T open(int control, String tag) {
        farm = FarmFlow.signIn().get();
        farm.findViewById(control).performClick();
        // Fragment transactions are committed asynchronously on the main looper, so the looper is
        // idled for 16 ms to let the work posted by the click run before the tag lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // The cast to T is unchecked, so a fragment of another type fails with ClassCastException
        // at the caller's assignment rather than here.
        @SuppressWarnings("unchecked")
        T dialog = (T) farm.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog;
    }

    private static RewardDialogFragment prize(FragmentManager manager) {
        // Both a present and a resumed RewardDialogFragment are required, so a dialog that is only
        // added but not yet resumed does not count.
        FarmFlow.run(() -> manager.findFragmentByTag("RewardDialogFragment") != null
                && manager.findFragmentByTag("RewardDialogFragment").isResumed());
        return (RewardDialogFragment) manager.findFragmentByTag("RewardDialogFragment");
    }

    /** The row of the list that shows the given text. */
    private static View row(RecyclerView list, int textId, String text) {
        // Only children currently laid out in the list are searched, not every adapter item, so a
        // row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is assumed to contain a view with textId; a child without one gives a
            // NullPointerException on the next line.
            TextView view = list.getChildAt(i).findViewById(textId);
            if (text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void todaysCheckInIsClaimedAndDoubledOnce() {
        // Opening the task dialog also brings up the check-in RewardDialogFragment, which prize
        // returns below without any further click.
        TaskDialogFragment tasks = open(R.id.farm_tasks, "TaskDialogFragment");
        // Coins are read after the check-in so that later asserts measure only the doubling.
        int coins = player.coins;
        RewardDialogFragment checkIn = prize(farm.getSupportFragmentManager());
        assertEquals("500", checkIn.rewardValueText.getText().toString());
        // The dialog's total matches the balance the server held when the dialog opened.
        assertEquals(coins, checkIn.totalCoin);
        assertEquals("已签到", ((TextView) tasks.checkInDayViews[0].findViewById(R.id.day_text)).getText().toString());
        checkIn.dismissAllowingStateLoss();
        // The looper is idled so the dismissal is processed before the double button is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        tasks.doubleButton.performClick();
        // Doubling starts an activity for the ad, and playAd is given the started activity only
        // after it exists.
        TestServer.idleUntil(() -> shadowOf(farm).peekNextStartedActivity() != null);
        AdTestSupport.playAd(farm, true);
        FarmFlow.run(() -> "奖励翻倍成功".equals(ShadowToast.getTextOfLatestToast()));
        // The doubling adds the 500 of the check-in once more, so a balance of 1000 before it
        // becomes 1500.
        assertEquals(coins + 500, player.coins);
        // The listener is removed after one doubling, which keeps a second click from doubling
        // again.
        assertFalse(tasks.doubleButton.hasOnClickListeners());
    }

    @Test
    public void aTasksProgressShowsAndAFinishedTasksRewardIsClaimed() {
        UserState.Task finished = player.dailyTasks.get(0);
        // Marking the first daily task as done with status 2 makes its row offer a claim.
        finished.finished_times = finished.require_times;
        finished.status = 2;
        // Three of the five spins required by the third daily task, which the row shows as "3/5".
        player.dailyTasks.get(2).finished_times = 3;
        TaskDialogFragment tasks = open(R.id.farm_tasks, "TaskDialogFragment");
        // The check-in dialog comes up first, so it is waited for before the list is searched.
        prize(farm.getSupportFragmentManager());
        FarmFlow.run(() -> row(tasks.dailyTaskList, R.id.progressTitleText, "幸运转盘抽奖5次") != null);
        View spins = row(tasks.dailyTaskList, R.id.progressTitleText, "幸运转盘抽奖5次");
        assertEquals("3/5", ((TextView) spins.findViewById(R.id.progressText)).getText().toString());
        View done = row(tasks.dailyTaskList, R.id.progressTitleText, finished.name);
        int coins = player.coins;
        done.findViewById(R.id.claimButton).performClick();
        // Status 3 on the server and a visible doneView together mark the reward as claimed.
        FarmFlow.run(() -> finished.status == 3 && done.findViewById(R.id.doneView).getVisibility() == View.VISIBLE);
        // The finished task pays 600, so 1000 coins before the claim become 1600.
        assertEquals(coins + 600, player.coins);
        assertEquals("600", prize(farm.getSupportFragmentManager()).rewardValueText.getText().toString());
    }

    @Test
    public void aReachedLevelsRewardIsClaimedAfterItsVideo() {
        // Setting the highest level to 5 before opening makes the level-5 row claimable.
        player.highestLevel = 5;
        LevelDialogFragment levels = open(R.id.farm_levels, "LevelDialogFragment");
        RecyclerView list = levels.getView().findViewById(R.id.recycler);
        FarmFlow.run(() -> row(list, R.id.countText, "5级") != null);
        View level5 = row(list, R.id.countText, "5级");
        int coins = player.coins;
        level5.findViewById(R.id.claimButton).performClick();
        // The claim shows a video ad first; the reward is granted only after playAd finishes it.
        TestServer.idleUntil(() -> shadowOf(farm).peekNextStartedActivity() != null);
        AdTestSupport.playAd(farm, true);
        RewardDialogFragment reward = prize(farm.getSupportFragmentManager());
        assertEquals("1000", reward.rewardValueText.getText().toString());
        // Claiming level 5 sets the first game task to status 3 on the server.
        FarmFlow.run(() -> player.gameTasks.get(0).status == 3);
        assertEquals(coins + 1000, player.coins);
        assertEquals(View.VISIBLE, level5.findViewById(R.id.doneView).getVisibility());
    }
}
