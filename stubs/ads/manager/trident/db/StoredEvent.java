// Stand-in for the Trident event SDK's stored event row (the SDK can't be had).
package ads.manager.trident.db;

public class StoredEvent {
    public final long id;
    public final String json;

    public StoredEvent(long id, String json) {
        this.id = id;
        this.json = json;
    }
}
