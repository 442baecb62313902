package unnamed;

public interface ListenableTask<TResult> {
    /**
     * Registers result to receive this task's TResult.
     */
    void addListener(TaskResult<TResult> result);
}
