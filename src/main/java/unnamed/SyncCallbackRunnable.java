/*
 * When run, passes the task result's value to the loader's callback, holding the owner's lock so
 * the null check and the call happen under one lock.
 */
package unnamed;

public final class SyncCallbackRunnable implements Runnable {

    public final PageLoader owner;
    public final TaskResult result;

    public SyncCallbackRunnable(PageLoader imagePageLoader, TaskResult taskResult) {
        owner = imagePageLoader;
        result = taskResult;
    }

    @Override
    public final void run() {
        synchronized (PageLoader.getLock(owner)) {
            if (PageLoader.getCallback(owner) != null) {
                PageLoader.getCallback(owner).onResult(result.getValue());
            }
        }
    }
}
