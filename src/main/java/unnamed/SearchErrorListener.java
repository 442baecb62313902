package unnamed;

import com.android.volley.VolleyError;

/**
 * If the request fails, notifies the search callback object.
 */
public final class SearchErrorListener implements gn.a {
    public final CorporateContactSearch.SearchCallback listener;

    @Override
    public final void a(VolleyError it) {
        CorporateContactSearch.SearchCallback callback = this.listener;
        if (callback != null) {
            callback.onSearchFailed();
        }
    }

    public SearchErrorListener(CorporateContactSearch.SearchCallback listener) {
        this.listener = listener;
    }

}
