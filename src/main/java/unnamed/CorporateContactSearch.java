package unnamed;

import android.content.Context;

import com.welsanor.contacts.picker.corporate.CorporateContact;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.android.volley.Response;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Searches the corporate contacts through the server API, one page at a time.
 */
public final class CorporateContactSearch {
    /**
     * Single shared entry point; searches go through companion.search rather than through
     * instances of this class.
     */
    public static final Companion companion = new Companion(null);

    /**
     * A callback object that is passed in when executing a search request, and is called
     * when the request has completed and the response has been processed.
     */
    public interface SearchCallback {

        /**
         * Passes on the list of matching contacts.
         *
         * @param matches  The list of search results.
         * @param hasMore  True if more results remain after this page.
         */
        void onSearchSucceeded(List<CorporateContact> matches, boolean hasMore);

        /**
         * Notifies that the request has failed or its response could not be used.
         */
        void onSearchFailed();

    }

    public static final class Companion {

        public Companion() {}

        /**
         * Sends one page request and returns at once; the result arrives later through callback. A
         * null callback is allowed, since both listeners check for it.
         */
        public final void search(String keyword,
                                 int start,
                                 int limit,
                                 Context context,
                                 SearchCallback callback) {
            final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
            final ApiRequest.RequestType api = ApiRequest.RequestType.SearchCorporateContact;
            // start and limit are sent as decimal strings, for example start 20 and limit 10
            // become "20" and "10".
            final Map<String, String> params = MapsKt.mapOf(TuplesKt.to("query", keyword),
                    TuplesKt.to("start", String.valueOf(start)),
                    TuplesKt.to("limit", String.valueOf(limit)));
            // The listener keeps start and limit so it can work out hasMore from the total count.
            final Response.Listener<JSONObject> succeedListener =
                    new SearchSuccessListener(callback, start, limit);
            requestManager.addRequest(new ApiRequest(requestManager, api, params, null,
                    succeedListener, new SearchErrorListener(callback)));
        }

        /**
         * The marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
