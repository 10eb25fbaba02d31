/*
 * Turns doubles into strings with a fixed count of decimals, always with '.' as the separator, and
 * strips trailing fractional zeros from plain decimal text.
 */
package app.util;

import java.text.DecimalFormat;

public class DecimalFormatter {

    public static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    public static DecimalFormat fiveDecimalFormat = new DecimalFormat("0.00000");

    public static String formatDefault(double value) {
        return formatWithDecimal(fiveDecimalFormat, value);
    }

    public static String formatWithDecimal(DecimalFormat decimalFormat, double value) {
        // Locale-dependent formats may use ',' as the separator; normalize it to '.'
        return decimalFormat.format(value).replace(",", ".");
    }

    public static String formatTwoDecimals(double value) {
        return formatWithDecimal(twoDecimalFormat, value);
    }

    /**
     * Text without a dot, or starting with one, is returned as is. Otherwise trailing zeros go,
     * then a dangling dot, so "1.500" becomes "1.5" and "2.000" becomes "2".
     */
    public static String trimTrailingZeros(String number) {
        if (!number.contains(".") || number.indexOf(".") <= 0) {
            return number;
        }
        number = number.replaceAll("0+?$", "");
        number = number.replaceAll("[.]$", "");

        return number;
    }

    /**
     * String.valueOf switches to exponent form such as "1.0E7" for large or tiny magnitudes, and
     * that text is returned untouched; "3.0" becomes "3".
     */
    public static String formatTrimmed(double value) {
        String text = String.valueOf(value);
        if (text.contains("E")) {
            return text;
        }
        return trimTrailingZeros(text);
    }
}
