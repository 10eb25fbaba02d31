// Stand-in for the outside ad SDK's record of one ad chance (a place where an ad could show).
package ads.stats;

public class AdChance {
    public final String chance;
    public final String adType;
    public final long startTime = System.currentTimeMillis();

    public AdChance(String chance, String adType) {
        this.chance = chance;
        this.adType = adType;
    }
}
