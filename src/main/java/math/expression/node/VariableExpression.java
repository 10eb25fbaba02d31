/*
 * Leaf node that looks its name up in the variable map at evaluation time.
 */
package math.expression.node;

import java.util.Map;

import math.expression.error.MissingVariableException;

public class VariableExpression extends MathExpression {
    public String name;

    public VariableExpression(String name) {
        this.name = name;
    }

    @Override
    public double evaluate(Map<String, Double> variableValueMap) throws MissingVariableException {
        Double value = variableValueMap.get(name);
        // An absent key and a key mapped to null both throw MissingVariableException.
        if (value == null) {
            throw new MissingVariableException(name);
        }
        return value;
    }
}
