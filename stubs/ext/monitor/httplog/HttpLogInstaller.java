// Stand-in for the outside HTTP-log monitor, which can't be had: it keeps the installed line
// handler (nothing here writes HTTP log lines to it).
package ext.monitor.httplog;

public final class HttpLogInstaller {
    static HttpLogInterceptor interceptor;

    public static void install(HttpLogInterceptor handler) {
        interceptor = handler;
    }
}
