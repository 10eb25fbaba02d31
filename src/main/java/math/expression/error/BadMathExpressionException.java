/*
 * Reports an unparsable expression, quoting in the message the full text the reader was given.
 */
package math.expression.error;

import ads.manager.autopilot.math.parser.ExpressionReader;

public class BadMathExpressionException extends MathException {
    public BadMathExpressionException(ExpressionReader exprReader) {
        super("Bad math expression format : " + exprReader.getExpression());
    }
}
