/*
 * Receives a map-ready callback over Binder under the IOnMapReadyCallback descriptor and passes
 * the decoded map delegate to dispatch.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MapReadyCallbackStub extends BinderStub implements MapReadyCallback {
	public MapReadyCallbackStub() {
		super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
	}

	@Override
	public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Only transaction code 1 is handled; any other code returns false, meaning the call was
		// not handled here.
		switch(code) {
			case 1:
				IBinder binder = data.readStrongBinder();
				RemoteResult delegate;
				if (binder == null) {
					delegate = null;
				} else {
					IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
					// A binder from the same process is used directly when it implements
					// RemoteResult; otherwise calls go through a GoogleMapDelegateProxy around the
					// binder. A null binder passes null on.
					delegate = localInterface instanceof RemoteResult ? (RemoteResult) localInterface : new GoogleMapDelegateProxy(binder);
				}
				this.dispatch(delegate);
				reply.writeNoException();
				return true;
			default:
				return false;
		}
	}
}
