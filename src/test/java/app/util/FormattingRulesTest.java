/*
 * Pins the behaviour of small formatting helpers: decimal rounding and zero trimming, date
 * conversion and parsing under a fixed zone, screen density scaling, hex hashing, ResStatus code
 * lookup and the logging interceptor's level choice and JSON layout. Each test calls the helpers
 * directly with literal inputs and compares exact outputs. The date test changes the JVM default
 * time zone and restores it in finally, and the screen test runs under its own display qualifiers.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cache.topic.ResStatus;
import app.network.logging.LoggingInterceptor;
import news.util.HashUtils;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

@RunWith(RobolectricTestRunner.class)
public class FormattingRulesTest {

    @Test
    public void decimalFormatterRoundsAndTrimsZeros() {
        // Rounds at the third decimal: 2.346 becomes 2.35.
        assertEquals("2.35", DecimalFormatter.formatTwoDecimals(2.346));
        // The default format keeps five decimals, so 0.123456 rounds to 0.12346.
        assertEquals("0.12346", DecimalFormatter.formatDefault(0.123456));
        // Trailing zeros after the point are cut, and a point left with nothing after it is
        // dropped, as in 3.0 giving "3"; "100" has no point, so its zeros stay.
        assertEquals("2.5", DecimalFormatter.trimTrailingZeros("2.500"));
        assertEquals("3", DecimalFormatter.formatTrimmed(3.0));
        assertEquals("100", DecimalFormatter.trimTrailingZeros("100"));
        assertEquals(".50", DecimalFormatter.trimTrailingZeros(".50"));
    }

    @Test
    public void dateUtilsParsesFormatsAndFallsBackToEpoch() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // At GMT-05:00, midnight UTC on 2024-01-05 is 19:00 on 2024-01-04 locally, which is
            // the date expected.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
            assertEquals("2024-01-04", DateUtils.convertDateUtcToLocal("2024-01-05"));
            long millis = DateUtils.parseToMillis("2024-01-05 14:05", "yyyy-MM-dd HH:mm");
            // Parsing and formatting both use the default zone, so 14:05 comes back unchanged.
            assertEquals("14:05", DateUtils.formatHourMinute(millis));
            // Unparsable input yields 0, the epoch, rather than throwing.
            assertEquals(0L, DateUtils.parseToMillis("not a date", "yyyy-MM-dd"));
        } finally {
            // Restores the zone so later tests in the same JVM are not shifted.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenScalerMakesTheWidth360Dp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        float system = metrics.density;
        ScreenScaler.adjustDensity(activity, RuntimeEnvironment.getApplication());
        assertEquals(metrics.widthPixels / 360f, metrics.density, 0.001f);
        assertEquals((int) (160 * metrics.density), activity.getResources().getDisplayMetrics().densityDpi);
        // originalDensity keeps the system density read before scaling.
        assertEquals(system, ScreenScaler.originalDensity, 0.001f);
    }

    @Test
    public void md5HexIsLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5Hex("abc"));
        // With false, encodeHex gives uppercase digits, while md5Hex above gives lowercase.
        assertEquals("AB", new String(HashUtils.encodeHex(new byte[]{(byte) 0xAB}, false)));
    }

    @Test
    public void resStatusCodesAndResolution() {
        assertEquals(ResStatus.NOT_COMPLETE, ResStatus.fromCode(2));
        // A code with no matching status maps to UNKNOWN instead of failing.
        assertEquals(ResStatus.UNKNOWN, ResStatus.fromCode(7));
        assertTrue(ResStatus.NOT_INCLUDE.isResolved());
        assertFalse(ResStatus.NOT_COMPLETE.isResolved());
    }

    @Test
    public void loggingInterceptorReadsLevelHeaderAndIndentsJson() {
        // The logger discards messages; only level resolution and formatting are checked.
        LoggingInterceptor interceptor = new LoggingInterceptor(message -> { });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        Request plain = new Request.Builder().url("http://localhost/").build();
        // Without a LogLevel header the level given to setLevel is used.
        assertEquals(HttpLoggingInterceptor.Level.BASIC, interceptor.resolveLevel(plain));
        assertEquals(HttpLoggingInterceptor.Level.BODY,
                interceptor.resolveLevel(plain.newBuilder().header("LogLevel", "body").build()));
        StringBuilder log = new StringBuilder();
        // Valid JSON is pretty-printed with two-space indent and a newline; the empty string adds
        // nothing; invalid JSON is appended as is, followed by a newline.
        LoggingInterceptor.appendFormatted(log, "{\"a\":1}");
        LoggingInterceptor.appendFormatted(log, "");
        LoggingInterceptor.appendFormatted(log, "{broken}");
        assertEquals("{\n  \"a\": 1\n}\n{broken}\n", log.toString());
    }
}
