/*
 * Volley error listener that reports any failed request to the search callback through
 * onSearchFailed and does not pass on the VolleyError.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * If the request fails, notifies the search callback object.
 */
public final class SearchErrorListener implements Response.ErrorListener {
    public final CorporateContactSearch.SearchCallback listener;

    @Override
    public final void onErrorResponse(VolleyError it) {
        CorporateContactSearch.SearchCallback callback = this.listener;
        // A null callback is allowed, and the error is then dropped.
        if (callback != null) {
            callback.onSearchFailed();
        }
    }

    public SearchErrorListener(CorporateContactSearch.SearchCallback listener) {
        this.listener = listener;
    }

}
