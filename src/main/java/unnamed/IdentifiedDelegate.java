/*
 * Binder interface with a string id getter and a boolean-returning enabled-state setter.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface IdentifiedDelegate extends IInterface {
    String getId() throws RemoteException;
    boolean setEnabledState(boolean enabled) throws RemoteException;
}
