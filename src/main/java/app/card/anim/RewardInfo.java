/*
 * Pairs a reward id with its amount; RewardCell truncates the double amount to an int when it
 * builds its text.
 */
package app.card.anim;

/**
 * 道具信息
 */
public class RewardInfo {

    /**
     * 道具id
     */
    public int propId;

    /**
     * 道具数量
     */
    public double amount;

    public RewardInfo(int propId, double amount) {
        this.propId = propId;
        this.amount = amount;
    }

    public int getPropId() {
        return propId;
    }

    public double getAmount() {
        return amount;
    }
}
