/*
 * Steps a particle once per advance call; finish ends its respawning.
 */
package app.particle;

public interface Particle {
    void advance(int i, int i2);

    void finish();
}
