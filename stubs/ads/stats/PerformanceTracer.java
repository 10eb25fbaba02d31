// Stand-in for the outside ad SDK's performance traces: a trace logs how long it ran.
package ads.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ads.util.DebugLog;

public final class PerformanceTracer {
    private static final Map<String, Long> started = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    public static String begin(String name) {
        String id = name + "#" + ids.incrementAndGet();
        started.put(id, System.currentTimeMillis());
        return id;
    }

    public static String begin(String name, String key, String value) {
        return begin(name + "[" + key + "=" + value + "]");
    }

    public static String beginTrace(String name, String key, String value) {
        return begin(name, key, value);
    }

    public static String startTrace(String name) {
        return begin(name);
    }

    public static void end(String id) {
        Long start = id == null ? null : started.remove(id);
        if (start != null) {
            DebugLog.d("PerformanceTracer", id + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static void endTrace(String id) {
        end(id);
    }
}
