/*
 * Tree node for a two-operand arithmetic step. It evaluates both children and hands the arithmetic
 * to ConstantExpression.apply.
 */
package math.expression.node;

import java.util.Map;

import math.expression.error.DivideByZeroException;
import math.expression.error.MissingVariableException;

public class BinaryExpression extends MathExpression {
    public final MathExpression left, right;
    public final BinaryOperator operator;

    public BinaryExpression(MathExpression left, BinaryOperator operator, MathExpression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public double evaluate(Map<String, Double> variableValueMap) throws DivideByZeroException, MissingVariableException {
        // The left side is evaluated first, so its exception surfaces before the right side runs.
        // For x + y with neither variable in the map, the exception names x.
        double leftValue = left.evaluate(variableValueMap);
        double rightValue = right.evaluate(variableValueMap);
        return ConstantExpression.apply(leftValue, operator, rightValue);
    }
}
