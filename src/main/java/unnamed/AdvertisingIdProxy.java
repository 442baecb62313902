/*
 * Client for a remote advertising-id interface over an IBinder. Each method builds a request
 * parcel, sends it with a transaction code through the inherited a(code, data), reads the reply
 * and recycles it.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends du0 implements gu0 {
    public AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = a(1, T());
        String id = reply.readString();
        // The reply is recycled only after its string has been read out.
        reply.recycle();
        return id;
    }

    @Override
    public final boolean a(boolean enabled) throws RemoteException {
        Parcel data = T();
        fu0.a(data, true);
        Parcel reply = a(2, data);
        boolean result = fu0.a(reply);
        reply.recycle();
        return result;
    }
}
