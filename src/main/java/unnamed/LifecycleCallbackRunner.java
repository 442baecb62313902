/*
 * Replays the steps a callback has missed: run() reads the fragment's current lifecycle state and
 * calls each callback step whose threshold that state has reached, in ascending order.
 */
package unnamed;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * Calls lifecycle methods on a {@link LifecycleCallback}.
 */
public final class LifecycleCallbackRunner implements Runnable {
    public final CallbackLifecycleFragment lifecycle;
    public final LifecycleCallback callback;
    public final String key;

    public LifecycleCallbackRunner(CallbackLifecycleFragment lifecycle, LifecycleCallback callback, String key) {
        this.lifecycle = lifecycle;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        // A state above 0 triggers a(), with the Bundle saved under key if a saved state exists,
        // else null. States 2 to 5 each add one more step. Example: state 3 calls a, d, then c.
        if (CallbackLifecycleFragment.getLifecycleState(lifecycle) > 0) {
            callback.a(CallbackLifecycleFragment.getSavedState(lifecycle) != null
                    ? CallbackLifecycleFragment.getSavedState(lifecycle).getBundle(key) : null);
        }
        if (CallbackLifecycleFragment.getLifecycleState(lifecycle) >= 2) {
            callback.d();
        }
        if (CallbackLifecycleFragment.getLifecycleState(lifecycle) >= 3) {
            callback.c();
        }
        if (CallbackLifecycleFragment.getLifecycleState(lifecycle) >= 4) {
            callback.e();
        }
        if (CallbackLifecycleFragment.getLifecycleState(lifecycle) >= 5) {
            callback.b();
        }
    }
}
