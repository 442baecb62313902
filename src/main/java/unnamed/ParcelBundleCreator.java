/*
 * Rebuilds an AccountValidation from a parcel, reading entries until the parcel position reaches
 * the end value taken at the start. The value SafeParcelReader.a derives from each header selects
 * the slot: 1 fills the Bundle, 2 the ValidationItem array, and any other value goes to the
 * default branch. Slots never filled stay null in the result, and newArray gives AccountValidation
 * arrays of the requested size.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.b(parcel);
        Bundle bundle = null;
        ValidationItem[] items = null;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.a(parcel);
            switch (SafeParcelReader.a(header)) {
                default: {
                    SafeParcelReader.v(parcel, header);
                    continue;
                }
                case 1: {
                    bundle = SafeParcelReader.a(parcel, header);
                    continue;
                }
                case 2: {
                    items = SafeParcelReader.b(parcel, header, ValidationItem.CREATOR);
                    continue;
                }
            }
        }
        SafeParcelReader.h(parcel, end);
        return new AccountValidation(bundle, items);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new AccountValidation[size];
    }
}
