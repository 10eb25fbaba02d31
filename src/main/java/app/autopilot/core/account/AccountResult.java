/*
 * Names whether this account, another account, or none is logged in.
 */
package app.autopilot.core.account;

public enum AccountResult {
    ACCOUNT_ALREADY_LOGIN,
    ANOTHER_ACCOUNT_ALREADY_LOGIN,
    ACCOUNT_NOT_LOGIN
}
