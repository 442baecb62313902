/*
 * Volley success callback for one image load. It logs success and hands the bitmap to the
 * BitmapRequester under its cache key, so the loader can cache it and notify the views waiting on
 * it.
 */
package unnamed;

import timber.log.Timber;

import android.graphics.Bitmap;

import com.android.volley.Response;
import timber.log.Timber;

public class ImageResponseListener implements Response.Listener<Bitmap> {

    public final BitmapRequester requester;
    public final String key;

    public ImageResponseListener(BitmapRequester requester, String cacheKey) {
        this.requester = requester;
        this.key = cacheKey;
    }

    @Override
    public void onResponse(Bitmap response) {
        Timber.d("Response(RequestBitmap): ok", new Object[0]);
        BitmapRequester.deliverBitmap(requester, key, response);
    }
}
