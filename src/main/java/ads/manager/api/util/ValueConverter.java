/*
 * Turns a stored member value, whether number, boolean or text, into the type a getter asks for;
 * text is trimmed before parsing.
 */
package ads.manager.api.util;

/**
 * Converts a member value of any stored type.
 */
public final class ValueConverter {
    /**
     * Any nonzero number is true, so 0.5 gives true; text other than "true" in any case, null
     * included, gives false.
     */
    public static boolean toBoolean(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value).trim());
    }

    /**
     * true becomes 1 and false 0; text such as " 2.5 " gives 2.5, and unparsable text or null
     * throws.
     */
    public static double toDouble(Object value) throws NumberFormatException {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value).trim());
    }

    public static String toText(Object value) {
        return String.valueOf(value);
    }
}
