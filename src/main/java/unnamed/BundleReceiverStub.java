/*
 * Handles incoming parcel calls for the IBundleReceiver interface named in the constructor. Code 1
 * reads a Bundle, passes it to c() and writes an empty success reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BundleReceiverStub extends rf1 implements sq1 {
	public BundleReceiverStub() {
		super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
	}

	@Override
	public final boolean a(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == 1) {
			this.c(zd1.a(data, Bundle.CREATOR));
			reply.writeNoException();
			return true;
		} else {
			// Any other code returns false, so it is left unhandled here.
			return false;
		}
	}
}
