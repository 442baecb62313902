/*
 * Rebuilds a FloatPair from a safe-parcel stream. It reads field headers until the object's end
 * position, keeps field ids 2 and 3 as the two floats, and skips every other id.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FloatPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // The returned end offset of this object's data bounds the loop below.
        int validate = SafeParcelReader.validateObjectHeader(in);
        // A float whose field is absent from the parcel keeps 0.0f.
        float f = 0.0f;
        float f2 = 0.0f;
        while (in.dataPosition() < validate) {
            int readHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 2:
                    f = SafeParcelReader.readFloat(in, readHeader);
                    break;
                case 3:
                    f2 = SafeParcelReader.readFloat(in, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, readHeader);
                    break;
            }
        }
        // Confirms that reading stopped exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(in, validate);
        return new FloatPair(f, f2);
    }

    @Override
    public final Object[] newArray(int size) {
        // Empty typed array of the requested size, as Parcelable.Creator requires.
        return new FloatPair[size];
    }
}
