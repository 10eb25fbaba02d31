/*
 * Describes an action at an occasion: its occasion type, action key and numeric value.
 */
package ads.manager.api;

public interface OccasionAction {
    int getOccasionType();

    String getActionKey();

    double getValue();
}
