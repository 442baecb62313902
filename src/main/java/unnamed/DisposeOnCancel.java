/*
 * Disposes a resource once cancellation is signalled, through onCancel or through invoke, which
 * casts its argument to Throwable, forwards it and returns the unit result.
 */
package unnamed;

public final class DisposeOnCancel extends CancellationHandler {
    public final DisposableResource handle;

    public DisposeOnCancel(DisposableResource handle) {
        ParameterChecks.checkNotNull(handle, "handle");
        this.handle = handle;
    }

    @Override
    public void onCancel(Throwable cause) {
        this.handle.dispose();
    }

    @Override
    public Object invoke(Object obj) {
        onCancel((Throwable) obj);
        return UnitResult.INSTANCE;
    }

    @Override
    public String toString() {
        return "DisposeOnCancel[" + this.handle + ']';
    }
}
