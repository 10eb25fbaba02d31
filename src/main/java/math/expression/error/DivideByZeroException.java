/*
 * Signals a zero divisor, thrown by ConstantExpression.apply for DIVIDE.
 */
package math.expression.error;

public class DivideByZeroException extends MathException {
    public DivideByZeroException() {
        super("Divide 0 or power(0, negative)");
    }
}
