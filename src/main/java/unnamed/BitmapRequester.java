/*
 * Extends Volley's ImageLoader so each image fetch goes through the custom ImageRequest, which
 * adds headers built from the manager and context kept here. Each fetch gets a response listener
 * and an error listener bound to its cache key, and these hand the outcome back to the loader
 * through the static bridge methods.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class BitmapRequester extends ImageLoader {

    public final Context context;
    public final ImageRequestManager manager;

    public BitmapRequester(ImageRequestManager manager, RequestQueue queue, ImageLoader.ImageCache imageCache,
                           Context context) {
        super(queue, imageCache);
        this.manager = manager;
        this.context = context;
    }


    /**
     * Static bridges that let the listeners reach the inherited onGetImageSuccess and onGetImageError.
     */
    static public void deliverBitmap(BitmapRequester requester, String key, Bitmap bitmap) {
        requester.onGetImageSuccess(key, bitmap);
    }

    static public void deliverError(BitmapRequester requester, String key, VolleyError error) {
        requester.onGetImageError(key, error);
    }

    @Override
    public Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType, final String cacheKey) {
        // Bitmaps are decoded as RGB_565, which uses two bytes per pixel and has no alpha. Both
        // listeners carry cacheKey so the inherited success and error handlers can match the
        // result to the pending load.
        return new ImageRequest(this, requestUrl, new ImageResponseListener(this, cacheKey),
                maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565,
                new ImageErrorListener(this, cacheKey));
    }
}
