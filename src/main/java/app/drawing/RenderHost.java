/*
 * Lets Renderer instances be added to or removed from a host.
 */
package app.drawing;

public interface RenderHost {

    void addListener(Renderer renderer);

    void removeListener(Renderer renderer);

}
