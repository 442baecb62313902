/*
 * Receives one HTTP result: error text, status, throwable, body and headers.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface HttpCallback {
    public void onResponse(String errorMsg, int responseCode, Throwable error, byte[] content, Map<String, List<String>> headers);
}
