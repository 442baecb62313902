/*
 * Holds an owner, a task and a callback, and when run passes all three to fy2.a on whichever
 * thread runs it.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final f51 task;
    public final x31 callback;
    public final fy2 owner;

    public TaskRunnable(fy2 owner, f51 task, x31 callback) {
        this.owner = owner;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void run() {
        fy2.a(this.owner, this.task, this.callback);
    }
}
