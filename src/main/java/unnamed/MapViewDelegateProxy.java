/*
 * Client-side Binder proxy for IMapViewDelegate. Each method writes its arguments into a Parcel
 * from obtainParcel and sends a transaction whose integer code selects the remote method. Methods
 * without a result use transact. onSaveInstanceState and getView use transactAndRead, read the
 * reply, and then recycle it.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MapViewDelegateProxy extends ProxyBase implements MapViewDelegate {
    public MapViewDelegateProxy(IBinder target) {
        super(target, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) throws RemoteException {
        Parcel data = this.obtainParcel();
        ParcelUtils.writeValue(data, outState);
        // The reply starts with a flag int. A nonzero flag means a Bundle follows, and its
        // contents are read back into the caller's outState.
        Parcel reply = this.transactAndRead(7, data);
        if (reply.readInt() != 0) {
            outState.readFromParcel(reply);
        }

        reply.recycle();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) throws RemoteException {
        Parcel data = this.obtainParcel();
        ParcelUtils.writeValue(data, savedInstanceState);
        this.transact(2, data);
    }

    @Override
    public final void onResume() throws RemoteException {
        this.transact(3, this.obtainParcel());
    }

    @Override
    public final void onPause() throws RemoteException {
        this.transact(4, this.obtainParcel());
    }

    @Override
    public final void onDestroy() throws RemoteException {
        this.transact(5, this.obtainParcel());
    }

    @Override
    public final void onStart() throws RemoteException {
        // The codes do not follow lifecycle order: onStart sends 13 and onStop 12. Each code must
        // match the remote interface's numbering.
        this.transact(13, this.obtainParcel());
    }

    @Override
    public final void onStop() throws RemoteException {
        this.transact(12, this.obtainParcel());
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        this.transact(6, this.obtainParcel());
    }

    @Override
    public final IObjectWrapper getView() throws RemoteException {
        Parcel reply = this.transactAndRead(8, this.obtainParcel());
        // The reply carries a strong binder, which is wrapped as an IObjectWrapper before the
        // reply is recycled.
        IObjectWrapper view = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return view;
    }

    @Override
    public final void getMapAsync(MapReadyCallback mapReadyCallback) throws RemoteException {
        Parcel data = this.obtainParcel();
        // The callback is written as a strong binder interface, not as a value.
        ParcelUtils.writeStrongInterface(data, mapReadyCallback);
        this.transact(9, data);
    }
}
