/*
 * Client-side Binder proxy for the event handler interface. onEvent writes its arguments after the
 * interface token and sends transaction 1, and getVersion sends transaction 2 and reads back an
 * int.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class EventHandlerProxy extends BinderProxyBase implements EventHandler {
    public EventHandlerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        // The write order (origin, name, params, timestamp) must match the order in which the
        // receiving side reads them.
        data.writeString(origin);
        data.writeString(name);
        ParcelCodec.writeParcelable(data, params);
        data.writeLong(timestamp);
        transactAndReadExceptionReturnVoid(1, data);
    }

    @Override
    public final int getVersion() throws RemoteException {
        Parcel reply = transactAndReadException(2, obtainAndWriteInterfaceToken());
        int readInt = reply.readInt();
        // The reply is recycled once the int is read, so it must not be used afterwards.
        reply.recycle();
        return readInt;
    }
}
