/*
 * Checks that MathExpression.parse builds a tree whose evaluate honours precedence, left-to-right
 * subtraction, unary minus, floor and variables from a map, and that each kind of bad text or bad
 * value raises its own exception type.
 */
package math.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import math.expression.error.BadMathExpressionException;
import math.expression.error.DivideByZeroException;
import math.expression.error.MathWrappedException;
import math.expression.error.MissingVariableException;
import math.expression.node.MathExpression;

public class MathExpressionTest {
    /**
     * An empty map, so any variable in the expression must raise MissingVariableException.
     */
    private static final Map<String, Double> NONE = Collections.emptyMap();

    @Test
    public void ruleExpressionEvaluatesWithItsVariables() throws Exception {
        Map<String, Double> vars = new HashMap<>();
        vars.put("level", 3.0);
        vars.put("coins", 10.0);
        // With level 3: (3 + 2) * 3 / 4 = 15 / 4 = 3.75, floor gives 3, and 3 - -1 = 4, so a minus
        // followed by a unary minus parses. A delta of 0 demands exact equality.
        assertEquals(4, MathExpression.parse("floor((level + 2) * 3 / 4) - -1").evaluate(vars), 0);
        assertEquals(14, MathExpression.parse("2 + 3 * 4").evaluate(NONE), 0);
        // Left-to-right subtraction gives (8 - 3) - 2 = 3; grouping from the right would give 7.
        assertEquals(3, MathExpression.parse("8 - 3 - 2").evaluate(NONE), 0);
        // Unary minus applies to coins before the division: -10 / 4 = -2.5.
        assertEquals(-2.5, MathExpression.parse("-coins / 4").evaluate(vars), 0);
    }

    @Test
    public void badTextAndBadValuesRaiseTheMathErrors() throws Exception {
        assertThrows(BadMathExpressionException.class, () -> MathExpression.parse("2 * (3 +"));
        assertThrows(BadMathExpressionException.class, () -> MathExpression.parse("2 3"));
        // A second decimal point fails at parse time with MathWrappedException, not with
        // BadMathExpressionException.
        assertThrows(MathWrappedException.class, () -> MathExpression.parse("1.2.3"));
        assertThrows(MissingVariableException.class, () -> MathExpression.parse("x + 1").evaluate(NONE));
        // Division by a sub-expression equal to zero throws, whereas plain Java double division
        // would give infinity.
        assertThrows(DivideByZeroException.class, () -> MathExpression.parse("1 / (2 - 2)").evaluate(NONE));
    }
}
