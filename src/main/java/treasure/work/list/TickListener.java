/*
 * Single callback the list adapter invokes on each timer tick.
 */
package treasure.work.list;

public interface TickListener {
    void onTick();
}
