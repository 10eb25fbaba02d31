package app.farm;

import android.util.Pair;

import java.util.Random;

import app.config2.ConfigManager;
import app.redpacket.RedPacketHelper;

/**
 * The rules of the props that appear on the merge board: how many may lie there, and what one
 * holds.
 */
public class PropRewardHelper {
    static Random random = new Random();

    /**
     * Whether another prop may join the count already on the board: under the same-time limit,
     * and today's props not used up.
     */
    public static boolean canAddProp(int count) {
        ConfigManager config = ConfigManager.getInstance();
        return count < config.getPropSameTimeLimit() && config.getPropTimes() > 0;
    }

    /**
     * A prop's reward, as (type, amount): coins (1) between the configured bounds with the coin
     * probability, else pig value (2) as the config values the stage grade's speed at the highest
     * grade.
     */
    public static Pair<Integer, Double> rollReward(int highestGrade, int stage) {
        ConfigManager config = ConfigManager.getInstance();
        if (random.nextFloat() < config.getPropCoinProbability()) {
            int min = config.getPropMinCoin();
            return new Pair<>(1, (double) (min + random.nextInt(Math.max(1, config.getPropMaxCoin() - min + 1))));
        }
        double speed = config.getDogLevelInfo(stage).getGenerateSpeed();
        return new Pair<>(2, (double) Math.round(config.getGradeValue(highestGrade, speed)));
    }

    /** Two free red packets at once when two may lie on the board together. */
    public static boolean isDoubleRedPacket() {
        return RedPacketHelper.getNumOfSameTime() > 1;
    }
}
