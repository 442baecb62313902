/*
 * Wraps each ht1 result in an at1 and passes it to the stored ct1; the MapView.a argument is not
 * kept.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.MapView;

public final class MapListenerAdapter extends vt1 {
    public final ct1 listener;

    public MapListenerAdapter(MapView.a listener, ct1 resultCallback) {
        this.listener = resultCallback;
    }

    @Override
    public final void a(ht1 result) throws RemoteException {
        this.listener.a(new at1(result));
    }
}
