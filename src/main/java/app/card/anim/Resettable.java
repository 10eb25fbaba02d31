/*
 * Marks an object whose state can be reset.
 */
package app.card.anim;

public interface Resettable {
    void reset();
}
