/*
 * Runs the stored Executable on the given Executor when a task completes successfully, and ignores
 * failed results. cancel clears the listener under the lock, and onComplete checks it under the
 * same lock before posting a TaskCompletionRunnable built from this object. The static getters
 * expose the listener and lock to that runnable.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * 任务完成监听器.
 *
 * <p>当任务成功完成，指定线程池运行任务完成回调.</p>
 */
public final class TaskCompletionListener<TResult> implements TaskListener<TResult> {

    /**
     * 锁.
     */
    public final Object lock = new Object();

    /**
     * 线程池.
     */
    public final Executor executor;

    /**
     * 监听器.
     */
    public Executable listener;

    /**
     * @param executor 线程池
     * @param listener 监听器
     */
    public TaskCompletionListener(Executor executor,
                           Executable listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * 获取监听器.
     */
    public static Executable getListener(TaskCompletionListener taskListener) {
        return taskListener.listener;
    }

    /**
     * @param result 完成的任务
     */
    @Override
    public final void onComplete(TaskResult<TResult> result) {
        if (!result.isSuccessful()) {
            return;
        }
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        // The runnable is posted outside the lock, so cancel can still happen after the check
        // above but before the runnable runs.
        executor.execute(new TaskCompletionRunnable(this));
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            listener = null;
        }
    }

    /**
     * 获取锁.
     */
    public static Object getLock(TaskCompletionListener taskListener) {
        return taskListener.lock;
    }
}
