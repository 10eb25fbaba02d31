/*
 * Tests the farm's pig store. The first test opens the store for a player who has reached grade 3
 * with 5000 coins and checks each row's name, price, enabled state and lock label against the
 * store list fetched straight from the server. It then buys a grade-1 pig and waits until the
 * coins and the new pig agree on the board, on screen and on the server. Finally it drags the
 * bought pig onto the starting one and waits for a grade-2 pig in cell 0. The second test checks
 * that a purchase the player cannot afford changes nothing.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beltavik.richman.cn.common.http.api.bean.PigStatusBean;
import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.beltavik.richman.cn.farm.PigFarmView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiService;
import app.card.anim.BoxContainer;
import app.card.anim.PigContainer;
import app.util.NumberFormatter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * JUnit builds a new test object for every test method, so each test starts from its own fresh
     * Player.
     */
    private final Player player = new Player();

    /** The store over the farm of a player who has reached grade 3; the row of each grade. */
    private RecyclerView openStore(PigFarmActivity farm) {
        // The click only schedules the dialog; advancing the main looper by one 16 ms frame
        // commits the fragment before it is looked up by its tag.
        farm.findViewById(R.id.farm_store).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return farm.getSupportFragmentManager().findFragmentByTag("StoreDialogFragment").getView().findViewById(R.id.recycler);
    }

    private static TextView row(RecyclerView list, int grade, int id) {
        // Grades map to adapter positions one lower, so grade 1 is position 0. The row must
        // already be laid out, or findViewHolderForAdapterPosition gives null.
        return list.findViewHolderForAdapterPosition(grade - 1).itemView.findViewById(id);
    }

    /** The cell of the board holding a pig of that grade other than the one at the given index, or -1. */
    private static int pigCell(PigContainer board, int grade, int besides) {
        // Cells are scanned in index order and the first match wins; pass -1 as besides to exclude
        // no cell. For example, pigCell(board, 1, 0) finds a second grade-1 pig anywhere but cell
        // 0.
        for (int i = 0; i < board.getCells().size(); i++) {
            BoxContainer cell = board.getCells().get(i);
            // Only a showing cell whose item type is 1 counts, and its level is read through
            // getDogInfo.
            if (i != besides && cell.isShowing() && cell.getItemType() == 1 && board.getDogInfo(cell).getLevel() == grade) {
                return i;
            }
        }
        return -1;
    }

    private static void touch(PigFarmView board, int action, Pair<Float, Float> at) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both the current uptime, and the meta state is 0;
        // the move and up events of a drag are separate calls.
        board.boardView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.first, at.second, 0));
    }

    @Test
    public void storeListsTheAnimalsWithTheirPricesAndTheBoughtPigStandsOnTheBoardToMerge() {
        player.state.highestLevel = 3;
        player.state.coins = 5000;
        PigFarmActivity farm = player.signIn();
        PigContainer board = farm.farmBoard.container;
        // Wait until the starting grade-1 pig is placed, and is the first grade-1 pig in cell
        // order, at cell 0.
        TestServer.idleUntil(() -> pigCell(board, 1, -1) == 0);
        RecyclerView store = openStore(farm);
        // The expected prices come from the same server data the store rows are built from.
        PigStatusBean.DataBean status = TestServer.<PigStatusBean>call(ApiService.getInstance()::fetchPigStatus).data.getData();
        assertEquals("2级猪", row(store, 2, R.id.store_pig_name).getText().toString());
        // Store list index 1 is grade 2, because the list index is the grade minus one.
        assertEquals(NumberFormatter.formatNumber(status.getStore_info_list().get(1).getPrice()), row(store, 2, R.id.store_pig_buy).getText().toString());
        // Grade 3 is reached, so it can be bought; grade 4 is not, so its button is disabled and
        // shows the merge-to-unlock text.
        assertTrue(row(store, 3, R.id.store_pig_buy).isEnabled());
        assertFalse(row(store, 4, R.id.store_pig_buy).isEnabled());
        assertEquals("合成4级解锁", row(store, 4, R.id.store_pig_buy).getText().toString());

        double price = status.getStore_info_list().get(0).getPrice();
        assertEquals(NumberFormatter.formatNumber(price), row(store, 1, R.id.store_pig_buy).getText().toString());
        row(store, 1, R.id.store_pig_buy).performClick();
        // The price is truncated to an int before subtracting; for example, a price of 300.0
        // leaves "4700".
        String coinsLeft = String.valueOf(5000 - (int) price);
        // Three conditions must hold together: a second grade-1 pig is shown outside cell 0, the
        // server holds two type-1 dogs, and the coin text shows the reduced total.
        TestServer.idleUntil(() -> pigCell(board, 1, 0) > 0 && player.state.dogs.stream().filter(d -> d.type == 1).count() == 2 && farm.coinText.getText().toString().equals(coinsLeft));
        assertEquals(5000 - (int) price, player.state.coins);
        // The bought pig is the one whose coordinate is above 0, since the first pig stays at 0.
        // Its server coordinate must equal its board cell index.
        assertEquals(pigCell(board, 1, 0), player.state.dogs.stream().filter(d -> d.type == 1 && d.coordinate > 0).findFirst().get().coordinate);

        // the bought pig dragged onto the first one: a grade-2 pig, on the board and on the server
        Pair<Float, Float> to = board.getCells().get(0).getCenter();
        // Press on the bought pig's cell centre, then move and release over cell 0 to drop it onto
        // the first pig.
        touch(farm.farmBoard, MotionEvent.ACTION_DOWN, board.getCells().get(pigCell(board, 1, 0)).getCenter());
        touch(farm.farmBoard, MotionEvent.ACTION_MOVE, to);
        touch(farm.farmBoard, MotionEvent.ACTION_UP, to);
        // After the merge, no grade-1 pig is left on the board, and every type-1 dog on the server
        // is grade 2 at coordinate 0.
        TestServer.idleUntil(() -> pigCell(board, 2, -1) == 0 && pigCell(board, 1, -1) == -1
                && player.state.dogs.stream().filter(d -> d.type == 1).allMatch(d -> d.grade == 2 && d.coordinate == 0));
    }

    @Test
    public void aPigThePlayerCannotPayForIsNotBought() {
        // Coins stay at the Player's default, which the last assertion expects to show as "0".
        player.state.highestLevel = 3;
        PigFarmActivity farm = player.signIn();
        row(openStore(farm), 3, R.id.store_pig_buy).performClick();
        TestServer.idleUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // Only the starting pig exists, so no dog was added by the failed purchase.
        assertEquals(1, player.state.dogs.size());
        assertEquals("0", farm.coinText.getText().toString());
    }
}
