/*
 * Reports a progress value together with its ratio.
 */
package app.card.anim;

public interface ProgressListener {
    void onProgressUpdate(int current, double ratio);
}
