package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface that receives a RemoteResult; dispatch may throw RemoteException.
 */
public interface RemoteListener extends IInterface {

	void dispatch(RemoteResult result) throws RemoteException;
}
