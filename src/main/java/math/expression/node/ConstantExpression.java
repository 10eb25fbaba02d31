/*
 * Leaf node returning a fixed number. It also holds apply, the shared arithmetic that
 * BinaryExpression calls.
 */
package math.expression.node;

import java.util.Map;

import math.expression.error.DivideByZeroException;

public class ConstantExpression extends MathExpression {
    public double value;

    public ConstantExpression(double value) {
        this.value = value;
    }

    public static double apply(double leftValue, BinaryOperator operator, double rightValue) throws DivideByZeroException {
        switch (operator) {
            case PLUS:
                return leftValue + rightValue;
            case MINUS:
                return leftValue - rightValue;
            case MULTIPLY:
                return leftValue * rightValue;
            case DIVIDE:
                // A zero divisor, -0.0 included, throws instead of yielding infinity or NaN.
                // apply(7, DIVIDE, 2) returns 3.5.
                if (rightValue == 0) {
                    throw new DivideByZeroException();
                }
                return leftValue / rightValue;
        }
        // Only an operator outside the four cases above gets here.
        throw new AssertionError("Unexpected math binary operator : " + operator);
    }

    @Override
    public double evaluate(Map<String, Double> variableValues) {
        return value;
    }

}
