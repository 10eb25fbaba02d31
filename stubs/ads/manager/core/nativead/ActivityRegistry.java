// Stand-in for the outside ad SDK's native-ad manager (one class for all its names).
package ads.manager.core.nativead;

import java.util.HashSet;
import java.util.Set;

import ads.adapter.AdItem;

public class ActivityRegistry extends ads.manager.core.ad.AdLoader<AdItem> {
    private static final ActivityRegistry instance = new ActivityRegistry();
    /** The screens that show native ads. */
    public final Set<Class<?>> screens = new HashSet<>();

    private ActivityRegistry() {
        super(AdItem.class);
    }

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public synchronized void register(Class<?> screen) {
        screens.add(screen);
    }

    public AdLoader createLoader(String placement) {
        return new AdLoader(this, placement);
    }
}
