package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Holds the {@link BroadcastReceiver.PendingResult} of a broadcast together
 * with a timeout task that is scheduled when this object is created.
 */
public final class BroadcastTimeout {

    /**
     * Sets up the timeout of a given PendingResult
     *
     * @param intent        The intent that is being executed
     * @param pendingResult The pending result in question
     * @param scheduler     The scheduler used to run the timeout task
     */
    public BroadcastTimeout(Intent intent, BroadcastReceiver.PendingResult pendingResult, ScheduledExecutorService scheduler) {
        this.intent = intent;
        this.pendingResult = pendingResult;
        // The 9000 ms clock starts when this object is built, not when the broadcast work begins.
        timeoutFuture = scheduler.schedule(new BroadcastTimeoutTask(this, intent), 9000, TimeUnit.MILLISECONDS);
    }

    /**
     * Finishes the current {@link BroadcastReceiver.PendingResult}.
     *
     * If it has already been run no action will be done.
     */
    public final synchronized void finish() {
        if (!finished) {
            pendingResult.finish();
            // false: a timeout task that has already started is not interrupted.
            timeoutFuture.cancel( /* mayInterruptIfRunning= */ false);
            finished = true;
        }
    }

    /**
     * The pending result of the original broadcast
     */
    public final BroadcastReceiver.PendingResult pendingResult;

    /**
     * The timeout task, scheduled 9 seconds after construction
     */
    public final ScheduledFuture<?> timeoutFuture;

    /**
     * The intent that is being handled
     */
    public final Intent intent;

    /**
     * If the current {@link BroadcastReceiver.PendingResult} has finished
     */
    public boolean finished = false;
}
