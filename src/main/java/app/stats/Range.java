package app.stats;

/**
 * In formatRange, end is the inclusive lower bound and start is the exclusive upper bound, or -1
 * for none.
 */
public class Range {
    public int start;
    public int end;
    public int step;

    public int getStep() {
        return this.step;
    }

    public void setStep(int i) {
        this.step = i;
    }

    public int getStart() {
        return this.start;
    }

    public void setStart(int i) {
        this.start = i;
    }

    public int getEnd() {
        return this.end;
    }

    public void setEnd(int i) {
        this.end = i;
    }
}
