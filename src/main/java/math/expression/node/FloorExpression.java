/*
 * Tree node that rounds its operand's value down toward negative infinity.
 */
package math.expression.node;

import java.util.Map;

import math.expression.error.DivideByZeroException;
import math.expression.error.MissingVariableException;

public class FloorExpression extends MathExpression {
    public final MathExpression operand;

    public FloorExpression(MathExpression expr) {
        this.operand = expr;
    }

    @Override
    public double evaluate(Map<String, Double> variableValueMap) throws DivideByZeroException, MissingVariableException {
        // Math.floor moves a negative fraction away from zero, so -2.5 becomes -3.0.
        return Math.floor(operand.evaluate(variableValueMap));
    }
}
