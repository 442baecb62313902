/*
 * Adapts an HttpResponseHandler to the HttpCallback interface by passing each onResponse call,
 * with all five arguments in the same order, straight to the wrapped handler.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class CallbackForwarder implements HttpCallback {

    public final HttpResponseHandler handler;

    public CallbackForwarder(HttpResponseHandler httpResponseHandler) {
        handler = httpResponseHandler;
    }

    @Override
    public final void onResponse(String s, int i, Throwable throwable, byte[] body, Map<String, List<String>> headers) {
        handler.onResponse(s, i, throwable, body, headers);
    }
}
