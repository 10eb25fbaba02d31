/*
 * Deletes preloaded resources with the "topic-" prefix that the current account's topic config no
 * longer reports, at most one successful run per calendar day. After registerCleaner hooks the
 * singleton into the LifecycleMonitor, every onCleanupTick calls cleanIfDue. cleanIfDue reads the
 * last cleanup time from CleanupPreferences and runs cleanResources only if no time is stored or
 * the day has changed. The time is written only after removeUnused reports success, so a failed
 * clean is retried on the next tick.
 */
package app.autopilot.topic;

import android.annotation.SuppressLint;
import android.content.Context;

import app.util.Logger;

import app.resource.preload.ResourcePreloader;
import app.service.AccountService;
import app.service.ServiceManager;
import app.lifecycle.AppStateListener;
import app.lifecycle.LifecycleMonitor;
import ads.manager.core.topic.service.components.global.settings.CleanupPreferences;
import app.topic.config.TopicConfigService;
import net.vallara.autopilot.core.resource.Resource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TopicsCleaner implements AppStateListener {

    /**
     * The holder idiom creates INSTANCE when the holder class is first initialised, which the JVM
     * does lazily and only once.
     */
    public static class InstanceHolder {

        @SuppressLint("StaticFieldLeak")
        public static final TopicsCleaner INSTANCE = new TopicsCleaner();

        public static TopicsCleaner getInstance() {
            return INSTANCE;
        }

    }

    public static TopicsCleaner getInstance() {
        return InstanceHolder.getInstance();
    }

    public TopicsCleaner() {

    }

    /**
     * The context is not used; when no LifecycleMonitor service exists, nothing is registered and
     * no ticks arrive.
     */
    public void registerCleaner(Context context) {
        LifecycleMonitor lifecycleMonitor = ServiceManager.getInstance().getGlobalService().getService(LifecycleMonitor.class);
        if (lifecycleMonitor != null) {
            lifecycleMonitor.register(this);
        }
    }

    @Override
    public void onCleanupTick(long timestamp) {
        cleanIfDue();
    }

    /**
     * Keeps the order of the input. For example, ["topic-a", "x", "topic-b"] becomes ["topic-a",
     * "topic-b"].
     */
    public final ArrayList<String> filterTopicResources(ArrayList<String> preloadResources) {
        final ArrayList<String> current = new ArrayList<>();
        for (String m : preloadResources) {
            if (m.startsWith("topic-")) {
                current.add(m);
            }
        }
        return current;
    }

    public final boolean cleanResources() {
        final ArrayList<String> allPreloaded = ResourcePreloader.getInstance().getResources();
        final ArrayList<String> preloadResources = filterTopicResources(allPreloaded);

        // Without a current account service or a TopicConfigService, this list stays empty and
        // removeUnused receives an empty list.
        List<Resource> usefulResources = new ArrayList<>();
        final AccountService currentService = ServiceManager.getInstance().getCurrentService();
        if (currentService != null) {
            final TopicConfigService configService = currentService.getService(TopicConfigService.class);
            if (configService != null) {
                usefulResources.addAll(configService.getResources(preloadResources));
            }
        }

        Logger.log("TopicsCleaner", "cleanResourceInternal usefulResources = " + usefulResources.toString());
        return ResourcePreloader.getInstance().removeUnused(usefulResources);
    }

    /**
     * Returns true only when now falls in a later year, or in the same year on a later day of the
     * year. Example: previous day 365 and now day 1 of the next year gives true through the YEAR
     * check; a previous time later today, or in the future, gives false.
     */
    public final boolean isDifferentDay(final Calendar previousTime) {
        final Calendar calendar = Calendar.getInstance();
        return        (calendar.get(Calendar.YEAR) > previousTime.get(Calendar.YEAR))
                || (   calendar.get(Calendar.YEAR) == previousTime.get(Calendar.YEAR)
                &&  calendar.get(Calendar.DAY_OF_YEAR) > previousTime.get(Calendar.DAY_OF_YEAR));
    }

    public final void cleanIfDue() {
        final CleanupPreferences preferences = ServiceManager.getInstance().getGlobalService().getService(CleanupPreferences.class);
        if (preferences == null) {
            return;
        }

        // Long.MIN_VALUE marks "never cleaned". previousTime then stays at now but goes unused,
        // because the condition below short-circuits.
        long lastCleanTO = preferences.getLastCleanup(Long.MIN_VALUE);
        final Calendar previousTime = Calendar.getInstance();
        if (lastCleanTO != Long.MIN_VALUE) {
            previousTime.setTimeInMillis(lastCleanTO);
        }

        boolean cleanSuccess = false;
        if (lastCleanTO == Long.MIN_VALUE || isDifferentDay(previousTime)) {
            cleanSuccess = cleanResources();
        }

        // Stores the current time, not the tick timestamp, as the new day reference.
        if (cleanSuccess) {
            final CleanupPreferences.Editor editor = preferences.edit();
            editor.putLastCleanup(System.currentTimeMillis());
            editor.apply();
        }
    }
}
