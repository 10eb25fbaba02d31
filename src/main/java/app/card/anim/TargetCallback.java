/*
 * Callback that receives the BoxContainer cell chosen as the target.
 */
package app.card.anim;

public interface TargetCallback {
    void onTargetSelected(BoxContainer cell);
}
