package ads.manager.autopilot.topic.data.service.usage.local.entity;

/**
 * Last use of a topic by a rule: the case value drawn, when, and whether its uses ran out.
 */
public final class UsageRecord {
    public final String value;
    public final long lastTimeMillis;
    public final boolean exhausted;

    public UsageRecord(String value, long lastTimeMillis, boolean exhausted) {
        this.value = value;
        this.lastTimeMillis = lastTimeMillis;
        this.exhausted = exhausted;
    }

    public String getValue() {
        return value;
    }

    public long getLastTimeMillis() {
        return lastTimeMillis;
    }

    public boolean isExhausted() {
        return exhausted;
    }
}
