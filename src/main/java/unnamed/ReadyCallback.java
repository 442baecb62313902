/*
 * Single-method callback taking a lifecycle owner, a lifecycle event, a boolean flag and a
 * MethodCallsLogger.
 */
package unnamed;

import androidx.lifecycle.MethodCallsLogger;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public interface ReadyCallback {
    void deliverResult(LifecycleOwner player3, Lifecycle.Event flags, boolean z, MethodCallsLogger callback);
}
