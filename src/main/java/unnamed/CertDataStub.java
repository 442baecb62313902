/*
 * Binder stub for the ICertData interface descriptor. asInterface turns an IBinder into a
 * CertDataService, and dispatchTransaction serves incoming calls by transaction code.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CertDataStub extends BinderStub implements CertDataService {

    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    /**
     * A null binder gives null. A binder in the same process returns its local implementation
     * directly; any other binder is wrapped in a CertDataProxy.
     */
    public static CertDataService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface(
                "com.google.android.gms.common.internal.ICertData");
        if (queryLocalInterface instanceof CertDataService) {
            return (CertDataService) queryLocalInterface;
        }
        return new CertDataProxy(binder);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            int value = this.getHashValue();
            reply.writeNoException();
            reply.writeInt(value);
            return true;
        }
        WrappedObject wrappedObject = this.getWrappedCert();
        reply.writeNoException();
        ParcelHelper.writeBinderObject(reply, wrappedObject);
        return true;
    }

}
