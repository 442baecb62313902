/*
 * Declares a binder interface whose calls take ObjectWrapper arguments and return delegate
 * objects, among them a MapViewDelegate built from GoogleMapOptions and a
 * StreetViewFragmentDelegate built from StreetViewPanoramaOptions. Each call may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

public interface MapsCreatorInterface extends IInterface {
  void initialize(ObjectWrapper context, int clientVersion) throws RemoteException;

  ServiceComponent getBitmapDescriptorFactory() throws RemoteException;

  MapViewDelegate newMapFragment(ObjectWrapper parent, GoogleMapOptions options) throws RemoteException;

  public MapFragmentDelegate newInfoWindowAdapter(ObjectWrapper wrapper) throws RemoteException;

  CameraUpdateDelegate getMapVersion() throws RemoteException;

  StreetViewFragmentDelegate newStreetViewFragment(ObjectWrapper parent, StreetViewPanoramaOptions options) throws RemoteException;
}
