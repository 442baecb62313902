/*
 * A Runnable that prepares its task and leaves the main thread by reposting itself to the task's
 * handler. Off the main thread it resets the service delay to 0 and runs a sync if work is
 * pending.
 */
package unnamed;

public final class SyncRunnable implements Runnable {
    public final SyncService service;
    public final SyncTask task;

    public SyncRunnable(SyncService service, SyncTask task) {
        this.service = service;
        this.task = task;
    }

    @Override
    public final void run() {
        // prepare runs on each call, so a run reposted from the main thread calls it a second
        // time.
        this.task.prepare();
        // Re-post to the worker instead of running on the main thread
        if (ThreadUtils.isMainThread()) {
            this.task.getHandler().post(this);
            return;
        }
        // Pending work is read before the delay is reset to 0.
        boolean hasPendingWorkItems = this.service.hasPendingWork();
        SyncService.setDelay(this.service, 0L);
        if (hasPendingWorkItems) {
            this.service.performSync();
        }
    }
}
