/*
 * Lists the user's past withdrawals. onCreate wires a vertical RecyclerView to a
 * WithdrawItemFactory adapter, then fetches the history once and hands the adapter one ListItem
 * per record.
 */
package com.beltavik.richman.cn.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.WithdrawHistoryBean;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.api.ApiService;
import app.api.model.Callback;
import app.history.ListItem;
import app.ui.WithdrawItemFactory;

import java.util.ArrayList;
import java.util.List;

public class WithdrawHistoryActivity extends HSAppCompatActivity {

    private WithdrawItemFactory adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_history);

        findViewById(R.id.close).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.list);
        adapter = new WithdrawItemFactory();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ApiService.getInstance().fetchWithdrawHistory(new Callback<WithdrawHistoryBean>() {
            @Override
            public void onSuccess(WithdrawHistoryBean result) {
                // A non-zero code, a null or empty record list, or a failed request all leave the
                // list without items and show no message.
                if (result.getCode() != 0) {
                    return;
                }

                List<WithdrawHistoryBean.DataBean.WithdrawRecordBean> data = result.getData().getWithdraw_record();
                if (data == null || data.isEmpty())
                    return;

                List<ListItem> items = new ArrayList<>();

                for (WithdrawHistoryBean.DataBean.WithdrawRecordBean item : data) {
                    // Each record is wrapped with 0 as the second argument, and the server's order
                    // is kept.
                    items.add(new ListItem(item, 0));
                }

                if (!items.isEmpty())
                    adapter.setItems(items);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
}
