/*
 * Holds a mutable set of layout values (margins, size, gravity) and view resource ids for a custom
 * ad layout. The values are filled in by chained setters that each return the same instance.
 */
package ads.layout;

public class AdLayoutParams {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int width;
    public int height;
    public int gravity;

    /**
     * Only height is taken here, and it has no setter, so it is fixed at construction; every other
     * field starts at 0 until its setter runs.
     */
    public AdLayoutParams( int height) {
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    /**
     * Like every setter below, writes the public field and returns this so calls chain: new
     * AdLayoutParams(50).setLeft(8).setTop(4) yields left 8, top 4, height 50 and all others 0.
     */
    public AdLayoutParams setLeft(int left) {
        this.left = left;
        return this;
    }

    public int getTop() {
        return top;
    }

    public AdLayoutParams setTop(int top) {
        this.top = top;
        return this;
    }

    public int getRight() {
        return right;
    }

    public AdLayoutParams setRight(int right) {
        this.right = right;
        return this;
    }

    public int getBottom() {
        return bottom;
    }

    public AdLayoutParams setBottom(int bottom) {
        this.bottom = bottom;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public AdLayoutParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public AdLayoutParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    /** Ids of the custom layout's views (main image, icon, dislike button, title, logo, description, cover, button). */
    public int mainImageId, iconId, dislikeId, titleId, logoId, descId, coverId, buttonId;

    /**
     * The id setters have no getters, so readers use the public fields directly; an id that is
     * never set stays 0.
     */
    public AdLayoutParams setMainImageId(int id) {
        mainImageId = id;
        return this;
    }

    public AdLayoutParams setIconId(int id) {
        iconId = id;
        return this;
    }

    public AdLayoutParams setDislikeId(int id) {
        dislikeId = id;
        return this;
    }

    public AdLayoutParams setTitleId(int id) {
        titleId = id;
        return this;
    }

    public AdLayoutParams setLogoId(int id) {
        logoId = id;
        return this;
    }

    public AdLayoutParams setDescId(int id) {
        descId = id;
        return this;
    }

    public AdLayoutParams setCoverId(int id) {
        coverId = id;
        return this;
    }

    public AdLayoutParams setButtonId(int id) {
        buttonId = id;
        return this;
    }
}
