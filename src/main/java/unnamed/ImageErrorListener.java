/*
 * Volley error callback for one image load. It logs the error and reports it to the
 * BitmapRequester under its cache key.
 */
package unnamed;

import timber.log.Timber;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import timber.log.Timber;

public class ImageErrorListener implements Response.ErrorListener {
    public final BitmapRequester requester;
    public final String key;

    public ImageErrorListener(BitmapRequester requester, String cacheKey) {
        this.requester = requester;
        this.key = cacheKey;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Timber.d("Error(RequestBitmap): " + error.getMessage() + " " + error.toString() + " " +
                (error.networkResponse != null ? error.networkResponse.statusCode : ""), new Object[0]);
        BitmapRequester.deliverError(requester, key, error);
    }
}
