/*
 * Receiving side of the map click listener Binder interface. Transaction 1 reads a LatLng, passes
 * it to onLatLng and writes an empty success reply.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public abstract class MapClickListenerStub extends MapsBinderStub implements LatLngListener {
    public MapClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Other codes return false and are not handled here.
        if (code != 1) {
            return false;
        }
        onLatLng(MapsParcelCodec.readParcelable(data, LatLng.CREATOR));
        reply.writeNoException();
        return true;
    }
}
