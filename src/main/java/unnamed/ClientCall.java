/*
 * Wraps an API request so the manager can run it against a connected client and route failures
 * back into it. A RuntimeException thrown while running becomes a failed result, as does any
 * Status delivered from outside, and registerWith hands the request to a tracker.
 */
package unnamed;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

public final class ClientCall<A extends ApiRequest<? extends ApiResult, ServiceBroker.Request>> extends BaseClientCall {
    public final A client;

    public ClientCall(int id, A client) {
        super(id);
        this.client = client;
    }

    @Override
    public final void run(ApiManager.ClientConnection<?> connection) throws DeadObjectException {
        try {
            this.client.run(connection.getClient());
        } catch (RuntimeException e) {
            deliverException(e);
        }
    }

    @Override
    public final void deliverStatus(Status status) {
        this.client.setFailedResult(status);
    }

    @Override
    public final void deliverException(RuntimeException runtimeException) {
        String simpleName = runtimeException.getClass().getSimpleName();
        String localizedMessage = runtimeException.getLocalizedMessage();
        StringBuilder sb = new StringBuilder(String.valueOf(simpleName).length() + 2 + String.valueOf(localizedMessage).length());
        sb.append(simpleName);
        sb.append(": ");
        sb.append(localizedMessage);
        // The message reads like "IllegalStateException: bad state", with a null message written
        // as "null", and is sent with status code 10; the buffer is sized to that exact length.
        this.client.setFailedResult(new Status(10, sb.toString()));
    }

    @Override
    public final void registerWith(CallTracker tracker, boolean enabled) {
        tracker.track(this.client, enabled);
    }
}
