/*
 * Forwards each location update from the LocationListenerStub unchanged to a
 * LocationEngine.LocationCallback. The engine argument is accepted but not kept.
 */
package unnamed;

import android.location.Location;
import android.os.RemoteException;

public final class LocationListenerAdapter extends LocationListenerStub {
    public LocationListenerAdapter(LocationEngine engine, LocationEngine.LocationCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onLocationChanged(Location location) throws RemoteException {
        this.callback.onLocationChanged(location);
    }

    public final LocationEngine.LocationCallback callback;
}
