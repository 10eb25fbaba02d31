/*
 * Holds one item's level together with the reward count and rate looked up from ConfigManager for
 * that level; addLevel clamps the level to the configured maximum and reloads both values.
 */
package app.card.anim;

import app.config2.ConfigManager;
import app.config2.DogLevelInfo;

public class ItemState {
    public int level;
    public int rewardCount;
    public double rewardValue;

    public ItemState(int level) {
        this.level = level;
        DogLevelInfo info = ConfigManager.getInstance().getDogLevelInfo(level);
        rewardCount = info.getDogCount();
        rewardValue = info.getGenerateSpeed();
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void addLevel(int value) {
        level += value;
        refresh();
    }

    public final void refresh() {
        // Only the upper bound is clamped: level 30 plus 10 with a maximum of 37 ends at 37 and
        // reads level 37's info.
        if(level > ConfigManager.getInstance().getMaxGradeLimit()) {
            level = ConfigManager.getInstance().getMaxGradeLimit();
        }
        DogLevelInfo info = ConfigManager.getInstance().getDogLevelInfo(level);
        rewardCount = info.getDogCount();
        rewardValue = info.getGenerateSpeed();
    }

    public int getLevel() {
        return level;
    }

    public double getRewardValue() {
        return rewardValue;
    }
}
