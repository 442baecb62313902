/*
 * Builds a ConnectionClient for the service broker, handing it the context, looper, client options
 * and the connection and failure listeners it was given.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ConnectionClientFactory extends ServiceBroker.ClientBuilder {

    @Override
    public final ServiceBroker.ServiceClient buildClient(Context context, Looper looper, ClientOptions options, Object extra, ServiceConnector.ConnectionListener connectionListener, ServiceConnector.FailureListener failureListener) {
        return new ConnectionClient(context, looper, options, connectionListener, failureListener);
    }

}
