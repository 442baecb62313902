/*
 * Binder callback interface for location updates. One method receives a LocationResult, and the
 * other receives a LocationAvailability; either may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public interface LocationListener2 extends IInterface {
  void onLocationResult(LocationResult result) throws RemoteException;

  void onLocationAvailability(LocationAvailability locationAvailability)
      throws RemoteException;
}
