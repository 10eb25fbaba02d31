/*
 * Names the variable that evaluation could not find in the supplied map.
 */
package math.expression.error;

public class MissingVariableException extends MathException {
    public MissingVariableException(String varName) {
        super("Miss variable(" + varName + " in variableValueMap");
    }
}
