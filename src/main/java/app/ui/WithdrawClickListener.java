/*
 * Binds one withdraw option's row position, cash amount and wallet at construction. On each click
 * it passes them, with the clicked view, to the activity's OptionClickHandler; the values are
 * fixed, so a changed option needs a new listener.
 */
package app.ui;

import android.view.View;

import com.beltavik.richman.cn.common.http.api.bean.WalletBean;
import com.beltavik.richman.cn.profile.WithdrawActivity;

public final class WithdrawClickListener implements View.OnClickListener {
    private final WithdrawActivity.OptionClickHandler listener;
    private final int position;
    private final WalletBean wallet;
    private final double cash;

    public WithdrawClickListener(WithdrawActivity.OptionClickHandler listener, int position, double cash, WalletBean wallet) {
        this.listener = listener;
        this.position = position;
        this.cash = cash;
        this.wallet = wallet;
    }

    @Override
    public final void onClick(View view) {
        listener.onOptionClick(position, cash, wallet, view);
    }
}
