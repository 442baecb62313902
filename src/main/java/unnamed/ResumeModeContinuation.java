/*
 * Coroutine scope that differs from ScopedCoroutineBase only by reporting resume mode 3.
 */
package unnamed;

public final class ResumeModeContinuation<T> extends ScopedCoroutineBase<T> {

    public ResumeModeContinuation(ExecutionContext context, Resumable<? super T> uCont) {
        super(context, uCont);
    }

    @Override
    public int getResumeMode() {
        return 3;
    }

}
