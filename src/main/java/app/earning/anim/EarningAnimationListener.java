/*
 * Callbacks through which an earning animation reports its start, progress and end.
 */
package app.earning.anim;

public interface EarningAnimationListener {

  void onStart();

  void onProgress(float progress);

  void onEnd();
}
