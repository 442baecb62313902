package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Each call crosses a binder and may throw RemoteException. Results come back as opaque
 * IObjectWrapper handles.
 */
public interface CameraUpdateDelegate extends IInterface
{

    IObjectWrapper newCameraPosition(CameraPosition cameraPosition) throws RemoteException;

    IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

}
