/*
 * Runs a callable and completes a Play services TaskCompletionSource with its return value or with
 * the exception it throws.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.concurrent.Callable;

/**
 * Runs a callable and passes its result or exception to a callback.
 */
public final class CallbackRunnable implements Runnable {
    public final TaskCompletionSource callback;
    public final Callable callable;

    public CallbackRunnable( TaskCompletionSource callback,  Callable callable) {
        this.callback = callback;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            // Any Exception from call() fails the task instead of escaping run().
            callback.setResult(callable.call());
        } catch (Exception exception) {
            callback.setException(exception);
        }
    }
}
