package app.stats;

/**
 * In formatRange, start is the inclusive lower bound and end is the exclusive upper bound, or -1
 * for none.
 */
public class Range {
    public int end;
    public int start;
    public int step;

    public int getStep() {
        return this.step;
    }

    public void setStep(int i) {
        this.step = i;
    }

    public int getEnd() {
        return this.end;
    }

    public void setEnd(int i) {
        this.end = i;
    }

    public int getStart() {
        return this.start;
    }

    public void setStart(int i) {
        this.start = i;
    }
}
