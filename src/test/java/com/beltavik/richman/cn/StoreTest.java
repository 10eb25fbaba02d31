package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beltavik.richman.cn.common.http.api.bean.PigStatusBean;
import com.beltavik.richman.cn.farm.PigFarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiService;
import app.util.NumberFormatter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Player player = new Player();

    /** The store over the farm of a player who has reached grade 3; the row of each grade. */
    private RecyclerView openStore(PigFarmActivity farm) {
        farm.findViewById(R.id.farm_store).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return farm.getSupportFragmentManager().findFragmentByTag("StoreDialogFragment").getView().findViewById(R.id.recycler);
    }

    private static TextView row(RecyclerView list, int grade, int id) {
        return list.findViewHolderForAdapterPosition(grade - 1).itemView.findViewById(id);
    }

    @Test
    public void storeListsTheAnimalsWithTheirPricesAndTheFarmBuysTheChosenOne() {
        player.state.highestLevel = 3;
        player.state.coins = 5000;
        PigFarmActivity farm = player.signIn();
        RecyclerView store = openStore(farm);
        PigStatusBean.DataBean status = TestServer.<PigStatusBean>call(ApiService.getInstance()::fetchPigStatus).data.getData();
        assertEquals("2级猪", row(store, 2, R.id.store_pig_name).getText().toString());
        assertEquals(NumberFormatter.formatNumber(status.getStore_info_list().get(1).getPrice()), row(store, 2, R.id.store_pig_buy).getText().toString());
        assertTrue(row(store, 3, R.id.store_pig_buy).isEnabled());
        assertFalse(row(store, 4, R.id.store_pig_buy).isEnabled());
        assertEquals("合成4级解锁", row(store, 4, R.id.store_pig_buy).getText().toString());

        row(store, 2, R.id.store_pig_buy).performClick();
        TestServer.idleUntil(() -> player.state.coins < 5000 && farm.coinText.getText().toString().equals(String.valueOf(player.state.coins)));
        assertEquals(2, player.state.dogs.get(player.state.dogs.size() - 1).grade);
    }

    @Test
    public void aPigThePlayerCannotPayForIsNotBought() {
        player.state.highestLevel = 3;
        PigFarmActivity farm = player.signIn();
        row(openStore(farm), 3, R.id.store_pig_buy).performClick();
        TestServer.idleUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, player.state.dogs.size());
        assertEquals("0", farm.coinText.getText().toString());
    }
}
