/*
 * Binder proxy for the panorama view delegate interface. Each method obtains a data parcel, writes
 * any argument, and sends a transaction whose integer code selects the remote method. onCreate and
 * getStreetViewPanoramaWrapper read a reply and recycle it. The remaining lifecycle calls go
 * through transactVoid.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class StreetViewPanoramaViewDelegate extends MapsProxyBase implements IStreetViewPanoramaViewDelegate {

    public StreetViewPanoramaViewDelegate(IBinder input) {
        super(input, "com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) throws RemoteException {
        Parcel parcel = this.obtainData();
        ParcelWriter.write(parcel, savedInstanceState);
        // A nonzero leading int in the reply means bundle contents follow, and they are read back
        // into the same Bundle the caller passed; the reply parcel is recycled either way.
        parcel = this.transactForReply(7, parcel);
        if (parcel.readInt() != 0) {
            savedInstanceState.readFromParcel(parcel);
        }

        parcel.recycle();
    }

    @Override
    public final ObjectWrapper getStreetViewPanoramaWrapper() throws RemoteException {
        Parcel reply = this.transactForReply(8, this.obtainData());
        // A null binder in the reply gives a null wrapper, because asInterface returns null for
        // null.
        ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final void onResume() throws RemoteException {
        // Code 3 is resume; pause, destroy, low memory and save use 4, 5, 6 and 2, and stop and
        // start use 10 and 11.
        this.transactVoid(3, this.obtainData());
    }

    @Override
    public final void onDestroy() throws RemoteException {
        this.transactVoid(5, this.obtainData());
    }

    @Override
    public final void onStop() throws RemoteException {
        this.transactVoid(10, this.obtainData());
    }

    @Override
    public final void setStreetViewPanorama(StreetViewPanoramaCallback streetViewpanoramaDelegate) throws RemoteException {
        Parcel parcel = this.obtainData();
        ParcelWriter.write(parcel, streetViewpanoramaDelegate);
        // Code 9 carries the callback written into the parcel; no reply is read here.
        this.transactVoid(9, parcel);
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        this.transactVoid(6, this.obtainData());
    }

    @Override
    public final void onPause() throws RemoteException {
        this.transactVoid(4, this.obtainData());
    }

    @Override
    public final void onStart() throws RemoteException {
        this.transactVoid(11, this.obtainData());
    }

    @Override
    public final void onSaveInstanceState(Bundle state) throws RemoteException {
        Parcel parcel = this.obtainData();
        ParcelWriter.write(parcel, state);
        this.transactVoid(2, parcel);
    }
}
