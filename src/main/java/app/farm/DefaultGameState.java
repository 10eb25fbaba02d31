package app.farm;

import android.util.Pair;

import app.config2.ConfigManager;

/**
 * The game state a dialog uses when its host is not the farm screen: the lowest grade, and
 * earnings fly to the top left corner.
 */
public class DefaultGameState implements PigGameState {

    public static PigGameState get() {
        return new DefaultGameState();
    }

    @Override
    public Pair<Integer, Integer> getCoinEarning() {
        return new Pair<>(0, 0);
    }

    @Override
    public Pair<Integer, Integer> getPigValueEarning() {
        return new Pair<>(0, 0);
    }

    @Override
    public int getMaxLevel() {
        return ConfigManager.getInstance().getMinGrade();
    }
}
