/*
 * Supplies the id of the account a client works for.
 */
package app.autopilot.client;

public interface AccountClient {
    String getAccountId();
}
