/*
 * Callback an activity implements to hear that the bonus action finished.
 */
package app.bonus;

public interface BonusActionListener {

    void onActionDone();
}
