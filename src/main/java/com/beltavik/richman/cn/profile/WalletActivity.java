/*
 * Wallet screen that shows the pig coin balance, the red packet balance and a reward history list,
 * with a button that opens WithdrawActivity. onCreate logs the show event through two analytics
 * loggers with the from extra and sets up the RecyclerView with a RewardItemFactory adapter. It
 * then starts two separate requests: the history request fills the adapter and the wallet request
 * fills both balance views. Each success callback updates views only when the response code is 0.
 */
package com.beltavik.richman.cn.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.WalletBean;
import com.beltavik.richman.cn.common.http.api.bean.WalletHistoryBean;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.ui.RewardItemFactory;
import app.stats.AnalyticsLogger;
import app.api.model.Callback;
import app.api.ApiService;
import app.history.ListItem;
import app.tracking.Analytics;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends HSAppCompatActivity {
    public RecyclerView recyclerView;
    public RewardItemFactory adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        intent.getStringExtra("headImageUrl");
        intent.getStringExtra("userName");
        intent.getBooleanExtra("isWeixinBind", false);
        String from = intent.getStringExtra("from");

        // The same from value goes to both loggers, under the key from in one and
        // usercenter_source in the other. If the extra is missing, both receive null.
        AnalyticsLogger.logEventWithPairs("Pocket_Show", true, "from", from);
        Analytics.logEventWithArgs("Pocket_Show", new String[]{"usercenter_source", from});

        setContentView(R.layout.activity_wallet);

        findViewById(R.id.back_iv).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.wallet_withdraw_tv).setOnClickListener(v -> {
            startActivity(new Intent(WalletActivity.this, WithdrawActivity.class));

            AnalyticsLogger.logEventAndTrackFlag("Pocket_Withdraw_Click", true);
        });

        recyclerView = findViewById(R.id.wallet_history_recyclerview);
        // The adapter is attached before either request starts, so history items that arrive later
        // go into a list the RecyclerView is already showing.
        adapter = new RewardItemFactory();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ApiService.getInstance().fetchWalletHistory(new Callback<WalletHistoryBean>() {
            @Override
            public void onSuccess(WalletHistoryBean bean) {
                // A nonzero code leaves the history list exactly as it was.
                if (bean.getCode() != 0) {
                    return;
                }

                // Collects the whole batch first so the adapter gets every record in a single
                // addItems call.
                List<ListItem> list = new ArrayList<>();
                for (WalletHistoryBean.DataBean.RewardListBean data : bean.getData().getReward_list()) {
                    list.add(new ListItem(data, 0));
                }

                adapter.addItems(list);
            }

            @Override
            public void onFailure(String msg) {

            }
        });

        ApiService.getInstance().fetchWallet(new Callback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean bean) {
                // A nonzero code leaves both balance views showing whatever the layout set.
                if (bean.getCode() != 0) {
                    return;
                }

                TextView coinTv = findViewById(R.id.wallet_pig_coin_tv);
                TextView redPacketTv = findViewById(R.id.wallet_red_packet_balance_tv);

                coinTv.setText(String.valueOf(bean.getData().getCurrent_pig_coin()));
                // The red packet value is boxed as a Float for the localized pattern. If the
                // pattern holds %.2f, a value of 3.5 shows as 3.50.
                redPacketTv.setText(String.format(getString(R.string.wallet_red_packet_info), Float.valueOf(bean.getData().getRed_packet())));
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
