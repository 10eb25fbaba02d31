package app.farm;

import android.util.Pair;

/**
 * What the farm screen tells the dialogs above it: where on screen earned coins and pig value fly
 * to.
 */
public interface PigGameState {

    Pair<Integer, Integer> getCoinEarning();

    Pair<Integer, Integer> getPigValueEarning();

    /** The highest grade of animal the player has reached. */
    int getMaxLevel();
}
