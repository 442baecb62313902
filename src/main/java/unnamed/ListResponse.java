/*
 * Parcelable page of SelectItem results with a header and a page token, written as an object
 * header followed by fields tagged 1 to 3.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public final class ListResponse extends AbstractSafeParcelable {

    /**
     * Collections.emptyList is immutable, so this one list can be shared.
     */
    public static final List<SelectItem> EMPTY_ITEMS = Collections.emptyList();

    public static final Parcelable.Creator<ListResponse> CREATOR = new ListResponseCreator();

    public static final Attributes DEFAULT_HEADER = new Attributes();

    public Attributes header;

    public List<SelectItem> items;
    public String pageToken;

    public ListResponse(Attributes attributes, List<SelectItem> list, String s) {
        this.header = attributes;
        this.items = list;
        this.pageToken = s;
    }

    @Override
    public final boolean equals(Object obj) {
        // null and any other type compare unequal. Otherwise all three fields must match
        // null-safely.
        if (!(obj instanceof ListResponse)) {
            return false;
        }
        ListResponse othResponse = (ListResponse) obj;
        return ObjectUtils.equal(this.header, othResponse.header) &&
                ObjectUtils.equal(this.items, othResponse.items) &&
                ObjectUtils.equal(this.pageToken, othResponse.pageToken);
    }

    @Override
    public final int hashCode() {
        // The hash depends on the header alone. That stays consistent with equals, since equal
        // responses have equal headers.
        return this.header.hashCode();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The position returned here is passed to finishObjectHeader after the last field, so
        // every field write must sit between the two calls.
        int position = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeParcelable(dest, 1, this.header, flags, false);
        ParcelWriter.writeTypedList(dest, 2, this.items, false);
        ParcelWriter.writeString(dest, 3, this.pageToken, false);
        ParcelWriter.finishObjectHeader(dest, position);
    }
}
