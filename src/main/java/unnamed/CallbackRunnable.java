package unnamed;

import java.util.concurrent.Callable;

/**
 * Runs a callable and passes its result or exception to a callback.
 */
public final class CallbackRunnable implements Runnable {
    public final ResultCallback callback;
    public final Callable callable;

    public CallbackRunnable( ResultCallback callback,  Callable callable) {
        this.callback = callback;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            // Only setException runs if call() throws. If setResult itself throws an Exception,
            // setException runs after it. Errors that are not Exceptions propagate.
            callback.setResult(callable.call());
        } catch (Exception exception) {
            callback.setException(exception);
        }
    }
}
