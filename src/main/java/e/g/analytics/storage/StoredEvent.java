/*
 * Holds one row read back from the event table: its _id, event name and serialized event text,
 * with toString giving a multi-line form.
 */
package e.g.analytics.storage;

public class StoredEvent {
    public long id;
    public String name = "";
    public String data = "{}";

    /**
     * The only constructor replaces both defaults, so a null argument leaves the field null rather
     * than "" or "{}".
     */
    public StoredEvent(long id, String name, String jsonStr) {
        this.id = id;
        this.name = name;
        this.data = jsonStr;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "\n<"
                + "_id = " + id
                + "\n"
                + "name = " + name
                + "\n"
                + data
                + ">";
    }
}
