/*
 * Runs one step of a task continuation. It applies the continuation's function to a completed task
 * and records any thrown exception on the continuation's result task. Otherwise it attaches the
 * continuation to the returned task as its success, failure and cancel listener, all on
 * ListenerExecutors.DEFAULT.
 */
package unnamed;

import com.google.android.gms.tasks.RuntimeExecutionException;

public final class ContinuationRunnable implements Runnable {
    public final ContinuationListener continuation;
    public final Task2 task;

    public ContinuationRunnable(ContinuationListener continuation, Task2 task) {
        this.continuation = continuation;
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Task2 nextTask;
        try {
            nextTask = (Task2) ContinuationListener.getContinuation(this.continuation).then(this.task);
        } catch (RuntimeExecutionException e) {
            // A RuntimeExecutionException is unwrapped so the result task fails with the original
            // Exception cause; a cause that is not an Exception, such as an Error, leaves the
            // wrapper itself as the failure.
            if (e.getCause() instanceof Exception) {
                ContinuationListener.getResultTask(this.continuation).setException((Exception) e.getCause());
            } else {
                ContinuationListener.getResultTask(this.continuation).setException(e);
            }
            return;
        } catch (Exception e2) {
            ContinuationListener.getResultTask(this.continuation).setException(e2);
            return;
        }
        // A null next task cannot take listeners, so it is reported through onFailure instead of
        // being chained.
        if (nextTask == null) {
            this.continuation.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        nextTask.addOnSuccessListener(ListenerExecutors.DEFAULT, (SuccessListener) this.continuation);
        nextTask.addOnFailureListener(ListenerExecutors.DEFAULT, (FailureListener) this.continuation);
        nextTask.addOnCanceledListener(ListenerExecutors.DEFAULT, (Executable) this.continuation);
    }
}
