/*
 * Rebuilds LatLngBounds from a SafeParcel stream. It reads the object header to find the end
 * position, then loops over field headers until that position. Field 2 and field 3 each become a
 * LatLng, and unknown fields are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int i) {
        return new LatLngBounds[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        LatLng latLng = null;
        LatLng latLng2 = null;
        // A field missing from the stream leaves its LatLng null, and that null is still passed to
        // the constructor.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    latLng = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    latLng2 = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                default:
                    // Skipping by the header's size keeps parsing aligned when the stream has
                    // fields this creator does not know.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Verifies the read position landed exactly on the declared end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Field 2 is always the first constructor argument and field 3 the second; if an id
        // repeats, the later value wins.
        return new LatLngBounds(latLng, latLng2);
    }
}
