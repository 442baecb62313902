/*
 * Adapts a ServiceConnector to ServiceHandle: dispose passes the connector to
 * ServiceConnector.release, and getService returns the connector's service interface as a
 * RemoteService.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.IInterface;

public final class BinderWrapper implements ServiceHandle {
    public final ServiceConnector delegate;

    public BinderWrapper(ServiceConnector delegate) {
        this.delegate = delegate;
    }

    @Override // unnamed.ServiceHandle
    public final void dispose() {
        ServiceConnector.release(this.delegate);
    }

    @Override // unnamed.ServiceHandle
    public final IInterface getService() throws DeadObjectException {
        // The cast throws ClassCastException when the connector's interface is not a
        // RemoteService.
        return (RemoteService) this.delegate.getServiceInterface();
    }
}
