package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Registers itself under the descriptor, so queryLocalInterface in the same process returns this
 * object.
 */
public class RemoteBinderStub extends Binder implements IInterface {
  /**
   * Constructs the stub and attaches it to the interface.
   */
  public RemoteBinderStub(String descriptor) {
    this.attachInterface(this, descriptor);
  }

  @Override public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    boolean result = false;
    // codes above 0xFFFFFF go to the base class, all others must carry this interface's token
    if (code > 0xFFFFFF) {
      result = super.onTransact(code, data, reply, flags);
    }
    else {
      data.enforceInterface(getInterfaceDescriptor());
    }
    if (result) {
      return true;
    }
    // Codes above 0xFFFFFF that the base class did not handle still reach onRemoteTransact, with
    // no interface check.
    return onRemoteTransact(code, data, reply, flags);
  }

  /**
   * Handles a transaction; subclasses override this.
   */
  public boolean onRemoteTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // throw null raises NullPointerException, so every subclass must override this.
    throw null;
  }
}
