/*
 * Receiving side of the my-location click binder interface: transaction code 1 unparcels a
 * Location and hands it to onMyLocationClick, which subclasses supply.
 */
package unnamed;

import android.location.Location;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OnMyLocationClickListenerStub extends StubBase implements OnMyLocationClickListener {
    public OnMyLocationClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMyLocationClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            // Any other code is reported as not handled.
            return false;
        }
        onMyLocationClick(MapsParcelUtils.createParcelable(parcel, Location.CREATOR));
        // The reply is marked successful only after the listener returns.
        reply.writeNoException();
        return true;
    }
}
