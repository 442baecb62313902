/*
 * Connects to a remote logging service through ServiceClientBase, which receives the context,
 * looper, listeners and the constant 40. The subclass supplies the descriptor string that
 * identifies the service interface, the intent action used to start it, and a minimum APK version.
 * It turns the binder it gets back into an interface: a same-process object that is an
 * EventCallback is returned as is, and any other binder is wrapped in an EventCallbackProxy.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class ClearcutLoggerClient extends ServiceClientBase {
    public ClearcutLoggerClient(Context context, Looper looper, CallSelectionListener listener,
                                ApiClient.ConnectionListener apiMethod, ApiClient.FailureListener broadcastName) {
        super(context, looper, 40, listener, apiMethod, broadcastName);
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.clearcut.internal.IClearcutLoggerService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.clearcut.service.START";
    }

    @Override
    public final IInterface createServiceInterface(IBinder service) {
        // A null binder gives a null interface, so no proxy is ever built around nothing.
        if (service == null) {
            return null;
        }
        // queryLocalInterface returns a non-null object only when the binder lives in this process
        // and was registered under the same descriptor that getServiceDescriptor returns.
        IInterface iInterface = service.queryLocalInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
        if (iInterface instanceof EventCallback) {
            return (EventCallback) iInterface;
        }
        // The binder is remote, or its local object is not an EventCallback, so calls go through a
        // proxy that marshals them over the binder.
        return new EventCallbackProxy(service);
    }

    @Override
    public final int getMinApkVersion() {
        return 11925000;
    }
}
