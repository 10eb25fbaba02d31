package app.farm;

import android.util.Pair;

import app.config2.ConfigManager;

/**
 * Stands for the farm when a dialog's host is another screen: the lowest grade, and no counter for
 * earnings to fly to, so the dialogs fall back to their own default point.
 */
public class DefaultGameState implements PigGameState {
    private static final DefaultGameState instance = new DefaultGameState();

    public static PigGameState get() {
        return instance;
    }

    @Override
    public Pair<Integer, Integer> getCoinEarning() {
        return null;
    }

    @Override
    public Pair<Integer, Integer> getPigValueEarning() {
        return null;
    }

    @Override
    public int getMaxLevel() {
        return ConfigManager.getInstance().getMinGrade();
    }

    @Override
    public int getStage() {
        return getMaxLevel();
    }

    @Override
    public boolean canCreateRedPacket() {
        return false;
    }

    @Override
    public boolean isMaxGradeReached() {
        return false;
    }
}
