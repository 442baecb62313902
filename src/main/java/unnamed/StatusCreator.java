/*
 * Rebuilds a Google Play services Status from a Parcel. createFromParcel reads field headers until
 * parcel.dataPosition() reaches the end value obtained at the start, and dispatches on each field
 * id. Ids 1, 2, 3 and 1000 fill the second, third, fourth and first Status constructor arguments,
 * and any other id goes to SafeParcelReader.v. Fields absent from the parcel keep 0 or null.
 * newArray supplies the typed Status array that Parcelable.Creator requires.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int b = SafeParcelReader.b(parcel);
        String str = null;
        PendingIntent pendingIntent = null;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < b) {
            int a = SafeParcelReader.a(parcel);
            switch (SafeParcelReader.a(a)) {
                case 1:
                    i = SafeParcelReader.q(parcel, a);
                    break;
                case 2:
                    str = SafeParcelReader.e(parcel, a);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.a(parcel, a, PendingIntent.CREATOR);
                    break;
                case 1000:
                    i2 = SafeParcelReader.q(parcel, a);
                    break;
                default:
                    SafeParcelReader.v(parcel, a);
                    break;
            }
        }
        SafeParcelReader.h(parcel, b);
        return new Status(i2, i, str, pendingIntent);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Status[i];
    }
}
