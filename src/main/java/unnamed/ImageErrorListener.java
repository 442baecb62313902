package unnamed;

import com.android.volley.VolleyError;

public class ImageErrorListener implements gn.a {
    public final BitmapRequester requester;
    public final String key;

    public ImageErrorListener(BitmapRequester requester, String cacheKey) {
        this.requester = requester;
        this.key = cacheKey;
    }

    @Override
    public void a(VolleyError error) {
        k84.a("Error(RequestBitmap): " + error.getMessage() + " " + error.toString() + " " +
                (error.e != null ? error.e.a : ""), new Object[0]);
        BitmapRequester.deliverError(requester, key, error);
    }
}
