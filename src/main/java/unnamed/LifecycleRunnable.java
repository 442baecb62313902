/*
 * Brings a lifecycle callback up to its host's current lifecycle state. It calls the callback's
 * steps in a fixed order, and each step runs only once the host's state has reached that step's
 * level.
 */
package unnamed;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class LifecycleRunnable implements Runnable {

    public final LifecycleCallback callback;

    public final String key;

    public final LifecycleFragmentHost owner;

    public LifecycleRunnable(LifecycleFragmentHost host, LifecycleCallback lifecycleCallback, String str) {
        this.owner = host;
        this.callback = lifecycleCallback;
        this.key = str;
    }

    @Override
    public final void run() {
        // Any state above zero runs the first step with the bundle saved under key, or with null
        // when the host has no saved state.
        if (LifecycleFragmentHost.getLifecycleState(this.owner) > 0) {
            this.callback.a(LifecycleFragmentHost.getSavedState(this.owner) != null
                    ? LifecycleFragmentHost.getSavedState(this.owner).getBundle(this.key) : null);
        }
        // The checks are not exclusive: for example, state 3 runs a, d and c in that order and
        // skips e and b. The state is read again before each check.
        if (LifecycleFragmentHost.getLifecycleState(this.owner) >= 2) {
            this.callback.d();
        }
        if (LifecycleFragmentHost.getLifecycleState(this.owner) >= 3) {
            this.callback.c();
        }
        if (LifecycleFragmentHost.getLifecycleState(this.owner) >= 4) {
            this.callback.e();
        }
        if (LifecycleFragmentHost.getLifecycleState(this.owner) >= 5) {
            this.callback.b();
        }
    }
}
