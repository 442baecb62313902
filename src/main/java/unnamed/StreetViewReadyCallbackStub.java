/*
 * Binder stub that receives the remote panorama-ready call. It turns the binder read from the
 * incoming parcel into a panorama delegate and passes it to onStreetViewPanoramaReady.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class StreetViewReadyCallbackStub extends BaseStub implements IOnStreetViewPanoramaReadyCallback {
    public StreetViewReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only transaction code 1 is handled; any other code returns false, meaning this stub did
        // not handle it.
        if (code != 1) {
            return false;
        }
        IBinder iBinder = data.readStrongBinder();
        IStreetViewPanoramaDelegate delegate;
        if (iBinder == null) {
            delegate = null;
        } else {
            // A local object implementing the interface is used directly, a remote binder is
            // wrapped in a proxy, and a null binder yields a null delegate.
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
            if (iInterface instanceof IStreetViewPanoramaDelegate) {
                delegate = (IStreetViewPanoramaDelegate) iInterface;
            } else {
                delegate = new StreetViewPanoramaDelegateProxy(iBinder);
            }
        }
        onStreetViewPanoramaReady(delegate);
        // Writes the no-exception marker so the caller reads the reply as success.
        reply.writeNoException();
        return true;
    }
}
