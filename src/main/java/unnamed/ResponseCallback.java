/*
 * Callback for a gw3 call: onFailure with the IOException, or onResponse with the dx3, which may
 * itself throw.
 */
package unnamed;

import java.io.IOException;

public interface ResponseCallback {
    void onFailure(gw3 request, IOException e);
    void onResponse(gw3 request, dx3 response) throws IOException;
}
