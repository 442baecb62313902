/*
 * Rebuilds a LocationRequest from a parcel in the SafeParcel field-id format. The reader first
 * gets the end position of the object, then reads one field header at a time until that position,
 * keeping a default for any id that never appears. Ids it does not recognise go to a skip call, so
 * they do not stop decoding.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationRequest;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        long n;
        int b = SafeParcelReader.b(parcel);
        // Defaults kept when an id is absent; 3600000 and 600000 are one hour and ten minutes in
        // milliseconds.
        long j = 3600000;
        long j2 = 600000;
        int i = 102;
        boolean z = false;
        long j3 = Long.MAX_VALUE;
        int i2 = Integer.MAX_VALUE;
        float f = 0.0f;
        long j4 = 0;
        while (parcel.dataPosition() < b) {
            int a = SafeParcelReader.a(parcel);
            // Each id from 1 to 8 writes only its own local, so fields may arrive in any order,
            // and a repeated id keeps the last value read.
            switch (SafeParcelReader.a(a)) {
                case 1:
                    i = SafeParcelReader.q(parcel, a);
                    break;
                case 2:
                    n = SafeParcelReader.s(parcel, a);
                    j = n;
                    break;
                case 3:
                    n = SafeParcelReader.s(parcel, a);
                    j2 = n;
                    break;
                case 4:
                    z = SafeParcelReader.i(parcel, a);
                    break;
                case 5:
                    n = SafeParcelReader.s(parcel, a);
                    j3 = n;
                    break;
                case 6:
                    i2 = SafeParcelReader.q(parcel, a);
                    break;
                case 7:
                    f = SafeParcelReader.n(parcel, a);
                    break;
                case 8:
                    n = SafeParcelReader.s(parcel, a);
                    j4 = n;
                    break;
                default:
                    SafeParcelReader.v(parcel, a);
                    break;
            }
        }
        SafeParcelReader.h(parcel, b);
        // Argument order must match the constructor: the int from id 1, the longs from ids 2 and
        // 3, the flag, the long from id 5, the int from id 6, the float and the long from id 8.
        return new LocationRequest(i, j, j2, z, j3, i2, f, j4);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationRequest[i];
    }
}
