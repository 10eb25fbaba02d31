package app.stats;

import android.text.TextUtils;

import app.util.Logger;

import java.util.List;

public class RangeUtils {
    public static double getAverageValue(String str) {
        return getAverageValueSplitBy(str, "-");
    }

    /**
     * The separator is a regex. For example, "10-20" gives 15.0. Empty input, anything other than
     * exactly two parts, or an unparsable part returns 0.001. So "-5-10" splits into three parts
     * and falls back.
     */
    public static double getAverageValueSplitBy(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            Logger.log("getAverageValue(): name is null!!!");
            return 0.001d;
        }
        String[] split = str.split(str2);
        if (split.length != 2) {
            Logger.log("getAverageValue(): coinNameArray.length is not 2!!!");
            return 0.001d;
        } else {
            try {
                return (Double.parseDouble(split[0]) + Double.parseDouble(split[1])) / 2.0d;
            } catch (Exception e2) {
                Logger.logException(new RuntimeException(e2));
                return 0.001d;
            }
        }
    }

    // Returns the "from-to" bucket of the matching range that contains i, or "" if none matches.
    public static String formatRange(List<Range> list, int i) {
        for (Range range : list) {
            int start = range.getStart();
            // getEnd() == -1 means the range has no upper limit
            if (i >= start && (range.getEnd() == -1 || i < range.getEnd())) {
                int step = range.getStep();
                // Since i >= start, integer division floors to a step boundary: start 100, step 50,
                // i 175 gives 50, so "150-200". step must be nonzero.
                int i2 = ((i - start) / step) * step;
                return (start + i2) + "-" + (start + i2 + step);
            }
        }
        return "";
    }
}
