/*
 * Shows a dialog with a coin amount. Callers use the static show method, which passes the amount
 * through fragment arguments. onCreate reads the amount back and logs an alert-shown event.
 * onViewCreated fills the text and wires OK, which starts the exit animation, asks the host
 * WithdrawActivity to refresh its coin texts and logs a click. WithdrawBonusAlert keeps a static
 * withdraw count that both of its log calls report.
 */
package com.beltavik.richman.cn.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;

import app.stats.AnalyticsLogger;
import app.tracking.Analytics;

import java.util.HashMap;
import java.util.Map;

public class ReturnCoinDialogFragment extends BaseDialogFragment {

    public static void show(FragmentManager fragmentManager, int coinValue) {
        ReturnCoinDialogFragment dialogFragment = new ReturnCoinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_coin_value", coinValue);
        dialogFragment.setArguments(bundle);
        showDialog(dialogFragment, fragmentManager, "ReturnCoinDialogFragment");
    }

    /**
     * Read from the arguments in onCreate; it stays 0 if onCreate dismissed the dialog because the
     * arguments were missing.
     */
    public int coinValue;

    public static class WithdrawBonusAlert {
        /**
         * Static and shared by every alert; it starts at 1 until setWithdrawNum changes it.
         */
        public static double withdrawNum = 1;

        public static void setWithdrawNum(double withdrawNum) {
            WithdrawBonusAlert.withdrawNum = withdrawNum;
        }

        public static String getCoinRange(int coinValue) {
            // Buckets of 500 come from integer division. Example: 1234 / 500 * 500 = 1000, giving
            // "1000-1500"; exactly 5000 gives "5000-5500", and anything above 5000 gives ">5000".
            if (coinValue > 5000) {
                return ">5000";
            } else {
                int lowerBound = coinValue / 500 * 500;
                int upperBound = lowerBound + 500;
                return lowerBound +  "-" + upperBound;
            }
        }

        @SuppressLint("DefaultLocale")
        public static void showAlert(int coinValue) {
            Map<String, String> params = new HashMap<>();
            // One back end gets the count as a one-decimal string and the coin amount as a bucket;
            // the other gets both raw values. Example: a count of 2 becomes "2.0".
            params.put("withdraw_num_double", String.format("%.1f", withdrawNum));
            params.put("withdraw_bonus_coin", getCoinRange(coinValue));
            AnalyticsLogger.logEventWithParams("Withdraw_Bonus_Alert_Show", true, params);

            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("withdraw_num_double", withdrawNum);
            eventParams.put("withdraw_bonus_coin", coinValue);
            Analytics.logEvent("Withdraw_Bonus_Alert_Show", eventParams);
        }

        public static void logAlertClick() {
            AnalyticsLogger.logEventWithPairs("Withdraw_Bonus_Alert_Click", true, "withdraw_num", withdrawNum + "");
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.dialog_fragment_return_coin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Without arguments there is no coin amount to show, so the dialog closes before it
            // logs anything.
            dismissAllowingStateLoss();
            return;
        }

        coinValue = arguments.getInt("bundle_key_coin_value");

        // The show event is logged from onCreate, before any view exists.
        WithdrawBonusAlert.showAlert(coinValue);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView coinView = view.findViewById(R.id.coin_view);
        String coinValueFormat = getString(R.string.coin_return_coin_value_format);
        coinView.setText(String.format(coinValueFormat, coinValue));

        view.findViewById(R.id.ok_view).setOnClickListener(v -> {
            startExitAnimation();

            // The host activity is cast to WithdrawActivity, so this dialog must be shown from
            // that screen. The null check covers a click after the fragment has detached.
            WithdrawActivity withdrawActivity = (WithdrawActivity) getActivity();
            if (withdrawActivity != null) {
                withdrawActivity.refreshCoinTexts();
            }

            WithdrawBonusAlert.logAlertClick();
        });
    }
}
