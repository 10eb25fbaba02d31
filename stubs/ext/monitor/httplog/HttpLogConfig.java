// Stand-in for the outside HTTP-log monitor's settings, which can't be had.
package ext.monitor.httplog;

public final class HttpLogConfig {
    public final String tag;
    public final int level;
    public final boolean logEnabled;

    private HttpLogConfig(Builder b) {
        tag = b.tag;
        level = b.level;
        logEnabled = b.logEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String tag = "HttpLog";
        private int level;
        private boolean logEnabled;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public HttpLogConfig build() {
            return new HttpLogConfig(this);
        }
    }
}
