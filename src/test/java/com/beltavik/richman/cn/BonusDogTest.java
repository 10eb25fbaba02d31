/*
 * Robolectric tests of the bonus-dog feature, driven through the UI of a signed-in farm. They
 * cover opening the bonus page through the guide dialog, paging the winners list, the help page,
 * the guide and progress dialogs, the highest-upgrade reward and retries after the server fails.
 * Each test seeds server-side state through the player field and signs in. It then clicks views
 * and advances the main looper with idle or Flow.elapse, waiting with TestServer.idleUntil for
 * server results before asserting on views and on the player's server state. State that the farm
 * reads when it loads, such as dogs and bonusDogs, is set before signIn.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.bonusdog.BonusAssistanceActivity;
import com.beltavik.richman.cn.bonusdog.BonusDogActivity;
import com.beltavik.richman.cn.bonusdog.BonusDogDialogFragment;
import com.beltavik.richman.cn.bonusdog.BonusHighestUpgradeDialog;
import com.beltavik.richman.cn.common.http.api.bean.DogBonusInfoBean;
import com.beltavik.richman.cn.common.http.api.bean.ReportAdShowBonusDogBean;
import com.beltavik.richman.cn.farm.PigFarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.api.ApiService;
import app.bonus.BonusDog;
import app.bonus.model.TimestampItem;
import gameserver.UserState;

@RunWith(RobolectricTestRunner.class)
public class BonusDogTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts with its own player.
     */
    private final Player player = new Player();

    private static void idle() {
        // Runs the main looper for one 16 ms frame, so posted clicks, fragment commits and layout
        // take effect; frames only come as the clock moves (see GameServerPlugin).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** The bonus-dog page, opened from the farm through the guide dialog, loaded. */
    private BonusDogActivity openBonusPage(PigFarmActivity farm) {
        farm.findViewById(R.id.farm_bonus_dog).performClick();
        // The guide dialog is added by a fragment transaction, so a frame must pass before it can
        // be found by tag.
        idle();
        farm.getSupportFragmentManager().findFragmentByTag("BonusDogDialogFragment").getView()
                .findViewById(R.id.bonus_dog_dialog_guide).performClick();
        // Flow.next asserts that the next started intent names BonusDogActivity, then builds and
        // sets it up.
        BonusDogActivity page = Flow.next(BonusDogActivity.class);
        // The list turns visible once the first page of winners has arrived; the extra frame lays
        // out rows so text() can find them.
        TestServer.idleUntil(() -> page.winnersList.getVisibility() == View.VISIBLE);
        idle();
        return page;
    }

    /** 25 players, this one last, got a bonus dog; this one is 51% on the way to the next. */
    private void winBonusDogs() {
        player.state.bonusProgress = 25.5f;
        // The reply is ignored; only the server-side effect of the report matters here.
        TestServer.<ReportAdShowBonusDogBean>call(cb -> ApiService.getInstance().reportAdShowBonusDog(1, cb));
    }

    /**
     * Scans only the rows currently attached to the list, not every adapter item, and returns the
     * first match or null, so a row must be scrolled into view and laid out before it is read.
     */
    private static String text(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view.getText().toString();
            }
        }
        return null;
    }

    private static int winnerRows(BonusDogActivity page) {
        int rows = 0;
        // Counts winner entries (TimestampItem data) across the whole adapter, leaving out header
        // and footer items, whether laid out or not.
        for (int i = 0; i < page.adapter.getItemCount(); i++) {
            rows += page.adapter.getItem(i).getData() instanceof TimestampItem ? 1 : 0;
        }
        return rows;
    }

    private static void scrollToEnd(BonusDogActivity page) {
        // Scrolls far past the content, so the list clamps at its end and shows the footer row
        // that triggers loading the next page.
        page.winnersList.scrollBy(0, 100000);
        idle();
    }

    @Test
    public void bonusPageShowsTodaysEarningsAndProgressAndLoadsMoreWinnersPageByPage() {
        PigFarmActivity farm = player.signIn();
        winBonusDogs();
        BonusDogActivity page = openBonusPage(farm);
        // The server's winner total is both the expected stat text and the bound for the paging
        // loop below.
        int winners = TestServer.<DogBonusInfoBean>call(ApiService.getInstance()::fetchDogBonusInfo).data.getData().getTotal_output_bonus_dog();
        assertEquals("2.5", text(page.winnersList, R.id.bonus_value));
        assertEquals("51.00%", text(page.winnersList, R.id.tv_percent));
        assertEquals(String.valueOf(winners), text(page.winnersList, R.id.tv_stats1));
        assertEquals(20, winnerRows(page));
        assertEquals(player.state.name, ((TimestampItem) page.adapter.getItem(4).getData()).getName());

        // Each pass scrolls once and waits for one more page of 20. With 45 winners: pass 1 waits
        // for 40 rows, pass 2 waits for min(60, 45) = 45, then 60 is not below 45 and the loop
        // ends.
        for (int pages = 1; pages * 20 < winners; pages++) {
            // A separate per-pass value is needed because the lambda can capture only effectively
            // final locals, and pages changes.
            int loaded = (pages + 1) * 20;
            scrollToEnd(page);
            TestServer.idleUntil(() -> winnerRows(page) == Math.min(loaded, winners));
        }
        scrollToEnd(page);
        // With every winner loaded, one more scroll shows the no-more-data footer instead of
        // starting another load.
        TestServer.idleUntil(() -> page.getString(R.string.no_more_data).equals(text(page.winnersList, R.id.action_title)));
        assertEquals(winners, winnerRows(page));
    }

    @Test
    public void helpPageOpensFromTheBonusPage() {
        BonusDogActivity page = openBonusPage(player.signIn());
        page.findViewById(R.id.text_help).performClick();
        BonusAssistanceActivity help = Flow.next(BonusAssistanceActivity.class);
        help.findViewById(R.id.image_back).performClick();
        // The back image must finish the help activity.
        assertTrue(help.isFinishing());
    }

    @Test
    public void bonusDogDialogsShowTodaysBonusAndTheProgress() {
        // Set before sign-in so that the farm's load sees three bonus dogs.
        player.state.bonusDogs = 3;
        PigFarmActivity farm = player.signIn();
        farm.findViewById(R.id.farm_bonus_dog).performClick();
        // Tapped twice on purpose: the next assertion requires that a tap while the guide is
        // showing adds no second dialog.
        farm.findViewById(R.id.farm_bonus_dog).performClick();
        idle();
        Fragment guide = farm.getSupportFragmentManager().findFragmentByTag("BonusDogDialogFragment");
        assertEquals(1, farm.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BonusDogDialogFragment).count());
        assertEquals("今日分红狗收益0.30元", ((TextView) guide.getView().findViewById(R.id.bonus_dog_dialog_title)).getText().toString());
        guide.getView().findViewById(R.id.bonus_dog_dialog_close).performClick();
        // A second of frames lets the dismissal run before the flag is checked.
        Flow.elapse(Duration.ofSeconds(1));
        assertFalse(farm.bonusGuideShown);

        // Set locally with no server call; a fraction of 0.42 is shown as 42.0%.
        BonusDog.setBonusProgress(0.42f);
        farm.findViewById(R.id.farm_bonus_progress).performClick();
        idle();
        Fragment progress = farm.getSupportFragmentManager().findFragmentByTag("BonusDogProgressDialogFragment");
        assertEquals("分红狗合成进度42.0%", ((TextView) progress.getView().findViewById(R.id.title_text)).getText().toString());
        // The progress dialog has to dismiss itself within four seconds without any tap.
        Flow.elapse(Duration.ofSeconds(4));
        assertNull(farm.getSupportFragmentManager().findFragmentByTag("BonusDogProgressDialogFragment"));
    }

    /** The player's farm holds a grade-3 pig that the server does not know of yet. */
    private BonusHighestUpgradeDialog upgrade(PigFarmActivity[] farmOut) {
        // The dog is added to server state before sign-in; the test then waits for the server's
        // highest level to reach 3 and for a reward event to exist.
        UserState.Dog dog = new UserState.Dog();
        dog.grade = 3;
        dog.coordinate = 1;
        player.state.dogs.add(dog);
        PigFarmActivity farm = player.signIn();
        // The one-element array hands the farm back beside the returned dialog.
        farmOut[0] = farm;
        TestServer.idleUntil(() -> player.state.highestLevel == 3);
        idle();
        BonusHighestUpgradeDialog dialog = (BonusHighestUpgradeDialog) farm.getSupportFragmentManager().findFragmentByTag(BonusHighestUpgradeDialog.TAG);
        // The claim tests key player.state.events by this event id, so the id must have arrived
        // before they click.
        TestServer.idleUntil(dialog::hasEventId);
        idle();
        assertEquals("250", dialog.valueText.getText().toString());
        assertEquals("Lv.3", dialog.levelText.getText().toString());
        return dialog;
    }

    @Test
    public void highestUpgradeRewardIsClaimedAndDoubledByAVideo() {
        PigFarmActivity[] farm = new PigFarmActivity[1];
        BonusHighestUpgradeDialog dialog = upgrade(farm);
        dialog.doubleButton.performClick();
        // The double tap starts the ad activity asynchronously; the ad is played only once that
        // start is recorded.
        TestServer.idleUntil(() -> shadowOf(farm[0]).peekNextStartedActivity() != null);
        // The farm is paused while the ad plays and resumed afterwards, as when the ad activity
        // covers it.
        player.farm.pause();
        AdTestSupport.playAd(farm[0], true);
        player.farm.resume();
        TestServer.idleUntil(() -> player.state.events.get(dialog.eventId).doubled);
        assertEquals(farm[0].getString(R.string.double_reward_get), dialog.titleText.getText().toString());
        assertEquals(View.VISIBLE, dialog.adContainer.getVisibility());

        dialog.adContainer.findViewById(R.id.upgrade_ad_close).performClick();
        Flow.elapse(Duration.ofSeconds(1));
        // 500 is the single reward of 250 doubled, and the counter must match the server's coins.
        assertEquals(String.valueOf(player.state.coins), farm[0].coinText.getText().toString());
        assertEquals(500, player.state.coins);
    }

    @Test
    public void closingWithoutTheVideoKeepsTheSingleReward() {
        PigFarmActivity[] farm = new PigFarmActivity[1];
        BonusHighestUpgradeDialog dialog = upgrade(farm);
        // The dialog runs for three seconds before the close tap.
        Flow.elapse(Duration.ofSeconds(3));
        dialog.closeButton.performClick();
        Flow.elapse(Duration.ofSeconds(1));
        assertEquals("250", farm[0].coinText.getText().toString());
        // After the single reward is claimed, the bonus progress dialog follows.
        assertNotNull(farm[0].getSupportFragmentManager().findFragmentByTag("BonusDogProgressDialogFragment"));
        assertFalse(player.state.events.get(dialog.eventId).doubled);
    }

    @Test
    public void aFailedPageOfWinnersIsRetriedFromItsRow() throws Exception {
        PigFarmActivity farm = player.signIn();
        winBonusDogs();
        BonusDogActivity page = openBonusPage(farm);
        // Inside whileDown the next-page load fails, so the footer shows the retry text and the
        // page number stays at 1.
        TestServer.whileDown(() -> {
            scrollToEnd(page);
            TestServer.idleUntil(() -> page.getString(R.string.load_fail_click_retry).equals(text(page.winnersList, R.id.action_title)));
            assertEquals(1, page.page);
        });
        View retry = null;
        for (int i = 0; i < page.winnersList.getChildCount(); i++) {
            // Keeps the first attached row that contains the footer's action title, which is the
            // retry row.
            retry = retry != null ? retry : page.winnersList.getChildAt(i).findViewById(R.id.action_title);
        }
        retry.performClick();
        // With the server back, one tap on the retry row loads page 2, so there are more than 20
        // winner rows.
        TestServer.idleUntil(() -> winnerRows(page) > 20);
        assertEquals(2, page.page);
    }

    @Test
    public void aFailedFirstLoadOffersARetryThatLoadsBoth() throws Exception {
        PigFarmActivity farm = player.signIn();
        // The greedy pattern keeps the digits between the last colon and the following slash, so a
        // base URL of the form host:8080/path gives 8080.
        int port = Integer.parseInt(player.server.apiBaseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
        // With the server stopped, both of the page's first loads fail.
        player.server.stop();
        BonusDogActivity.start(farm);
        BonusDogActivity page = Flow.next(BonusDogActivity.class);
        try {
            // Both of the page's load states must have reached 3 before the retry text is checked.
            TestServer.idleUntil(() -> page.loadState == 3 && page.dogState == 3);
            idle();
            assertEquals(page.getString(R.string.load_fail_click_retry), page.actionText.getText().toString());
        } finally {
            // The server is restarted on the same port, even when the assertion fails, so that the
            // base URL the app holds still reaches it.
            player.server.start(port);
        }
        page.actionText.performClick();
        TestServer.idleUntil(() -> page.winnersList.getVisibility() == View.VISIBLE);
        idle();
        // A single tap retries both loads; no bonus dogs were won in this test, so the bonus value
        // is 0.0.
        assertEquals("0.0", text(page.winnersList, R.id.bonus_value));
    }
}
