/*
 * Callback with a single void, no-argument onFinish method.
 */
package app.guide.view;

public interface OnFinishListener {
    void onFinish();
}
