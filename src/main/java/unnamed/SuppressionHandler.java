/*
 * Records a suppressed throwable against a primary one in a shared store, rejecting
 * self-suppression and a null suppressed throwable.
 */
package unnamed;

public final class SuppressionHandler extends ThrowableSuppressor {
    public final SuppressedExceptionStore suppressedStore = new SuppressedExceptionStore();

    @Override // unnamed.ThrowableSuppressor
    public final void addSuppressed(Throwable throwable, Throwable suppressed) {
        // This runs before the null check, so when both arguments are null the error is
        // IllegalArgumentException, not NullPointerException.
        if (suppressed == throwable) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        }
        if (suppressed != null) {
            // The suppressed throwable is appended to the collection the store returns for the
            // primary one.
            this.suppressedStore.suppressedFor(throwable, true).add(suppressed);
            return;
        }
        throw new NullPointerException("The suppressed exception cannot be null.");
    }
}
