/*
 * Parses expression text into a MathExpression tree by precedence climbing: parse starts binary at
 * the lowest level, binary reads its operands through operand, and operand recurses into binary
 * for parentheses and floor; the reader's position is the only state they share.
 */
package ads.manager.autopilot.math.parser;

import math.expression.error.BadMathExpressionException;
import math.expression.error.MathWrappedException;
import math.expression.node.BinaryExpression;
import math.expression.node.BinaryOperator;
import math.expression.node.ConstantExpression;
import math.expression.node.FloorExpression;
import math.expression.node.MathExpression;
import math.expression.node.MultiplyExpression;
import math.expression.node.VariableExpression;

/**
 * Turns expression text into its tree: numbers, variables, + - * / by their precedence (left to
 * right within one), unary minus, parentheses and floor(x).
 */
public final class ExpressionParser {

    /**
     * All text must be used: "1 2" throws BadMathExpressionException after the 1.
     */
    public static MathExpression parse(ExpressionReader reader) throws BadMathExpressionException, MathWrappedException {
        try {
            MathExpression expression = binary(reader, 1);
            if (!reader.atEnd()) {
                throw new BadMathExpressionException(reader);
            }
            return expression;
        } catch (RuntimeException e) {
            throw new MathWrappedException(e);
        }
    }

    private static MathExpression binary(ExpressionReader reader, int minPrecedence) throws BadMathExpressionException {
        MathExpression left = operand(reader);
        // The right side is parsed one level higher, so operators of equal precedence group left:
        // a-b-c becomes (a-b)-c.
        for (BinaryOperator operator; (operator = reader.peekOperator()) != null && operator.getPrecedence() >= minPrecedence; ) {
            reader.position++;
            left = new BinaryExpression(left, operator, binary(reader, operator.getPrecedence() + 1));
        }
        return left;
    }

    private static MathExpression operand(ExpressionReader reader) throws BadMathExpressionException {
        // Minus binds to the next operand only, as multiplication by -1: -2*3 parses as (-1*2)*3.
        if (reader.take('-')) {
            return new MultiplyExpression(-1, operand(reader));
        }
        if (reader.take('(')) {
            return closed(reader, binary(reader, 1));
        }
        String number = reader.number();
        if (number != null) {
            return new ConstantExpression(Double.parseDouble(number));
        }
        String name = reader.name();
        if (name == null) {
            throw new BadMathExpressionException(reader);
        }
        // floor without a following parenthesis is read as a variable.
        if (name.equals("floor") && reader.take('(')) {
            return new FloorExpression(closed(reader, binary(reader, 1)));
        }
        return new VariableExpression(name);
    }

    /**
     * A missing parenthesis, as in "(1+2", throws BadMathExpressionException.
     */
    private static MathExpression closed(ExpressionReader reader, MathExpression inner) throws BadMathExpressionException {
        if (!reader.take(')')) {
            throw new BadMathExpressionException(reader);
        }
        return inner;
    }
}
