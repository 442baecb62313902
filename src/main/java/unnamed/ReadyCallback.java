package unnamed;

import androidx.lifecycle.LifecycleOwner;

public interface ReadyCallback {
    /**
     * One abstract method, so a lambda can implement this interface.
     */
    void deliverResult(LifecycleOwner player3, Lifecycle2.Event flags, boolean z, CallsLogger callback);
}
