package app.game.base.core.callback;

/**
 * The wheel has stopped: the prize the server drew (type, value, event id), the player's coins and
 * the place it stopped on (0 when nothing was drawn).
 */
public interface LotterySpinCallback {
    void onSpinResult(int type, double value, String eventId, int coin, int counter);
}
