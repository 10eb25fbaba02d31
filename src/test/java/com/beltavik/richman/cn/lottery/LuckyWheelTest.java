/*
 * Tests the daily lucky wheel, both on its own screen opened from the farm and in the dialog shown
 * over the farm, against the local GameServer. setUp resets the install, starts the server, keeps
 * the server-side state of the user it adds, and replaces the server's Random so every draw
 * returns drawnPlace. The tests check that a spin credits the drawn prize on the server and on
 * screen, and whether doubling is offered. They also cover a draw made while the server is down,
 * spins that need a video first, a video left early, running out of spins, the reset countdown,
 * the once-a-day popup and the ad shown on leaving the wheel screen.
 */
package com.beltavik.richman.cn.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import app.util.AppTimeStore;
import app.util.DateUtils;
import gameserver.GameServer;
import gameserver.UserState;
import net.vallara.ads.PlaceholderAdActivity;

@RunWith(RobolectricTestRunner.class)
public class LuckyWheelTest {
    /**
     * Server-side state of the signed-in user, read directly to check coins and the daily "wheel"
     * count.
     */
    private UserState player;
    /**
     * Kept as a controller so tests can drive the farm's lifecycle through pause, stop, start and
     * resume.
     */
    private ActivityController<PigFarmActivity> farm;
    /**
     * A new test object starts this at 0 for each test.
     */
    private int drawnPlace;

