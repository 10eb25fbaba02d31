/*
 * Pairs a name with a timestamp in seconds; TimeItemView converts it to milliseconds, then formats
 * it as a time and a day offset.
 */
package app.bonus.model;

public class TimestampItem {

    public String name;
    public long timestamp;

    public String getName() {
        return name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns timestamp in second
     */
    public long getTimestamp() {
        return timestamp;
    }
}
