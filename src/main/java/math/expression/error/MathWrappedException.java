/*
 * Carries only the message of another throwable, not the throwable itself as cause.
 */
package math.expression.error;

public class MathWrappedException extends MathException {
    public MathWrappedException(Throwable e) {
        super(e.getMessage());
    }
}
