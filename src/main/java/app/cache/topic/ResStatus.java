/*
 * Resource status of a topic case, stored as an integer code and turned back into a constant by
 * fromCode.
 */
package app.cache.topic;

public enum ResStatus {
    UNKNOWN(-1),
    NOT_INCLUDE(0),
    COMPLETE(1),
    NOT_COMPLETE(2);

    public final int code;

    ResStatus(int code) {
        this.code = code;
    }

    /**
     * Any code outside -1 to 2 maps to UNKNOWN, so a stored 5 reads back as UNKNOWN.
     */
    public static ResStatus fromCode(int code) {
        switch (code) {
            case -1:
                return UNKNOWN;
            case 0:
                return NOT_INCLUDE;
            case 1:
                return COMPLETE;
            case 2:
                return NOT_COMPLETE;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Only COMPLETE and NOT_INCLUDE count as resolved, while UNKNOWN and NOT_COMPLETE do not.
     */
    public boolean isResolved() {
        return code == COMPLETE.code || code == NOT_INCLUDE.code;
    }
}
