/*
 * Binder interface through which one Bundle result is passed back.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultCallback3 extends IInterface {
  /**
   * RemoteException signals a failed cross-process call.
   */
  void onResult(Bundle result) throws RemoteException;
}
