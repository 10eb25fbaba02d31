/*
 * Declares seven rank constants, whose declaration order sets their ordinal values.
 */
package app.level;

public enum Rank {
    LEVEL_S,
    LEVEL_A,
    LEVEL_B,
    LEVEL_C,
    LEVEL_D,
    LEVEL_E,
    LEVEL_LAZY
}
