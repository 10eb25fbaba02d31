// Stand-in for the outside ad SDK's placement handle.
package ads.placement;

public class AdPlacement {
    private final String name;

    public AdPlacement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
