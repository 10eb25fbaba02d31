/*
 * Plays the farm's merge board through touch events sent straight to the board view. Each test
 * first sets the server-side player, meaning animals, props, coins and daily counters, then signs
 * in through the login screen and waits for the board to start. It then drags or taps cells and
 * checks both the cells' levels and item types and the server's state, polled with
 * TestServer.idleUntil. One test switches an A/B variation, so the bundled topic config is saved
 * at construction and put back after every test.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.beltavik.richman.cn.bonusdog.BonusHighestUpgradeDialog;
import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.beltavik.richman.cn.farm.PigFarmView;
import com.beltavik.richman.cn.login.LoginActivity;
import com.google.gson.JsonObject;
import com.ihs.app.framework.HSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.card.anim.BoxContainer;
import app.config2.ConfigManager;
import gameserver.AutopilotRoutes;
import gameserver.GameServer;
import gameserver.UserState;

/** The merge board of the farm screen, played by touch as the player does. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    private GameServer server;
    private UserState player;
    private PigFarmActivity farm;
    private PigFarmView board;
    /**
     * Reference to the config the routes hold when the test object is built, restored in
     * restoreTopics after a test swaps it.
     */
    private final JsonObject bundledTopics = AutopilotRoutes.config;

    @Before
    public void setUp() {
        // Resets the app to a fresh install before the server starts, so no state carries over
        // between tests.
        Flow.freshInstall();
        server = TestServer.start();
        HSApplication.a(device -> player = server.addUser(device));
    }

    @After
    public void restoreTopics() {
        AutopilotRoutes.config = bundledTopics;
    }

    /** The player's farm holds these animals: {grade, coordinate}; the highest level is the top grade. */
    private void own(int[]... dogs) {
        // Clears every entry, props included, so own must run before ownProp. highestLevel only
        // rises: own({3,0},{3,1}) gives two grade-3 animals and a highest level of at least 3.
        player.dogs.clear();
        for (int[] d : dogs) {
            UserState.Dog dog = new UserState.Dog();
            dog.grade = d[0];
            dog.coordinate = d[1];
            player.dogs.add(dog);
            player.highestLevel = Math.max(player.highestLevel, d[0]);
        }
    }

    private void ownProp(int coordinate, int rewardType, double value) {
        UserState.Dog prop = new UserState.Dog();
        // Type 2 marks the entries ownProp adds. With reward type 1 and value 80, tapping pays 80
        // coins (see aTappedPropPaysItsCoins).
        prop.type = 2;
        prop.coordinate = coordinate;
        prop.reward_type = rewardType;
        prop.reward_value = value;
        player.dogs.add(prop);
    }

    private void signIn() {
        LoginActivity login = Flow.launch(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        idle(200);
        farm = Flow.next(PigFarmActivity.class);
        board = farm.farmBoard;
        // Waits until the board has started and the prop config is loaded, then 100 ms more for
        // the first frames.
        TestServer.idleUntil(() -> board.started && ConfigManager.getInstance().getPropTimes() > 0);
        idle(100);
    }

    /** Lets time pass frame by frame. */
    private void idle(long millis) {
        Flow.elapse(Duration.ofMillis(millis));
    }

    private BoxContainer cell(int index) {
        return board.container.getCells().get(index);
    }

    private int level(int index) {
        return board.container.getDogInfo(cell(index)).getLevel();
    }

    private Pair<Float, Float> centerOf(RectF rect) {
        return new Pair<>(rect.centerX(), rect.centerY());
    }

    private void touch(int action, Pair<Float, Float> at) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and meta state is 0; the board view gets the event
        // directly, without hit-testing from the window.
        board.boardView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.first, at.second, 0));
    }

    /** Takes what a cell shows and lets go of it at a point (at the same point: a tap). */
    private void drag(int from, Pair<Float, Float> to) {
        // One move between down and up is enough for the board to treat the gesture as a drag to
        // the target point.
        touch(MotionEvent.ACTION_DOWN, centerOf(cell(from).getBounds()));
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    private void tap(int index) {
        drag(index, centerOf(cell(index).getBounds()));
    }

    private UserState.Dog serverDogAt(int coordinate) {
        for (UserState.Dog d : player.dogs) {
            if (d.coordinate == coordinate) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void twoPigsOfALevelMergeAndTheNewHighestLevelIsRewarded() {
        own(new int[]{3, 0}, new int[]{3, 1});
        signIn();
        drag(0, cell(1).getCenter());
        idle(2000);
        assertEquals(4, level(1));
        // The freed cell now has item type 2, the type a prop cell shows in
        // aTappedPropPaysItsCoins.
        assertEquals(2, cell(0).getItemType());
        TestServer.idleUntil(() -> player.highestLevel == 4
                && farm.getSupportFragmentManager().findFragmentByTag(BonusHighestUpgradeDialog.TAG) != null);
        TestServer.idleUntil(() -> serverDogAt(1) != null && serverDogAt(1).grade == 4);
        // The server no longer holds an animal at the source coordinate.
        assertEquals(null, serverDogAt(0));
    }

    @Test
    public void pigsOfTwoLevelsSwapPlaces() {
        own(new int[]{2, 0}, new int[]{3, 1});
        signIn();
        drag(0, cell(1).getCenter());
        idle(2000);
        // Grades 2 and 3 cannot merge, so they trade cells.
        assertEquals(3, level(0));
        assertEquals(2, level(1));
    }

    @Test
    public void noPropJoinsTheTwoAlreadyOnTheBoard() {
        own(new int[]{3, 0}, new int[]{3, 1});
        ownProp(2, 1, 50);
        ownProp(3, 2, 500);
        signIn();
        drag(0, cell(1).getCenter());
        idle(2000);
        assertEquals(4, level(1));
        // With two props already on the board, the freed cell stays empty (type 0).
        assertEquals(0, cell(0).getItemType());
    }

    @Test
    public void aTappedPropPaysItsCoins() {
        own(new int[]{3, 0});
        ownProp(1, 1, 80);
        player.coins = 100;
        signIn();
        assertEquals(2, cell(1).getItemType());
        tap(1);
        assertEquals(0, cell(1).getItemType());
        // Coins go from 100 to 100 + 80 = 180 on the server and on the coin label.
        TestServer.idleUntil(() -> player.coins == 180 && "180".contentEquals(farm.coinText.getText()));
        TestServer.idleUntil(() -> serverDogAt(1) == null);
    }

    @Test
    public void aPropTheServerRefusesIsToldAndPaysNothing() {
        own(new int[]{3, 0});
        ownProp(1, 1, 80);
        player.coins = 100;
        signIn();
        // Set after sign-in, so the board still shows the prop but the server refuses the claim;
        // the coins stay at 100.
        player.daily.put("prop", 0);
        tap(1);
        TestServer.idleUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.board_reward_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, player.coins);
    }

    @Test
    public void thePeriodsGiftBoxesOpenIntoPigs() {
        // the A/B test's case with the free gift boxes on (the bundled case has them off)
        FarmFlow.setVariation("topic-7mpzwzjpw", "freedog_switch", true);
        signIn();
        // Cell 1 shows item type 4, and the server's period counter starts at 9.
        assertEquals(4, cell(1).getItemType());
        assertEquals(9, (int) player.daily.get("period_dogs"));
        tap(1);
        idle(2000);
        assertEquals(1, level(1));
        // After 20 s another box appears in cell 2, and the server's count drops from 9 to 8.
        idle(20000);
        assertEquals(4, cell(2).getItemType());
        TestServer.idleUntil(() -> player.daily.get("period_dogs") == 8);
    }

    @Test
    public void aRedPacketPaysFromTheServer() {
        own(new int[]{8, 0});
        ownProp(1, 7, 0);
        signIn();
        tap(1);
        TestServer.idleUntil(() -> player.coins > 0 && String.valueOf(player.coins).contentEquals(farm.coinText.getText()));
        // The amount is whatever the server pays; only the label matching the server's coins is
        // checked.
        assertEquals(4, (int) player.daily.get("red_envelope"));
    }

    @Test
    public void aPropComesEachMinute() {
        own(new int[]{3, 0});
        signIn();
        // No prop after 59 s and one after 61 s, so the first prop arrives around the 60 s mark.
        idle(59000);
        assertEquals(0, board.container.countProps());
        idle(2000);
        assertEquals(1, board.container.countProps());
    }

    @Test
    public void aPigOnTheRecycleSpotTurnsIntoPigValue() {
        own(new int[]{2, 0}, new int[]{3, 1});
        signIn();
        double before = farm.pigValue;
        drag(0, centerOf(board.getTargetBounds()));
        idle(500);
        assertEquals(0, cell(0).getItemType());
        // Expected value is the value before plus the configured recycle price for a level-2
        // animal.
        double recycled = before + ConfigManager.getInstance().getDogLevelInfo(2).getRecyclePrice();
        assertEquals(recycled, farm.pigValue, 0.001);
        TestServer.idleUntil(() -> Math.abs(player.pigValue - recycled) < 0.001 && serverDogAt(0) == null);
    }

    @Test
    public void theHighestPigIsNotRecycled() {
        own(new int[]{2, 0}, new int[]{3, 1});
        signIn();
        // Grade 3 is the player's highest, so recycling it is refused with a toast and the animal
        // stays.
        drag(1, centerOf(board.getTargetBounds()));
        idle(500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.could_not_recycle_highest_pig), ShadowToast.getTextOfLatestToast());
        assertEquals(3, level(1));
    }

    @Test
    public void aHandShowsTwoPigsToMergeUntilOneIsTaken() {
        own(new int[]{2, 0}, new int[]{3, 1}, new int[]{2, 5});
        signIn();
        assertFalse(board.handGuide.isGuideActive());
        // After 6 s without touch, the hand points at cell 0, the first of the two grade-2
        // animals.
        idle(6000);
        assertTrue(board.handGuide.isGuideActive());
        ConstraintLayout.LayoutParams hand = (ConstraintLayout.LayoutParams) board.handGuide.handImage.getLayoutParams();
        assertEquals((int) cell(0).getBounds().centerX(), hand.leftMargin);
        assertEquals((int) cell(0).getBounds().centerY(), hand.topMargin);
        // A touch-down alone stops the guide and removes the hand image from the guide layer.
        touch(MotionEvent.ACTION_DOWN, centerOf(cell(5).getBounds()));
        assertFalse(board.handGuide.isGuideActive());
        assertEquals(-1, board.guideLayer.indexOfChild(board.handGuide.handImage));
    }

    @Test
    public void aNewPlayerSeesHowToMergeUntilATap() {
        // No animals are owned, so the board shows the new-player guide, which one click hides
        // along with its hand.
        signIn();
        View guide = farm.findViewById(R.id.board_guide);
        assertTrue(guide.isShown());
        guide.performClick();
        idle(500);
        assertFalse(guide.isShown());
        assertEquals(View.GONE, guide.findViewById(R.id.guide_hand).getVisibility());
    }
}
