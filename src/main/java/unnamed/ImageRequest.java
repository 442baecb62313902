/*
 * A Volley image request that decodes like the stock ImageRequest but adds content-type,
 * user-agent and app-token headers. The context comes from the BitmapRequester and the token from
 * that requester's manager.
 */
package unnamed;

import timber.log.Timber;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;
import timber.log.Timber;

public class ImageRequest extends com.android.volley.toolbox.ImageRequest {

    public final BitmapRequester requester;

    public ImageRequest(BitmapRequester requester, String url, Response.Listener<Bitmap> listener, int maxWidth,
                        int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig,
                errorListener);
        this.requester = requester;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is built fresh on each call and the token is read from preferences each time, so
        // a token saved between requests shows up in the next one.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Timber.d("Header: Content-Type = application/x-www-form-urlencoded", new Object[0]);

        String userAgent = ImageRequestManager.getUserAgent(requester.context);
        headers.put("User-Agent", userAgent);
        Timber.d("User-Agent: " + userAgent, new Object[0]);

        // When no token is stored, getToken() supplies an empty string and that is what gets sent.
        String token = requester.manager.getToken();
        headers.put("X-frSIP-App-Token", token);
        // the token value itself is kept out of the log
        Timber.d("Header: X-frSIP-Mobile = ***", new Object[0]);

        return headers;
    }
}
