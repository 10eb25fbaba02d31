/*
 * Holds an action row's text and level; ActionItemView makes the text clickable only at level 3.
 */
package app.bonus.model;

public class ActionItem {

    public int level;
    public String text;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
