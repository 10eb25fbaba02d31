/*
 * Robolectric tests that sign a freshly installed player in against a local game server, open the
 * profile from the farm, and drive its screens: wallet, withdraw and its history, invites,
 * settings, feedback and the share dialog. Each test seeds the server-side UserState, clicks
 * views, then waits with TestServer.idleUntil for the server's answer to show, checking both the
 * screen and the server record. The private helpers chain: profile signs in and opens the profile,
 * withdraw builds on it, and choose and tapWithdrawUntilToast act on that screen. Log and toast
 * state are reset so assertions see only the current step.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.beltavik.richman.cn.feedback.FeedbackActivity;
import com.beltavik.richman.cn.login.LoginActivity;
import com.beltavik.richman.cn.profile.InvitationCodeActivity;
import com.beltavik.richman.cn.profile.InviteActivity;
import com.beltavik.richman.cn.profile.ProfileActivity;
import com.beltavik.richman.cn.profile.ReturnCoinDialogFragment;
import com.beltavik.richman.cn.profile.SettingsActivity;
import com.beltavik.richman.cn.profile.SettingsBindAccountActivity;
import com.beltavik.richman.cn.profile.SettingsModifyInfoActivity;
import com.beltavik.richman.cn.profile.ShareRewardsDialogFragment;
import com.beltavik.richman.cn.profile.WalletActivity;
import com.beltavik.richman.cn.profile.WithdrawActivity;
import com.beltavik.richman.cn.profile.WithdrawHistoryActivity;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config2.ConfigBackup;
import app.history.ListItem;
import app.ui.RewardItemFactory;
import gameserver.FeedbackRoutes;
import gameserver.GameServer;
import gameserver.UserState;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Local game server, started anew for each test in setUp.
     */
    private GameServer server;
    /**
     * Server-side record for this install's user, set by the callback in setUp; tests write its
     * fields directly to seed coins, levels, wallet rows and withdraw records.
     */
    private UserState player;

    @Before
    public void setUp() {
        Flow.freshInstall();
        server = TestServer.start();
        HSApplication.a(device -> player = server.addUser(device));
        // Cleared so that logged() only sees ShareHelper lines written during this test.
        ShadowLog.clear();
    }

    /** Signs in, and opens the profile from the farm's control once it shows the server's answers. */
    private ProfileActivity profile(int coins, int level, boolean shareRewarded) {
        LoginActivity login = Flow.launch(LoginActivity.class);
        // The seeds are written after the login screen is up but before the login click, so the
        // requests that click starts read these values.
        player.coins = coins;
        player.highestLevel = level;
        player.shareRewarded = shareRewarded;
        login.findViewById(R.id.btn_login).performClick();
        // One 16 ms frame runs the click's posted work so the farm gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        PigFarmActivity farm = Flow.next(PigFarmActivity.class);
        // Waits for the coin text and for a saved backup config, so the profile opens with both
        // already in place.
        TestServer.idleUntil(() -> farm.coinText.getText().length() > 0 && ConfigBackup.loadBackupConfig() != null);
        farm.findViewById(R.id.farm_profile).performClick();
        ProfileActivity profile = Flow.next(ProfileActivity.class);
        // pigCoin matching the seeded coins shows the profile has applied the server's answer, not
        // just the name.
        TestServer.idleUntil(() -> text(profile, R.id.user_name_text_view).length() > 0 && profile.pigCoin == coins);
        return profile;
    }

    /**
     * Casts to TextView, so an id naming another kind of view throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Formats an app string resource with args, so expectations follow the resource text.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Advances the paused main looper by one 16 ms frame so posted layout, fragment and
     * RecyclerView work runs before views are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Exact match on "share " plus the text, so any extra or missing character in the shared
     * message fails it.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("ShareHelper").stream().anyMatch(l -> l.msg.equals("share " + text));
    }

    @Test
    public void profileShowsTheServersAccountAndCopiesTheInviteCode() {
        // The asserted figures fit 10000 coins per money unit: 45678 / 10000 = 4.5678, shown
        // rounded as 4.57.
        ProfileActivity profile = profile(45678, 1, true);
        assertEquals(player.name, text(profile, R.id.user_name_text_view));
        assertEquals(string(R.string.setting_popup_code_prefix) + player.inviteCode, text(profile, R.id.invite_code_text_view));
        assertEquals("45678", text(profile, R.id.coin_count_text_view));
        assertEquals("4.57", text(profile, R.id.money_count_text_view));
        // Tapping the code row copies only the bare code, without the prefix shown on screen, and
        // toasts success.
        profile.findViewById(R.id.invite_code_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(player.inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string(R.string.copy_invite_code_success), ShadowToast.getTextOfLatestToast());
        // The ad area must turn visible and the express ad view must hold a child before the test
        // ends.
        TestServer.idleUntil(() -> profile.adContainer.getVisibility() == View.VISIBLE && profile.expressAdView.getChildCount() > 0);
    }

    @Test
    public void walletListsTheRewardHistory() {
        ProfileActivity profile = profile(1500, 1, true);
        // The two rows are seeded after the profile opened; the wallet screen asks the server for
        // them when it opens.
        UserState.Entry earned = new UserState.Entry();
        earned.name = "签到奖励";
        earned.date = 1700000000L;
        earned.value = 500;
        UserState.Entry spent = new UserState.Entry();
        spent.name = "提现1元";
        spent.date = 1700000100L;
        spent.value = -10000;
        player.wallet.add(earned);
        player.wallet.add(spent);
        profile.findViewById(R.id.wallet_pigcoin).performClick();
        WalletActivity wallet = Flow.next(WalletActivity.class);
        // Waiting on the coin text as well as the item count makes sure both server answers have
        // been applied.
        TestServer.idleUntil(() -> wallet.adapter.getItemCount() == 2 && text(wallet, R.id.wallet_pig_coin_tv).equals("1500"));
        // Lets the RecyclerView bind its rows; without this findViewHolderForAdapterPosition can
        // return null.
        idle();
        // 1500 coins show as red packet 0.15, the same 10000-to-1 ratio as the profile's money
        // figure.
        assertEquals(string(R.string.wallet_red_packet_info, 0.15f), text(wallet, R.id.wallet_red_packet_balance_tv));
        View first = wallet.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        View second = wallet.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("签到奖励", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());
        // Positive values gain a "+" sign; negative ones keep their own minus, as with -10000.
        assertEquals("+500", ((TextView) first.findViewById(R.id.txt_value)).getText().toString());
        assertEquals("-10000", ((TextView) second.findViewById(R.id.txt_value)).getText().toString());
    }

    @Test
    public void appendedRowsAreReportedAsInserted() {
        // Runs without any activity: only the adapter and an observer recording which
        // notifications fire.
        RewardItemFactory adapter = new RewardItemFactory();
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start + "+" + count);
            }
        });
        adapter.addItems(Arrays.asList(new ListItem("a", 0)));
        // The second batch is reported from position 1, the size before it, so each addItems shows
        // as an insert after the existing rows and never as a change.
        adapter.addItems(Arrays.asList(new ListItem("b", 0), new ListItem("c", 0)));
        assertEquals(Arrays.asList("inserted 0+1", "inserted 1+2"), events);
    }

    /** The withdraw screen opened from the profile, once its amounts are shown. */
    private WithdrawActivity withdraw(int coins, int level) {
        ProfileActivity profile = profile(coins, level, true);
        profile.findViewById(R.id.withdraw_layout).performClick();
        WithdrawActivity withdraw = Flow.next(WithdrawActivity.class);
        // The withdraw button turning visible marks that the amounts from the server have been
        // laid out.
        TestServer.idleUntil(() -> withdraw.findViewById(R.id.withdraw).getVisibility() == View.VISIBLE);
        return withdraw;
    }

    /**
     * tier is a zero-based child index in the amounts row, so 2 clicks the third amount's button.
     */
    private static void choose(WithdrawActivity withdraw, int tier) {
        ((ViewGroup) withdraw.findViewById(R.id.moneys)).getChildAt(tier).findViewById(R.id.button_view).performClick();
    }

    /**
     * Toasts are reset first so the wait ends on this tap's toast and not on one from earlier.
     */
    private void tapWithdrawUntilToast(WithdrawActivity withdraw) {
        ShadowToast.reset();
        withdraw.findViewById(R.id.withdraw).performClick();
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void withdrawingAnAllowedAmountMovesCoinsToCash() {
        // With no tier chosen the default amount is taken: 20000 - 17000 = 3000 coins for 0.3
        // cash.
        WithdrawActivity withdraw = withdraw(20000, 1);
        tapWithdrawUntilToast(withdraw);
        assertEquals(string(R.string.withdraw_success), ShadowToast.getTextOfLatestToast());
        assertEquals(17000, player.coins);
        // Compared with a tolerance because cash_num is a double.
        assertEquals(0.3, player.withdraws.get(0).cash_num, 1e-9);
        assertEquals(string(R.string.my_coin, 17000), text(withdraw, R.id.coin));
    }

    @Test
    public void aWithdrawThatDoesNotReachTheServerGivesTheCoinsBack() {
        WithdrawActivity withdraw = withdraw(20000, 1);
        // With the server down the request fails, and the coin text shows the full 20000 again.
        TestServer.whileDown(() -> tapWithdrawUntilToast(withdraw));
        assertEquals(string(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertEquals(string(R.string.my_coin, 20000), text(withdraw, R.id.coin));
    }

    @Test
    public void aRefusedWithdrawShowsTheServersReason() {
        // The server refuses tier 2 for this player; its reason is shown and neither the coins nor
        // the withdraw list change on the server.
        WithdrawActivity withdraw = withdraw(55000, 15);
        choose(withdraw, 2);
        tapWithdrawUntilToast(withdraw);
        assertEquals(string(R.string.coin_not_enough_1), ShadowToast.getTextOfLatestToast());
        assertEquals(55000, player.coins);
        assertTrue(player.withdraws.isEmpty());
    }

    @Test
    public void aWithdrawWithABonusShowsTheReturnedCoins() {
        // Trace: 70000 coins at tier 2 ends at 23000 with 3000 returned, so the tier itself took
        // 70000 - 23000 + 3000 = 50000.
        WithdrawActivity withdraw = withdraw(70000, 15);
        choose(withdraw, 2);
        withdraw.findViewById(R.id.withdraw).performClick();
        // The bonus dialog is added by tag after the server answers; idle() then lets its view be
        // created before it is read.
        TestServer.idleUntil(() -> withdraw.getSupportFragmentManager().findFragmentByTag("ReturnCoinDialogFragment") != null);
        idle();
        ReturnCoinDialogFragment dialog = (ReturnCoinDialogFragment) withdraw.getSupportFragmentManager().findFragmentByTag("ReturnCoinDialogFragment");
        assertEquals(string(R.string.coin_return_coin_value_format, 3000), ((TextView) dialog.getView().findViewById(R.id.coin_view)).getText().toString());
        dialog.getView().findViewById(R.id.ok_view).performClick();
        // Read right after the dialog's OK click with no idling, so the updated figure is already
        // set by then.
        assertEquals(string(R.string.my_coin, 23000), text(withdraw, R.id.coin));
        assertEquals(23000, player.coins);
    }

    @Test
    public void aLevelGatedAmountWeighsTheFarmsLevel() {
        WithdrawActivity withdraw = withdraw(20000, 5);
        // Tier 1 is gated by farm level: at level 5 the hint is formatted with the current 5 and
        // the needed 8.
        choose(withdraw, 1);
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.limit_layout).getVisibility());
        assertEquals(string(R.string.limit_content, 5, 8), text(withdraw, R.id.limit_hint_content));
        // No wait follows this click, so the level refusal toast is shown at once and the server's
        // withdraw list stays empty.
        withdraw.findViewById(R.id.withdraw).performClick();
        assertEquals(string(R.string.level_insufficient), ShadowToast.getTextOfLatestToast());
        assertTrue(player.withdraws.isEmpty());
    }

    @Test
    public void afterTheOnceOnlyAmountTheNextIsWeighedAtItsOwnCash() {
        WithdrawActivity withdraw = withdraw(18000, 8);
        // The first default withdraw succeeds; the second tap is refused at once with the quota
        // toast, again without waiting for the server.
        tapWithdrawUntilToast(withdraw);
        assertEquals(string(R.string.withdraw_success), ShadowToast.getTextOfLatestToast());
        withdraw.findViewById(R.id.withdraw).performClick();
        assertEquals(string(R.string.withdrawal_quota), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawHistoryListsRecordsWithTheirStates() {
        // One record per status code; the expected strings below pair 0, 1, 2 and 7 with audit,
        // success, audit failure and distribute, in that order.
        for (int status : new int[]{0, 1, 2, 7}) {
            UserState.Withdraw record = new UserState.Withdraw();
            record.cash_num = 0.3;
            // A numeric time that the row renders in the dotted form asserted below.
            record.withdraw_time = 20240105;
            record.withdraw_status = status;
            player.withdraws.add(record);
        }
        // Zero coins is enough here because only the history button is used.
        WithdrawActivity withdraw = withdraw(0, 1);
        withdraw.findViewById(R.id.history).performClick();
        WithdrawHistoryActivity history = Flow.next(WithdrawHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.list);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        // Lets the list bind its rows before view holders are looked up.
        idle();
        int[] states = {R.string.app_audit, R.string.app_true_success, R.string.app_audit_failure, R.string.app_distribute};
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(string(states[i]), ((TextView) row.findViewById(R.id.txt_status)).getText().toString());
        }
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The cash amount fills the prize format; the time row is a prefix string joined with the
        // formatted time.
        assertEquals(string(R.string.app_item_money_Prize, 0.3), ((TextView) row.findViewById(R.id.txt_gpPrize)).getText().toString());
        assertEquals(string(R.string.app_item_Execution_time) + "2024.1.5", ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
    }

    @Test
    public void invitingSharesTheCode() {
        ProfileActivity profile = profile(0, 1, true);
        profile.findViewById(R.id.invite_view).performClick();
        InviteActivity invite = Flow.next(InviteActivity.class);
        // The invite screen shows the code behind its own prefix, a different one from the
        // profile's.
        assertEquals(string(R.string.user_center_invite_code_format) + player.inviteCode, text(invite, R.id.invite_code_range_view));
        invite.findViewById(R.id.share_layout).performClick();
        assertTrue(logged("和我一起养猪赚零花钱，填写我的邀请码" + player.inviteCode + "领取奖励！"));
        // Sharing also reaches the server: the wait ends once the daily task with action id 23
        // shows status 2.
        TestServer.idleUntil(() -> player.dailyTasks.stream().anyMatch(t -> t.action_id == 23 && t.status == 2));
    }

    @Test
    public void enteringAnInvitationCode() {
        // A second user on the server supplies a real code to enter.
        UserState friend = server.addUser("friend-device");
        ProfileActivity profile = profile(0, 1, true);
        View entry = profile.findViewById(R.id.invite_tip_view_layout);
        entry.performClick();
        InvitationCodeActivity enter = Flow.next(InvitationCodeActivity.class);
        EditText code = enter.findViewById(R.id.invite_code_text);
        View confirm = enter.findViewById(R.id.confirm_view);

        code.setText("ABC1234");
        // This code leaves confirm disabled, so it never reaches the server.
        assertFalse(confirm.isEnabled());

        code.setText("ZZZZZZZZ");
        // This one enables confirm, but the server refuses it: its reason is toasted and
        // player.invited stays false.
        tapUntilToast(confirm);
        assertEquals(string(R.string.app_Insufficient_conditions), ShadowToast.getTextOfLatestToast());
        assertFalse(player.invited);

        code.setText(friend.inviteCode);
        tapUntilToast(confirm);
        // Success toasts a fixed text and flags both sides: the player as invited and the friend's
        // count at 1.
        assertEquals("填写成功，获得3000金币", ShadowToast.getTextOfLatestToast());
        assertTrue(player.invited);
        assertEquals(1, friend.invitedCount);
        assertTrue(enter.isFinishing());
        // Robolectric does not pass a finished activity's result back to its caller by itself, so
        // the result code is handed to the profile here; that result hides the invite entry.
        shadowOf(profile).receiveResult(new Intent(profile, InvitationCodeActivity.class), shadowOf(enter).getResultCode(), null);
        assertEquals(View.GONE, entry.getVisibility());
    }

    /**
     * Same as tapWithdrawUntilToast for any view: reset toasts, click, then wait for the first
     * one.
     */
    private static void tapUntilToast(View view) {
        ShadowToast.reset();
        view.performClick();
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void settingsOpenBindAccountAndModifyInfo() {
        ProfileActivity profile = profile(0, 1, true);
        profile.findViewById(R.id.settings_image_view).performClick();
        SettingsActivity settings = Flow.next(SettingsActivity.class);
        assertEquals("V1.0", text(settings, R.id.settings_version_tv));

        settings.findViewById(R.id.settings_bind_account_wrapper).performClick();
        SettingsBindAccountActivity bind = Flow.next(SettingsBindAccountActivity.class);
        // The weixin row shows the bound status with no unbind button; the phone row shows unbound
        // with its unbind button visible.
        assertEquals(string(R.string.settings_bind_status), text(bind, R.id.bind_account_weixin_tv));
        assertEquals(View.GONE, bind.findViewById(R.id.bind_account_weixin_unbind_tv).getVisibility());
        assertEquals(string(R.string.bind_unbound), text(bind, R.id.bind_account_phone_tv));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_account_phone_unbind_tv).getVisibility());

        // The settings activity is clicked again directly, after the bind screen was started from
        // it.
        settings.findViewById(R.id.settings_modify_info_wrapper).performClick();
        SettingsModifyInfoActivity modify = Flow.next(SettingsModifyInfoActivity.class);
        assertEquals(player.name, text(modify, R.id.username_tv));
        assertEquals(string(R.string.settings_bind_status), text(modify, R.id.bind_account_weixin_tv));
        // Saving with no edits finishes the screen.
        modify.findViewById(R.id.modify_info_save_tv).performClick();
        assertTrue(modify.isFinishing());
    }

    @Test
    public void feedbackIsSentAndEmptyContentRefused() {
        ProfileActivity profile = profile(0, 1, true);
        profile.findViewById(R.id.settings_image_view).performClick();
        SettingsActivity settings = Flow.next(SettingsActivity.class);
        settings.findViewById(R.id.settings_feedback_wrapper).performClick();
        FeedbackActivity feedback = Flow.next(FeedbackActivity.class);
        assertNotNull(feedback.contentEdit.getTypeface());

        // Empty content is refused with a toast and the screen stays open.
        feedback.submitButton.performClick();
        assertEquals(string(R.string.feedback_input_pls), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        feedback.contentEdit.setText("转盘转不动了");
        // The email is padded with spaces; the server is expected to receive it trimmed.
        feedback.emailEdit.setText(" player@example.com ");
        feedback.submitButton.performClick();
        assertEquals(string(R.string.message_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // FeedbackRoutes.received holds the parsed bodies the server got; the first one is this
        // submission.
        TestServer.idleUntil(() -> !FeedbackRoutes.received.isEmpty());
        assertEquals("转盘转不动了", FeedbackRoutes.received.get(0).get("content").getAsString());
        assertEquals("player@example.com", FeedbackRoutes.received.get(0).get("email").getAsString());
    }

    @Test
    public void theShareRewardsDialogSharesTheCode() {
        // shareRewarded false makes the profile open the share rewards dialog by itself.
        ProfileActivity profile = profile(0, 1, false);
        TestServer.idleUntil(() -> profile.getSupportFragmentManager().findFragmentByTag("ShareRewardsDialogFragment") != null);
        // Lets the dialog's view be created before it is read.
        idle();
        ShareRewardsDialogFragment dialog = (ShareRewardsDialogFragment) profile.getSupportFragmentManager().findFragmentByTag("ShareRewardsDialogFragment");
        View view = dialog.getView();
        assertEquals(player.name, ((TextView) view.findViewById(R.id.username_tv)).getText().toString());
        assertEquals(string(R.string.share_rewards_invite_code_info) + player.inviteCode,
                ((TextView) view.findViewById(R.id.share_rewards_invite_code_tv)).getText().toString());
        assertEquals("2000", ((TextView) view.findViewById(R.id.share_rewards_count_tv)).getText().toString());
        view.findViewById(R.id.share_rewards_share_tv).performClick();
        assertTrue(logged("和我一起养猪赚零花钱，填写我的邀请码" + player.inviteCode + "领取奖励！"));
        // Two simulated seconds after sharing, the dialog has removed itself.
        Flow.elapse(Duration.ofSeconds(2));
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("ShareRewardsDialogFragment"));
    }
}
