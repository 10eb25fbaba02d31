/*
 * Holds one grade's values as built by ConfigManager.getDogLevelInfo. The accessors are paired
 * across fields: setGrade writes the levelCount field that getGrade reads, and setLevelCount
 * writes the grade field that getLevelCount reads. Each pair therefore round-trips even though the
 * field names are swapped. dogCount carries the drawable id that ConfigManager supplies.
 */
package app.config2;

public class DogLevelInfo {

    private int levelCount;
    private int dogCount;
    private double initDogPrice;
    private int grade;
    private String name;
    private double recyclePrice;
    private int rewardCoinValue;
    private double generateSpeed;
    private double increaseRatio;
    private double coinPrice;

    /**
     * Returns what setLevelCount stored, which ConfigManager fills with the level's coin price.
     */
    public int getLevelCount() {
        return grade;
    }

    public void setCoinPrice(double coinPrice) {
        this.coinPrice = coinPrice;
    }

    public void setLevelCount(int grade) {
        this.grade = grade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCoinPrice() {
        return coinPrice;
    }

    public void setIncreaseRatio(double increaseRatio) {
        this.increaseRatio = increaseRatio;
    }

    public void setDogCount(int dogCount) {
        this.dogCount = dogCount;
    }

    public int getDogCount() {
        return dogCount;
    }

    public void setInitDogPrice(double initDogPrice) {
        this.initDogPrice = initDogPrice;
    }

    /**
     * Stores into levelCount, which only getGrade reads back.
     */
    public void setGrade(int grade) {
        this.levelCount = grade;
    }

    public int getGrade() {
        return levelCount;
    }

    public void setRecyclePrice(double recyclePrice) {
        this.recyclePrice = recyclePrice;
    }

    public void setRewardCoinValue(int rewardCoinValue) {
        this.rewardCoinValue = rewardCoinValue;
    }

    public double getIncreaseRatio() {
        return increaseRatio;
    }

    public void setGenerateSpeed(double generateSpeed) {
        this.generateSpeed = generateSpeed;
    }

    public double getInitDogPrice() {
        return initDogPrice;
    }

    public String getName() {
        return name;
    }

    public double getRecyclePrice() {
        return recyclePrice;
    }

    public int getRewardCoinValue() {
        return rewardCoinValue;
    }

    public double getGenerateSpeed() {
        return generateSpeed;
    }
}
