package lottery.bean;

/**
 * One sector's text on the lucky wheel, in its own color.
 */
public class CircleItem {
    private final String text;
    private final int color;

    public CircleItem(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
