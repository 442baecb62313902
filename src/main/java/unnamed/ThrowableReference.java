/*
 * Weak reference to a Throwable, registered on a queue, whose equality and hash rest on the
 * referent's identity and not on Throwable.equals.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ThrowableReference extends WeakReference<Throwable> {
    public final int identityHash;

    public ThrowableReference(Throwable throwable, ReferenceQueue<Throwable> referenceQueue) {
        super(throwable, referenceQueue);
        // super runs first, but a null referent is then rejected with NullPointerException.
        if (throwable == null) {
            throw new NullPointerException("The referent cannot be null");
        }
        // The identity hash is captured at construction, so hashCode stays the same after the
        // referent is collected.
        this.identityHash = System.identityHashCode(throwable);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && obj.getClass() == ThrowableReference.class) {
            if (this == obj) {
                return true;
            }
            ThrowableReference throwableReference = (ThrowableReference) obj;
            // Equal only when the saved hashes match and both currently point to the same object.
            // After collection both get() calls return null, so two cleared references with equal
            // saved hashes compare equal.
            if (this.identityHash != throwableReference.identityHash || get() != throwableReference.get()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }
}
