/*
 * Mutable pairing of a feature name with the level at which it unlocks, filled in by
 * FeatureLockUtil from remote config entries.
 */
package app.redpacket.anim;

public class LockedFeature {
    public String featureName;
    public int unlockLevel;

    public String getFeatureName() {
        return featureName;
    }

    public void setUnlockLevel(int unlockLevel) {
        this.unlockLevel = unlockLevel;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }
}
