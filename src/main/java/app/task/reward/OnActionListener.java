/*
 * Receives a claim tap together with the callback that actually performs the claim.
 */
package app.task.reward;

public interface OnActionListener {
    void onAction(RefreshListener refreshCallback);
}
