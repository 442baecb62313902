/*
 * Passes a ResponseData request's data straight to the sink; the constructor argument is not
 * stored.
 */
package unnamed;

import android.os.RemoteException;

public final class ResultForwarder extends RequestHandler {
    public ResultForwarder(LocationGetter locationGetter) {
    }

    @Override
    public final void handleRequest(final ServiceBroker.Request request, ResponseSink sink) throws RemoteException {
        sink.setResult(((ResponseData) request).getData());
    }
}
