/*
 * Holds an executor, a success continuation and a next callback. On completion it schedules a
 * ContinuationRunnable, built from itself and the finished task, on that executor. Static getters
 * expose the continuation and the callback.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ContinuationTask<TResult, TContinuationResult> implements TaskListener<TResult> {

    public final Executor executor;
    public final OnSuccessContinuation<TResult, TContinuationResult> continuation;
    public final Callback<TContinuationResult> nextTask;

    public ContinuationTask(Executor executor, OnSuccessContinuation<TResult, TContinuationResult> continuation, Callback<TContinuationResult> nextTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.nextTask = nextTask;
    }

    public static OnSuccessContinuation getContinuation(ContinuationTask task) {
        return task.continuation;
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void cancel() {
        // Cancellation is not supported, so any call throws.
        throw new UnsupportedOperationException();
    }

    public static Callback getNextTask(ContinuationTask task) {
        return task.nextTask;
    }
}
