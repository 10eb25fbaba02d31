/*
 * Tree node scaling its operand's value by a fixed factor.
 */
package math.expression.node;

import java.util.Map;

import math.expression.error.DivideByZeroException;
import math.expression.error.MissingVariableException;

public class MultiplyExpression extends MathExpression {

    public final double factor;
    public final MathExpression operand;

    public MultiplyExpression(double factor, MathExpression operand) {
        this.factor = factor;
        this.operand = operand;
    }

    @Override
    public double evaluate(Map<String, Double> variableValueMap) throws DivideByZeroException, MissingVariableException {
        double value = operand.evaluate(variableValueMap);
        // The operand is evaluated first, then scaled: a factor of 2 over an operand of 3.5 gives
        // 7.0.
        return factor * value;
    }
}
