/*
 * Binder interface that mirrors a fragment's lifecycle for a remote map. Views, contexts and
 * inflaters cross the boundary wrapped as gt0. Every method can throw RemoteException when the
 * remote call fails.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public interface MapFragmentDelegate extends IInterface {
    /**
     * Takes the inflater and container wrapped as gt0 and returns the created view wrapped the
     * same way.
     */
    gt0 createView(gt0 inflater, gt0 container, Bundle savedInstance) throws RemoteException;

    void getMapAsync(ut1 fragment) throws RemoteException;

    void initialize(gt0 context, GoogleMapOptions mapOptions, Bundle savedInstance) throws RemoteException;

    void onCreate(Bundle savedInstance) throws RemoteException;

    void onDestroy() throws RemoteException;

    void onDestroyView() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void onSaveInstanceState(Bundle outState) throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;
}
