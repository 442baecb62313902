/*
 * Adapts a function over Throwable into a cancellation handler, so a cancellation that arrives
 * through onCancel or through the generic invoke entry point is passed straight to the stored
 * function.
 */
package unnamed;

public final class CancelInvoker extends CancellationHandler {

    public final ExceptionFunction<Throwable, UnitValue> handler;

    public CancelInvoker(ExceptionFunction<? super Throwable, UnitValue> handler) {
        NullChecks.checkParameterNotNull(handler, "handler");
        // The unchecked cast is sound because a function accepting a supertype of Throwable
        // accepts every Throwable.
        this.handler = (ExceptionFunction<Throwable, UnitValue>) handler;
    }

    @Override
    public void onCancel(Throwable th) {
        this.handler.invoke(th);
    }

    @Override
    public String toString() {
        return "InvokeOnCancel[" + DebugStrings.classSimpleName(this.handler) + '@' + DebugStrings.hexAddress(this) + ']';
    }

    @Override
    public Object invoke(Object o) {
        onCancel((Throwable) o);
        return UnitValue.INSTANCE;
    }
}
