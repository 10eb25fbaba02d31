/*
 * Abstract root of the expression tree. parse turns text into a tree through ExpressionReader and
 * ExpressionParser, and evaluate computes a double from a map of variable names to values.
 */
package math.expression.node;

import java.util.Map;

import math.expression.error.BadMathExpressionException;
import math.expression.error.DivideByZeroException;
import math.expression.error.MathWrappedException;
import math.expression.error.MissingVariableException;
import ads.manager.autopilot.math.parser.ExpressionParser;
import ads.manager.autopilot.math.parser.ExpressionReader;

public abstract class MathExpression {
    /**
     * Subclasses recurse into their children with the same map.
     */
    public abstract double evaluate(Map<String, Double> variableValueMap) throws DivideByZeroException, MissingVariableException;

    public static MathExpression parse(String expression) throws BadMathExpressionException, MathWrappedException, DivideByZeroException, MissingVariableException {
        ExpressionReader reader = new ExpressionReader(expression);
        return ExpressionParser.parse(reader);
    }
}
