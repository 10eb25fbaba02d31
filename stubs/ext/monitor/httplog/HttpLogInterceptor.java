// Stand-in for the outside HTTP-log monitor's line handler, which can't be had: the app's
// log(level, line) decides what happens to each line the monitor would write.
package ext.monitor.httplog;

public abstract class HttpLogInterceptor {
    public final HttpLogConfig config;

    public HttpLogInterceptor(HttpLogConfig config) {
        this.config = config;
    }

    public abstract boolean log(int level, String msg);
}
