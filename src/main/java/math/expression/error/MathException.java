/*
 * Checked parent of the math errors shown here, so callers can catch them all with one clause.
 */
package math.expression.error;

public class MathException extends Exception {
    public MathException(String msg) {
        super(msg);
    }
}
