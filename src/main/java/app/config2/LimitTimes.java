/*
 * Mutable remaining-use counters, overwritten from server data by ConfigManager.refreshLimitTimes
 * and decremented there with a floor of zero; this class itself does no clamping.
 */
package app.config2;

public class LimitTimes {

    /**
     * Each counter is 0 until the first refresh sets it, and it accepts any int, including
     * negatives.
     */
    private int boxTimes;
    private int coinBuyTimes;
    private int propTimes;
    private int newsListTimes;
    private int newsTimerTimes;

    public int getBoxTimesValue() {
        return boxTimes;
    }

    public void setBoxTimes(int boxTimes) {
        this.boxTimes = boxTimes;
    }

    public int getCoinBuyTimesValue() {
        return coinBuyTimes;
    }

    public void setCoinBuyTimes(int coinBuyTimes) {
        this.coinBuyTimes = coinBuyTimes;
    }

    public int getNewsListTimesValue() {
        return newsListTimes;
    }

    public void setFreeUpdateTimes(int freeUpdateTimes) {
    }

    public int getNewsTimerTimesValue() {
        return newsTimerTimes;
    }

    public void setNewsListTimes(int newsListTimes) {
        this.newsListTimes = newsListTimes;
    }

    public int getPropTimesValue() {
        return propTimes;
    }

    public void setNewsTimerTimes(int newsTimerTimes) {
        this.newsTimerTimes = newsTimerTimes;
    }

    public void setPropTimes(int propTimes) {
        this.propTimes = propTimes;
    }
}
