/*
 * Rebuilds an Attributes object from a parcel by reading tagged fields in a loop until the parcel
 * position reaches the bound from SafeParcelReader.b, then passes the five values to the
 * constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AttributesCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        float floatValue;
        // These are the defaults kept when a field id never appears: true, 50, 0.0, Long.MAX_VALUE
        // and Integer.MAX_VALUE.
        boolean flag = true;
        int end = SafeParcelReader.b(parcel);
        int intValue = Integer.MAX_VALUE;
        long firstLong = 50;
        long secondLong = 0x7FFFFFFFFFFFFFFFL;
        floatValue = 0.0f;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            // Field ids 1 to 5 map to the constructor arguments in the same order, and an id seen
            // twice keeps its last value.
            int fieldId = SafeParcelReader.a(header);
            if (fieldId == 1) {
                flag = SafeParcelReader.i(parcel, header);
            } else if (fieldId == 2) {
                firstLong = SafeParcelReader.s(parcel, header);
            } else if (fieldId == 3) {
                floatValue = SafeParcelReader.n(parcel, header);
            } else if (fieldId == 4) {
                secondLong = SafeParcelReader.s(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.v(parcel, header);
            } else {
                intValue = SafeParcelReader.q(parcel, header);
            }
        }
        SafeParcelReader.h(parcel, end);
        return new Attributes(flag, firstLong, floatValue, secondLong, intValue);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an Attributes array of the given length with every slot null.
        return new Attributes[i];
    }
}
