/*
 * Runs a store load for the owner's account id, puts the result in the shared reference, then
 * wakes one thread waiting on that reference's monitor.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class LoadResultTask implements Runnable {
    public final ClientHolder owner;
    public final AtomicReference resultRef;

    public LoadResultTask(ClientHolder owner, AtomicReference reference) {
        this.owner = owner;
        this.resultRef = reference;
    }

    @Override
    public final void run() {
        synchronized(this.resultRef) {
            try {
                AtomicReference resultRef = this.resultRef;
                Object it = this.owner.getStore().load(this.owner.getAccount().getId());
                resultRef.set(it);
            } finally {
                // In finally so a waiter wakes even if load throws.
                this.resultRef.notify();
            }
        }
    }
}
