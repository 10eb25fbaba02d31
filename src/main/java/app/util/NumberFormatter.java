/*
 * Shortens large numbers to two decimals plus a magnitude suffix. It also turns coin counts into a
 * cash amount using the configured inverse cash ratio.
 */
package app.util;

import app.config2.ConfigManager;

public class NumberFormatter {
    /**
     * Powers of 1000 from 1 to 1E90, index-aligned with SUFFIXES; both arrays have 31 entries and
     * must stay in step.
     */
    public static final double[] MULTIPLIERS = new double[]{1.0, 1000.0, 1E06, 1E09, 1E12, 1E15, 1E18, 1E21, 1E24, 1E27, 1E30,
            1.0000000000000001E33, 1E36, 1.0000000000000001E39, 1E42, 1.0000000000000001E45, 1E48, 1E51, 1E54, 1E57,
            1.0000000000000001E60, 1E63, 1.0000000000000001E66, 1E69, 1.0000000000000001E72, 1.0000000000000001E75,
            1.0000000000000002E78, 1.0000000000000001E81, 1E84, 1E87, 1E90};

    public static final String[] SUFFIXES = new String[]{"", "k", "m", "b", "t", "aa", "ab", "ac", "ad", "ae", "af", "ag", "ah", "ai", "aj", "ak", "al", "am", "an", "ao", "ap", "aq", "ar", "as", "at", "au", "av", "aw", "ax", "ay", "az"};

    public static String formatNumber(double number) {
        double multiplier = 1.;
        String suffix = "";
        // Scans from the largest multiplier down and takes the first one not above the number, so
        // 1234567 picks 1E06 and prints "1.23m".
        for (int i = MULTIPLIERS.length - 1; i >= 0; --i) {
            if (number >= MULTIPLIERS[i]) {
                multiplier = MULTIPLIERS[i];
                suffix = SUFFIXES[i];
                break;
            }
        }

        // Values under 1000, including negatives that match no entry, print as a truncated
        // integer, so 999.9 shows "999".
        return (multiplier < 1e3) ? String.valueOf((int) number) : DecimalFormatter.formatTwoDecimals(number / multiplier) + suffix;
    }

    public static String formatCoins(int coins) {
        return DecimalFormatter.formatTwoDecimals(coins * ConfigManager.getInstance().getCashRatioInverse());
    }
}