    @Before
    public void setUp() {
        Flow.freshInstall();
        GameServer server = TestServer.start();
        // The lambda stores the UserState the server adds for the device, so the tests can read it
        // later.
        HSApplication.a(device -> player = server.addUser(device));
        // the wheel's draw lands on drawnPlace: the first place (500 coins) unless a test says otherwise
        server.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return drawnPlace;
            }
        };
    }

    private LotteryWheelActivity openWheel() {
        farm = FarmFlow.signIn();
        farm.get().findViewById(R.id.farm_lottery_wheel).performClick();
        // Flow.next hands back the activity that the farm's click started.
        return Flow.next(LotteryWheelActivity.class);
    }

    private LotteryDialog openDialog() {
        farm = FarmFlow.signIn();
        farm.get().findViewById(R.id.farm_lottery_dialog).performClick();
        // One frame commits the dialog's fragment transaction before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return (LotteryDialog) farm.get().getSupportFragmentManager().findFragmentByTag("LotteryDialog");
    }

    private static String text(Fragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private static RewardDialogFragment prize(android.support.v4.app.FragmentManager manager) {
        // The test waits for the fragment to be resumed, not just added, so its views exist before
        // they are read.
        FarmFlow.run(() -> manager.findFragmentByTag("RewardDialogFragment") != null
                && manager.findFragmentByTag("RewardDialogFragment").isResumed());
        return (RewardDialogFragment) manager.findFragmentByTag("RewardDialogFragment");
    }

    @Test
    public void aSpinOnTheWheelScreenAddsTheDrawnPrize() {
        LotteryWheelActivity wheel = openWheel();
        // Coins are read after sign-in, so the later check measures only the spin's prize.
        int coins = player.coins;
        // The spin button is pressed only once the server's count of 10 has reached the screen.
        FarmFlow.run(() -> "剩余10次".equals(wheel.spinView.remainingText.getText().toString()));
        wheel.spinView.bladeFlash.performClick();
        RewardDialogFragment prize = prize(wheel.getSupportFragmentManager());
        assertEquals("500", prize.rewardValueText.getText().toString());
        // The prize is credited on the server, not only in the dialog.
        assertEquals(coins + 500, player.coins);
        // The 500 prize offers doubling, unlike the 5000 prize in the next test.
        assertTrue(prize.doubleButtonImage.isShown());
        assertEquals("剩余9次", wheel.spinView.remainingText.getText().toString());
    }

    @Test
    public void aSpinInTheWheelDialogAddsTheDrawnPrizeAndAJackpotAboveTheDoubleLimitCannotBeDoubled() {
        // Place 6 draws the 5000 prize.
        drawnPlace = 6;
        LotteryDialog dialog = openDialog();
        int coins = player.coins;
        FarmFlow.run(() -> "10".equals(text(dialog, R.id.last_times_text)));
        dialog.getView().findViewById(R.id.start_btn).performClick();
        // The dialog's prize is a child fragment, so it is found through the child fragment
        // manager rather than the activity's.
        RewardDialogFragment prize = prize(dialog.getChildFragmentManager());
        assertEquals("5000", prize.rewardValueText.getText().toString());
        assertEquals(coins + 5000, player.coins);
        assertFalse(prize.doubleButtonImage.isShown());
        assertEquals("9", text(dialog, R.id.last_times_text));
    }

    @Test
    public void aDrawTheServerMissesAfterAPrizeShowsNoPrize() {
        LotteryDialog dialog = openDialog();
        FarmFlow.run(() -> "10".equals(text(dialog, R.id.last_times_text)));
        // The first spin succeeds, and its prize dialog is closed and fully removed, so the final
        // null check concerns only the second spin.
        dialog.getView().findViewById(R.id.start_btn).performClick();
        prize(dialog.getChildFragmentManager()).closeButton.performClick();
        FarmFlow.run(() -> dialog.getChildFragmentManager().findFragmentByTag("RewardDialogFragment") == null);
        // Clearing earlier toasts makes the count below react only to the failing spin.
        ShadowToast.reset();
        // The server is back up only after the failure toast appears, so the request fails while
        // it is down.
        TestServer.whileDown(() -> {
            dialog.getView().findViewById(R.id.start_btn).performClick();
            FarmFlow.run(() -> ShadowToast.shownToastCount() > 0);
        });
        // Five seconds of app time give any delayed result or animation time to finish before
        // checking that no prize appeared.
        Flow.elapse(Duration.ofSeconds(5));
        assertNull(dialog.getChildFragmentManager().findFragmentByTag("RewardDialogFragment"));
    }

    @Test
    public void aSpinThatNeedsAVideoPlaysItFirst() {
        // With 7 spins left, the test shows that a spin first starts the video activity.
        player.daily.put("wheel", 7);
        LotteryDialog dialog = openDialog();
        FarmFlow.run(() -> "7".equals(text(dialog, R.id.last_times_text)));
        dialog.getView().findViewById(R.id.start_btn).performClick();
        // The count is still 7 once the video starts, so no spin is charged before the video.
        TestServer.idleUntil(() -> shadowOf(farm.get()).peekNextStartedActivity() != null);
        assertEquals(7, (int) player.daily.get("wheel"));
        // The farm is paused while the video plays and resumed afterward, as when the user leaves
        // and returns. Passing true plays the video through; the next test passes false to leave
        // early.
        farm.pause();
        AdTestSupport.playAd(farm.get(), true);
        farm.resume();
        prize(dialog.getChildFragmentManager());
        // One spin is charged only once the video has been watched.
        assertEquals(6, (int) player.daily.get("wheel"));
        assertEquals(View.VISIBLE, dialog.rootLayout.getVisibility());
    }

    @Test
    public void aVideoLeftEarlySpinsNothing() {
        player.daily.put("wheel", 7);
        LotteryWheelActivity wheel = openWheel();
        // Waits until the wheel has loaded its remaining count of 7.
        FarmFlow.run(() -> wheel.remainingTimes == 7);
        wheel.spinView.bladeFlash.performClick();
        assertEquals("正在加载视频", ShadowToast.getTextOfLatestToast());
        TestServer.idleUntil(() -> shadowOf(wheel).peekNextStartedActivity() != null);
        AdTestSupport.playAd(wheel, false);
        // Leaving the video early replaces the loading toast with the ad error toast.
        assertEquals(wheel.getString(R.string.ad_show_error_toast), ShadowToast.getTextOfLatestToast());
        // Even after five more seconds, no spin is charged and the wheel does not turn.
        Flow.elapse(Duration.ofSeconds(5));
        assertEquals(7, (int) player.daily.get("wheel"));
        assertFalse(wheel.spinView.isSpinning());
    }

    @Test
    public void outOfSpinsTheWheelSaysSo() {
        player.daily.put("wheel", 0);
        LotteryWheelActivity wheel = openWheel();
        FarmFlow.run(() -> wheel.remainingTimes == 0);
        // With 0 spins left, a click only toasts and never starts the wheel.
        wheel.spinView.bladeFlash.performClick();
        assertEquals("今天的抽奖次数已用完", ShadowToast.getTextOfLatestToast());
        assertFalse(wheel.spinView.isSpinning());
    }

    @Test
    public void theCountdownToTheNextResetCounts() {
        // With 0 spins, the dialog shows the countdown to the next reset in place of the times
        // left.
        player.daily.put("wheel", 0);
        LotteryDialog dialog = openDialog();
        CounterTimeTextView countdown = dialog.getView().findViewById(R.id.next_time_text);
        // the groups show the countdown and hide the times left at a later layout
        View timesLeft = dialog.getView().findViewById(R.id.last_times_text);
        FarmFlow.run(() -> countdown.getText().length() > 0 && countdown.getVisibility() == View.VISIBLE
                && timesLeft.getVisibility() == View.GONE);
        // The final argument of 1 allows one second of slack, since a tick may land on either side
        // of the elapsed three seconds.
        int before = seconds(countdown);
        Flow.elapse(Duration.ofSeconds(3));
        assertEquals(before - 3, seconds(countdown), 1);
        // stopped with the farm, and counting again from the clock when it comes back
        farm.pause().stop();
        assertFalse(countdown.isRunning());
        farm.start().resume();
        assertTrue(countdown.isRunning());
        assertTrue(seconds(countdown) > 0);
    }

    private static int seconds(TextView clock) {
        // Parses "H:M:S" text into seconds; for example, "01:02:03" gives 3723. Text without three
        // parts throws.
        String[] hms = clock.getText().toString().split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    @Test
    public void theWheelPopsUpByItselfOnceADay() {
        // The popup variation is switched on before sign-in so the dialog can open by itself.
        FarmFlow.setVariation("topic-7m305nvt6", "popup_enabled", true);
        farm = FarmFlow.signIn();
        FarmFlow.run(() -> farm.get().getSupportFragmentManager().findFragmentByTag("LotteryDialog") != null);
        // The auto-show time saved today is what keeps the popup from returning the same day.
        assertTrue(DateUtils.isSameDay(AppTimeStore.getLastAutoShowTime(), System.currentTimeMillis()));
        ((LotteryDialog) farm.get().getSupportFragmentManager().findFragmentByTag("LotteryDialog")).dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // Refreshing the farm's status again opens no second popup, even after two seconds.
        farm.get().refreshStatus();
        Flow.elapse(Duration.ofSeconds(2));
        assertNull(farm.get().getSupportFragmentManager().findFragmentByTag("LotteryDialog"));
    }

    @Test
    public void leavingTheWheelScreenShowsTheBackAd() {
        FarmFlow.setVariation("topic-7g2wzabcs", "ad_switch", true);
        farm = FarmFlow.signIn();
        farm.get().findViewById(R.id.farm_lottery_wheel).performClick();
        // The wheel is built from the intent the farm sent, so the test holds its controller and
        // can destroy it.
        ActivityController<LotteryWheelActivity> wheel = Robolectric.buildActivity(LotteryWheelActivity.class, Flow.nextIntent()).setup();
        FarmFlow.run(() -> wheel.get().remainingTimes == 10);
        wheel.get().onBackPressed();
        // The back ad is started by the farm, so it is checked only after the wheel is fully torn
        // down.
        wheel.pause().stop().destroy();
        TestServer.idleUntil(() -> shadowOf(farm.get()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, unlike peekNextStartedActivity
        // used just above.
        assertEquals(PlaceholderAdActivity.class.getName(), shadowOf(farm.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
