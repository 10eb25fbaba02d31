/*
 * Robolectric tests of the farm screen after sign-in: the coins shown, logout, account
 * cancellation, doubling a reward by video, coin earning animations and retrying a failed load.
 * setUp makes a fresh install, starts the game server and registers a user for this device. Tests
 * change that user's server-side UserState directly and read its events to check what the server
 * recorded. Every test signs in through LoginActivity, as the player does, before acting.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.common.http.api.bean.CheckInStatusAndRewardBean;
import com.beltavik.richman.cn.common.reward.RewardDialogFragment;
import com.beltavik.richman.cn.common.reward.UnFarmRewardDialog;
import com.beltavik.richman.cn.farm.NetworkErrorDialogFragment;
import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.beltavik.richman.cn.login.LoginActivity;
import com.beltavik.richman.cn.login.LogoutDialogFragment;
import com.beltavik.richman.cn.login.UnregisterDialogFragment;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.api.ApiService;
import app.earning.anim.EarningAnimationView;
import app.earning.anim.RewardType;
import app.farm.PageTracker;
import gameserver.GameServer;
import gameserver.UserState;

@RunWith(RobolectricTestRunner.class)
public class FarmTest {
    private GameServer server;
    private UserState player;

    @Before
    public void setUp() {
        // Must come first, so the app's singletons use this test's preferences and no token from
        // an earlier test survives.
        Flow.freshInstall();
        server = TestServer.start();
        // The lambda adds a server user for the device it receives and keeps it as player; the
        // coins set next are what sign-in must show.
        HSApplication.a(device -> player = server.addUser(device));
        player.coins = 4321;
    }

    /** Signs in from the login screen, as the player does, and returns the farm it opens. */
    private PigFarmActivity signIn() {
        LoginActivity login = Flow.launch(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        // One frame lets the login click take effect before the screen is checked for finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertTrue(login.isFinishing());
        PigFarmActivity farm = Flow.next(PigFarmActivity.class);
        // The coin counter has text only after the farm's server load has arrived.
        TestServer.idleUntil(() -> farm.coinText.getText().length() > 0);
        return farm;
    }

    @Test
    public void signingInOpensTheFarmWithTheServersCoins() {
        PigFarmActivity farm = signIn();
        assertEquals(player.token, ApiService.getInstance().getUserToken());
        assertTrue(LoginActivity.hasEverLoggedIn());
        assertEquals(String.valueOf(player.coins), farm.coinText.getText().toString());
        assertEquals("1.00k", farm.pigValueText.getText().toString());
    }

    @Test
    public void logoutReturnsToLogin() {
        PigFarmActivity farm = signIn();
        LogoutDialogFragment dialog = LogoutDialogFragment.showLogoutDialog(farm.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        dialog.getView().findViewById(R.id.logoutBtnView).performClick();
        // The token is cleared as part of the click, so it is checked without waiting.
        assertEquals("", ApiService.getInstance().getUserToken());
        Flow.next(LoginActivity.class);
    }

    @Test
    public void cancellingTheAccountRemovesItAndReturnsToLogin() {
        PigFarmActivity farm = signIn();
        UnregisterDialogFragment dialog = UnregisterDialogFragment.showUnregisterDialog(farm.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        dialog.getView().findViewById(R.id.unregister_confirm).performClick();
        // Cancelling goes through the server, so the test waits for the token to clear before
        // checking that the user is gone from the server.
        TestServer.idleUntil(() -> ApiService.getInstance().getUserToken().isEmpty());
        assertNull(server.userByUid(player.uid));
        Flow.next(LoginActivity.class);
    }

    @Test
    public void rewardIsDoubledAfterItsVideo() {
        RewardDialogFragment dialog = playRewardVideo(true);
        TestServer.idleUntil(() -> player.events.get(dialog.eventId).doubled);
        // The shown value must be twice the integer reward; a reward of 30 would show "60".
        assertEquals(String.valueOf(2 * (int) dialog.rewardValue), dialog.rewardValueText.getText().toString());
    }

    @Test
    public void aVideoLeftEarlyDoublesNothing() {
        RewardDialogFragment dialog = playRewardVideo(false);
        // An ad left early gives a no-reward toast, leaves the event undoubled and keeps the
        // single value shown.
        TestServer.idleUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.ad_no_reward).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(player.events.get(dialog.eventId).doubled);
        assertEquals(String.valueOf((int) dialog.rewardValue), dialog.rewardValueText.getText().toString());
    }

    /** Today's check-in reward in a reward dialog over the farm; its double button's video played. */
    private RewardDialogFragment playRewardVideo(boolean toEnd) {
        PigFarmActivity farm = signIn();
        // Today's check-in is fetched from the server so that the dialog carries a real event id,
        // which the callers look up in player.events.
        CheckInStatusAndRewardBean.DataBean checkIn = TestServer.<CheckInStatusAndRewardBean>call(ApiService.getInstance()::fetchCheckInStatus).data.getData();
        RewardDialogFragment dialog = UnFarmRewardDialog.newInstance(farm.getSupportFragmentManager(), checkIn.getEvent_id(), 1, checkIn.getReward_value(), 26, 0, player.coins);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(String.valueOf((int) checkIn.getReward_value()), dialog.rewardValueText.getText().toString());
        assertTrue(dialog.doubleButtonImage.isShown());
        dialog.doubleButtonImage.performClick();
        // The double tap starts the ad activity asynchronously; playAd plays it to the end or
        // leaves early, according to toEnd.
        TestServer.idleUntil(() -> shadowOf(farm).peekNextStartedActivity() != null);
        AdTestSupport.playAd(farm, toEnd);
        return dialog;
    }

    @Test
    public void coinsFlyToTheCounterWhenAnotherPageAddsThem() {
        PigFarmActivity farm = signIn();
        // The counter updates at once, and a flying-coin view is added to the farm root and
        // removed once three seconds of animation have run.
        PageTracker.updateCoin(5000, true);
        assertEquals("5000", farm.coinText.getText().toString());
        assertTrue(hasEarningView(farm.farmRoot));
        Flow.elapse(Duration.ofSeconds(3));
        assertFalse(hasEarningView(farm.farmRoot));
    }

    @Test
    public void earningInADialogCountsTheAmountUp() {
        PigFarmActivity farm = signIn();
        LogoutDialogFragment dialog = LogoutDialogFragment.showLogoutDialog(farm.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        TextView target = dialog.getView().findViewById(R.id.logoutBtnView);
        // The expected 150 is the 100 and 50 passed here added together, reached once the count-up
        // finishes.
        dialog.earningAnimator.startEarningFromView(R.drawable.icon_coin, target, target, RewardType.COIN, 100, 50);
        Flow.elapse(Duration.ofSeconds(3));
        assertEquals("150", target.getText().toString());
        assertFalse(dialog.earningAnimator.isEarningRunning());
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        PigFarmActivity farm = signIn();
        TestServer.whileDown(() -> {
            // While the server is down, the reload fails and the network error dialog is shown.
            farm.loadFarm();
            TestServer.idleUntil(() -> farm.getSupportFragmentManager().findFragmentByTag("NetworkErrorDialogFragment") != null);
        });
        // Changed after the failure, so that only a successful retry can show 99 instead of the
        // earlier 4321.
        player.coins = 99;
        DialogFragment dialog = (DialogFragment) farm.getSupportFragmentManager().findFragmentByTag("NetworkErrorDialogFragment");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        dialog.getView().findViewById(R.id.network_error_retry).performClick();
        TestServer.idleUntil(() -> "99".equals(farm.coinText.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // A successful retry must also dismiss the error dialog.
        assertNull(farm.getSupportFragmentManager().findFragmentByTag("NetworkErrorDialogFragment"));
    }

    private static boolean hasEarningView(android.view.ViewGroup root) {
        // Only direct children of the root are checked, not nested views.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof EarningAnimationView) {
                return true;
            }
        }
        return false;
    }
}
