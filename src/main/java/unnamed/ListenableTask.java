/*
 * Declares one method that receives a Play services Task of the result type.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface ListenableTask<TResult> {
    void addListener(Task<TResult> result);
}
