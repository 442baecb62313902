/*
 * Handles a successful search response. A response lacking either "count" or "list" is reported as
 * a failure. Otherwise each list entry is turned into a CorporateContact by its companion's
 * fromJson, and the page is passed on with a flag computed from the stored start and limit and the
 * total count.
 */
package unnamed;

import com.android.volley.Response;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import com.welsanor.contacts.picker.corporate.CorporateContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the total count from the response, parses the corporate contact information and
 * passes it on as a list to the search callback.
 */
public final class SearchSuccessListener<T> implements Response.Listener<JSONObject> {
    public final CorporateContactSearch.SearchCallback listener;
    public final int start;
    public final int limit;

    @Override
    public final void onResponse(JSONObject response) {
        try {
            if (!response.has("count") || !response.has("list")) {
                CorporateContactSearch.SearchCallback callback = listener;
                if (callback != null) {
                    callback.onSearchFailed();
                }
            } else {
                int count;
                boolean hasMore;
                // More results remain when the requested page ends before the total count.
                Object rawCount = response.get("count");
                JSONArray jsonArray = response.getJSONArray("list");
                // IntRange(0, length - 1) is empty for an empty array, so an empty list produces
                // an empty result rather than an error.
                Iterable<Integer> indices = new IntRange(0, jsonArray.length() - 1);
                ArrayList<JSONObject> jsonObjects = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
                Iterator<Integer> iterator = indices.iterator();
                while (iterator.hasNext()) {
                    jsonObjects.add(jsonArray.getJSONObject(((IntIterator) iterator).nextInt()));
                }
                Collection<CorporateContact> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jsonObjects, 10));
                for (JSONObject item : jsonObjects) {
                    CorporateContact.Companion factory = CorporateContact.companion;
                    // Parsing runs even when the callback is null; only the count conversion and
                    // delivery are skipped.
                    mapped.add(factory.fromJson(item));
                }
                List<CorporateContact> contacts = CollectionsKt.toList(mapped);
                CorporateContactSearch.SearchCallback callback = listener;
                if (callback != null) {
                    // The count may arrive as a string or an integer. Any other type is parsed
                    // from its toString form, so a value such as 35.0 throws
                    // NumberFormatException, which the catch does not cover.
                    if (rawCount instanceof String) {
                        count = Integer.parseInt((String) rawCount);
                    } else if (rawCount instanceof Integer) {
                        count = (int)rawCount;
                    } else {
                        count = Integer.parseInt(rawCount.toString());
                    }
                    // With start 20 and limit 10, a count of 35 gives 30 < 35, which is true,
                    // while a count of 30 gives false.
                    hasMore = start + limit < count;
                    callback.onSearchSucceeded(contacts, hasMore);
                }
            }
        } catch (JSONException e) {
            // A JSONException from get, getJSONArray or getJSONObject reaches the caller unchecked
            // instead of going to onSearchFailed.
            throw rethrow(e);
        }
    }

    public SearchSuccessListener(CorporateContactSearch.SearchCallback listener, int start, int limit) {
        this.listener = listener;
        this.start = start;
        this.limit = limit;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // E is inferred as RuntimeException at the call site, so the checked exception escapes
        // without a throws clause; the cast is unchecked and does not fail at runtime.
        throw (E) thrown;
    }

}
