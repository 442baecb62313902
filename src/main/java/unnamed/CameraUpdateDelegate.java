package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Each call crosses a binder and may throw RemoteException. Results come back as opaque
 * ObjectWrapper handles.
 */
public interface CameraUpdateDelegate extends IInterface
{

    ObjectWrapper newCameraPosition(CameraPosition cameraPosition) throws RemoteException;

    ObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

}
