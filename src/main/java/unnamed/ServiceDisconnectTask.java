/*
 * Runnable that reports status 2 with the message "Service disconnected" to its callback when run.
 */
package unnamed;

public final class ServiceDisconnectTask implements Runnable {

    @Override
    public final void run() {
        this.callback.notifyStatus(2, "Service disconnected");
    }

    public ServiceDisconnectTask(ServiceConnectionCallback callback) {
        this.callback = callback;
    }

    public final ServiceConnectionCallback callback;
}
