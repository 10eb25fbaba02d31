// Stand-in for the outside platform's start-up step, which can't be had: a named piece of work.
package ext.platform.task;

public final class InitStep {
    public final String name;
    public final Runnable task;

    public InitStep(String name, Runnable task) {
        this.name = name;
        this.task = task;
    }
}
