package ads.manager.autopilot.math.parser;

import math.expression.node.BinaryOperator;

/**
 * Reads the tokens of an expression text: numbers, names, operators and parentheses; blanks
 * between them are skipped.
 */
public final class ExpressionReader {
    public final String expression;
    public int position;

    public ExpressionReader(String expression) {
        this.expression = expression == null ? "" : expression;
    }

    public String getExpression() {
        return expression;
    }

    public boolean atEnd() {
        skipBlanks();
        return position >= expression.length();
    }

    /**
     * Consumes c when it comes next.
     */
    public boolean take(char c) {
        if (!atEnd() && expression.charAt(position) == c) {
            position++;
            return true;
        }
        return false;
    }

    /**
     * The operator that comes next, not consumed; null when none does.
     */
    public BinaryOperator peekOperator() {
        if (atEnd()) {
            return null;
        }
        switch (expression.charAt(position)) {
            case '+':
                return BinaryOperator.PLUS;
            case '-':
                return BinaryOperator.MINUS;
            case '*':
                return BinaryOperator.MULTIPLY;
            case '/':
                return BinaryOperator.DIVIDE;
        }
        return null;
    }

    /**
     * The number text that comes next (digits and dots), or null.
     */
    public String number() {
        return atEnd() ? null : scan(false);
    }

    /**
     * The name that comes next (a letter or _, then letters, digits or _), or null.
     */
    public String name() {
        if (atEnd()) {
            return null;
        }
        char c = expression.charAt(position);
        return Character.isLetter(c) || c == '_' ? scan(true) : null;
    }

    private String scan(boolean name) {
        int start = position;
        while (position < expression.length()) {
            char c = expression.charAt(position);
            if (name ? Character.isLetterOrDigit(c) || c == '_' : Character.isDigit(c) || c == '.') {
                position++;
            } else {
                break;
            }
        }
        return position > start ? expression.substring(start, position) : null;
    }

    private void skipBlanks() {
        while (position < expression.length() && Character.isWhitespace(expression.charAt(position))) {
            position++;
        }
    }
}
