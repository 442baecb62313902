/*
 * Client for a remote certificates interface. It writes two arguments, sends transaction 5,
 * decodes the boolean reply and recycles it.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class GoogleCertificatesProxy extends l11 implements gr0 {
    public GoogleCertificatesProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override
    public final boolean a(at0 certificateInfo, gt0 objectWrapper)
      throws RemoteException {
        Parcel data = a();
        // The two arguments are written in this order, and the receiving side reads them in the
        // same order.
        n11.a(data, certificateInfo);
        n11.a(data, objectWrapper);
        Parcel reply = a(5, data);
        boolean result = n11.a(reply);
        reply.recycle();
        return result;
    }
}
