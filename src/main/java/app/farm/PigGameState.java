package app.farm;

import android.util.Pair;

/**
 * What the farm screen tells the dialogs and the merge board above it: where on screen earned coins
 * and pig value fly to, and how far the player's pigs have grown.
 */
public interface PigGameState {

    Pair<Integer, Integer> getCoinEarning();

    Pair<Integer, Integer> getPigValueEarning();

    /** The highest grade of animal the player has reached. */
    int getMaxLevel();

    /** The same, under the name the merge board asks for. */
    default int getHighestGrade() {
        return getMaxLevel();
    }

    /** The grade the farm values its rewards at. */
    int getStage();

    boolean canCreateRedPacket();

    boolean isMaxGradeReached();
}
