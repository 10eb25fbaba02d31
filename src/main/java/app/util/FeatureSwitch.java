/*
 * Reports one feature flag that is fixed to off.
 */
package app.util;

public class FeatureSwitch {

    public static boolean isEnabled() {
        return false;
    }
}
