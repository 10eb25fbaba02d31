/*
 * Lists the four arithmetic operators, with MULTIPLY and DIVIDE at precedence 2 and PLUS and MINUS
 * at 1.
 */
package math.expression.node;

public enum BinaryOperator {
    PLUS(1, 1), MINUS(1, 1), MULTIPLY(2, 1), DIVIDE(2, 1);

    public final int arity;
    public final int precedence;

    /**
     * The first argument is the precedence and the second the arity, in the order the constants
     * above pass them.
     */
    BinaryOperator(int precedence, int arity) {
        this.precedence = precedence;
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }

    public int getPrecedence() {
        return precedence;
    }
}
