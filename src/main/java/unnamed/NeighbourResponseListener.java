/*
 * Parses a settings response listing pickup neighbours. It checks the "success" flag, converts
 * each object in the "data" array into an Extension built from its "ext" and "name" strings, sorts
 * them by name and hands the list to the optional callback. A JSON parse failure reaches neither
 * callback method and is rethrown unchecked.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for get pickup neighbour
 */
 public final  class NeighbourResponseListener extends SettingsRequest.SettingsResponseListener {

    public final NeighbourExtensions.Callback callback;
    public final SettingsRequest.SettingsAction action;

    /**
     * The superclass receives action2, and the action field stores the first argument.
     */
    public NeighbourResponseListener(NeighbourExtensions.Callback callback, SettingsRequest.SettingsAction action, SettingsRequest.SettingsAction action2) {
        super(action2);
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Intrinsics.checkNotNullParameter(response, "response");
            // The inherited handling runs before parsing, even when the response later turns out
            // to be a failure or malformed.
            super.onResponse(response);
            // When "success" is false, onError is called.
            if (response.getBoolean("success")) {
                JSONArray result = response.getJSONArray("data");
                // IntRange runs from 0 to length - 1, so an empty array gives an empty range and
                // onSuccess gets an empty list.
                Iterable<Integer> range = new IntRange(0, result.length() - 1);
                // IntRange is not a Collection, so the initial capacity falls back to the default
                // of 10. This affects only allocation.
                Collection list = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                Iterator<Integer> rangeIterator = range.iterator();

                while (rangeIterator.hasNext()) {
                    // The iterator must be an IntIterator; otherwise the cast throws
                    // ClassCastException.
                    int index = ((IntIterator) rangeIterator).nextInt();
                    JSONObject item = result.getJSONObject(index);
                    list.add(item);
                }

                Iterable data = (Iterable) list;
                Collection list2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(data, 10));
                Iterator dataIterator = data.iterator();

                while (dataIterator.hasNext()) {
                    JSONObject item = (JSONObject) dataIterator.next();
                    // getString throws JSONException if "name" or "ext" is missing. One bad item
                    // aborts the whole response.
                    String name = item.getString("name");
                    Intrinsics.checkNotNullExpressionValue(name, "it.getString(\"name\")");
                    String ext = item.getString("ext");
                    Intrinsics.checkNotNullExpressionValue(ext, "it.getString(\"ext\")");
                    // The Extension constructor takes the extension first and the name second.
                    Extension item2 = new Extension(ext, name);
                    list2.add(item2);
                }

                // sortedWith returns a new list sorted by name, and equal names keep their order
                // from the array.
                List r = CollectionsKt.sortedWith(list2, new ExtensionComparator());
                NeighbourExtensions.Callback callback = this.callback;
                if (callback != null) {
                    callback.onSuccess(r);
                }
            } else if (this.callback != null) {
                // A false flag reports this fixed message and skips "data" entirely.
                this.callback.onError("success != true");
            }
        } catch (JSONException e) {
            // The original JSONException escapes unwrapped, even though onResponse does not
            // declare it.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
        // return type only lets callers write "throw".
        throw (T) thrown;
    }
}
