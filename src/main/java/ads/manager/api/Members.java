/*
 * Reads named members as boolean, text, number or file resource; the first three fall back to the
 * caller's default.
 */
package ads.manager.api;

public interface Members {
    boolean getBoolean(String memberName, boolean defaultValue);

    String getString(String memberName, String defaultValue);

    double getDouble(String memberName, double defaultValue);

    VariationValue getResource(String memberName);
}
