/*
 * Holds the completion fraction that ProgressItemView shows as a percentage and a thumb position.
 */
package app.bonus.model;

public class ProgressItem {

    public float progress;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSteps(int steps) {
    }
}
