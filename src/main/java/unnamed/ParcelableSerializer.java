package unnamed;

import android.os.Parcel;

/**
 * Reads and writes one value type to a Parcel. A null value is written as a 0 marker and read back
 * as null; any other value follows a 1 marker.
 */
public abstract class ParcelableSerializer<T> {

    public abstract T read(Parcel parcel);

    public abstract void write(T value, Parcel parcel, int flags);

    public final T readFromParcel(Parcel parcel) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return read(parcel);
    }

    public final void writeToParcel(T value, Parcel parcel, int flags) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            write(value, parcel, flags);
        }
    }
}
