/*
 * Receiving side of the location callback Binder interface. asInterface turns a binder into a
 * LocationListener2, and dispatchTransaction decodes incoming calls into onLocationResult or
 * onLocationAvailability.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public abstract class LocationCallbackStub extends LocationBinderStub implements LocationListener2 {
    public static LocationListener2 asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A binder in the same process returns its own LocationListener2 object directly; any
        // other binder is wrapped in a LocationCallbackProxy.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
        if (localInterface instanceof LocationListener2) {
            return (LocationListener2) localInterface;
        }
        return new LocationCallbackProxy(binder);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 carries a LocationResult and code 2 a LocationAvailability. Any other code
        // returns false, meaning it is not handled, and no reply data is written.
        if (code == 1) {
            onLocationResult(LocationParcelCodec.readParcelable(data, LocationResult.CREATOR));
        } else if (code != 2) {
            return false;
        } else {
            onLocationAvailability(LocationParcelCodec.readParcelable(data, LocationAvailability.CREATOR));
        }
        return true;
    }
}
