/*
 * Client-side binder proxy for the sign-in button creator interface. It writes the interface
 * token, the context object and the button settings, then sends transaction 2 and wraps the
 * returned binder as a RemoteObject.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInButtonCreatorProxy extends BaseBinderProxy implements SignInButtonCreatorInterface {
  public SignInButtonCreatorProxy(IBinder remote) {
    super(remote, "com.google.android.gms.common.internal.ISignInButtonCreator");
  }

  @Override
  public final RemoteObject createSignInButton(RemoteObject context, SignInButtonSettings config) throws RemoteException {
    Parcel data = obtainAndWriteInterfaceToken();
    ParcelHelper.writeStrongInterface(data, context);
    ParcelHelper.writeParcelable(data, config);
    // The reply is read before recycle. Once recycled, the parcel must not be touched again.
    Parcel reply = transactAndReadException(2, data);
    RemoteObject button = RemoteObject.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return button;
  }
}
