/*
 * Holds the three counts that StatsItemView shows in this order: total, then countB, then countA.
 */
package app.bonus.model;

public class StatsItem {

    public int total;
    public int countB;
    public int countA;

    public int getCountA() {
        return countA;
    }

    public void setRatio(float ratio) {

    }

    public void setCountA(int countA) {
        this.countA = countA;
    }

    public int getCountB() {
        return countB;
    }

    public void setCountB(int countB) {
        this.countB = countB;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
