package app.service;

/**
 * Key of one account's services, models, databases and preferences. The global key has the empty
 * account id and is also the default instance, whose files carry no prefix.
 */
public final class Constants {
    public static final Constants GLOBAL = new Constants("");
    public static final Constants DEFAULT = GLOBAL;
    public static final Constants DEFAULT_INSTANCE = GLOBAL;

    public final String accountId;

    public Constants(String accountId) {
        this.accountId = accountId == null ? "" : accountId;
    }

    public static Constants forAccount(String accountId) {
        return new Constants(accountId);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getId() {
        return accountId;
    }

    public String getPrefix() {
        return accountId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Constants && accountId.equals(((Constants) o).accountId);
    }

    @Override
    public int hashCode() {
        return accountId.hashCode();
    }
}
