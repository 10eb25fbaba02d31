package com.beltavik.richman.cn.farm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util.DecimalFormatter;
import app.util.NumberFormatter;

/**
 * The farm's board area, and the texts of its amounts.
 */
public class PigFarmView extends FrameLayout {

    public PigFarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Coins, as whole numbers. */
    public static String toText(int coins) {
        return String.valueOf(coins);
    }

    /** Pig value, shortened with a unit from 1000 up (1234567 gives "1.23m"). */
    public static String formatAmount(double amount) {
        return NumberFormatter.formatNumber(amount);
    }

    /** Cash, with two decimals. */
    public static String formatMoney(double money) {
        return DecimalFormatter.formatTwoDecimals(money);
    }
}
