/*
 * Kinds of reward, with NONE meaning no reward at all.
 */
package app.earning.anim;

public enum RewardType {
    NONE,
    COIN,
    PIG_VALUE,
    RED_PACKET;
}
