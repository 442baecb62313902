/*
 * Binder callback interface for the IGmsCallbacks descriptor, whose stub turns incoming
 * transactions into calls. Code 1 reads a status, a binder and a Bundle for onPostInitComplete.
 * Code 2 reads a status and a Bundle for onStatus. Code 3 reads a status, a binder and an
 * AccountValidation for onAccountValidated.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GmsCallbacks extends IInterface {
    public abstract void onPostInitComplete(final int statusCode, final IBinder binder, final Bundle params)
            throws RemoteException;

    public abstract void onAccountValidated(final int statusCode, final IBinder binder,
            final AccountValidation validation) throws RemoteException;

    public abstract void onStatus(final int statusCode, final Bundle params) throws RemoteException;

    public static abstract class GmsCallbacksStub extends BinderStub implements GmsCallbacks {
        public GmsCallbacksStub() {
            // The descriptor given to BinderStub names the remote interface these transaction
            // codes belong to.
            super("com.google.android.gms.common.internal.IGmsCallbacks");
        }

        @Override
        public final boolean dispatchTransaction(final int code, final Parcel data, final Parcel reply,
                final int flags) throws RemoteException {
            switch (code) {
                default:
                    return false;
                case 1:
                    // Reads must follow the sender's write order: status int, then binder, then
                    // parcelable.
                    this.onPostInitComplete(data.readInt(), data.readStrongBinder(),
                            ParcelUtils.readParcelable(data, Bundle.CREATOR));
                    break;
                case 2:
                    this.onStatus(data.readInt(),
                            ParcelUtils.readParcelable(data, Bundle.CREATOR));
                    break;
                case 3:
                    this.onAccountValidated(data.readInt(), data.readStrongBinder(),
                            ParcelUtils.readParcelable(data, AccountValidation.CREATOR));
                    break;
            }
            // Reached only for codes 1 to 3 after the callback has returned; unknown codes return
            // false above without writing to reply.
            reply.writeNoException();
            return true;
        }
    }
}
