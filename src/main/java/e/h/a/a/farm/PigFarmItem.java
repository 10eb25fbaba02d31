package e.h.a.a.farm;

/**
 * One store row: a grade of animal, its icon and name, and its price.
 */
public class PigFarmItem {
    public int imageRes;
    public int pigId;
    public String name;
    public int priceType;
    public double price;
    public boolean owned;
    public boolean available;
    public int requiredScore;
}
