// Stand-in for the outside ad SDK's "AD" corner policy of a placement.
package ads.adapter;

public class ShowPolicy {
    public enum Mode { POLICY, ALLSHOW, NONE }

    private final Mode mode;

    public ShowPolicy(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }
}
