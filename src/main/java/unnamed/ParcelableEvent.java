/*
 * Event record of name, params, origin and timestamp that can be written to a Parcel, with kw1 as
 * its Parcelable creator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableEvent extends kq0 {
    public static final Parcelable.Creator<ParcelableEvent> CREATOR = new kw1();
    public final String name;
    public final gw1 params;
    public final String origin;
    public final long timestamp;

    public ParcelableEvent(String name, gw1 params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    /**
     * Copies every field except the timestamp from other, after passing other to dq0.a.
     */
    public ParcelableEvent(ParcelableEvent other, long timestamp) {
        dq0.a(other);
        this.name = other.name;
        this.params = other.params;
        this.origin = other.origin;
        this.timestamp = timestamp;
    }

    public final String toString() {
        String originText = this.origin;
        String nameText = this.name;
        String paramsText = String.valueOf(this.params);
        // The initial capacity of 21 is the total length of the literals "origin=" (7), ",name="
        // (6) and ",params=" (8). String.valueOf makes null fields count and print as "null".
        return new StringBuilder(21 + String.valueOf(originText).length() + String.valueOf(nameText).length() + paramsText.length()).append("origin=").append(originText).append(",name=").append(nameText).append(",params=").append(paramsText).toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here is handed back to the final lq0.a(parcel, i) call, bracketing
        // the fields written with ids 2 to 5.
        int i = lq0.a(parcel);
        lq0.a(parcel, 2, this.name, false);
        lq0.a(parcel, 3, this.params, flags, false);
        lq0.a(parcel, 4, this.origin, false);
        lq0.a(parcel, 5, this.timestamp);
        lq0.a(parcel, i);
    }
}
