package ads.manager.abtest;

import net.vallara.autopilot.AutopilotEvent;

// TEMPORARY (area 3, until the autopilot facade of issue 6 lands)
public class AdEventCallbacks {
    public static void onAdClick(AutopilotEvent.AdType type, String vendor) {
    }
}
