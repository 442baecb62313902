/*
 * Client-side Binder proxy for the interface descriptor given to the superclass. Each method
 * writes its arguments into the Parcel returned by `a()` and sends it with a fixed code through
 * `a(int, Parcel)`. It then reads one result from the reply and recycles it. Argument order and
 * codes must match what the remote side reads.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderProxy extends l11 implements IDynamiteLoader {
    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    @Override
    public final gt0 a(gt0 objectWrapper, String s, int i) throws RemoteException {
        Parcel data = a();
        n11.a(data, objectWrapper);
        data.writeString(s);
        data.writeInt(i);
        // Code 2 selects the remote method; `b` below writes the same arguments but sends code 4.
        Parcel reply = a(2, data);
        // The reply carries a binder, which is wrapped through `gt0.a.a` before the reply is
        // recycled.
        gt0 result = gt0.a.a(reply.readStrongBinder());
        // The reply is recycled only after its content has been read; reading afterwards would use
        // a returned Parcel.
        reply.recycle();
        return result;
    }

    @Override
    public final gt0 b(gt0 objectWrapper, String s, int i) throws RemoteException {
        Parcel data = a();
        n11.a(data, objectWrapper);
        data.writeString(s);
        data.writeInt(i);
        Parcel reply = a(4, data);
        gt0 result = gt0.a.a(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final int a(gt0 objectWrapper, String s, boolean z) throws RemoteException {
        Parcel data = a();
        n11.a(data, objectWrapper);
        data.writeString(s);
        // The boolean goes through `n11.a` rather than a raw Parcel write, so the remote side must
        // read it the same way.
        n11.a(data, z);
        Parcel reply = a(5, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final int b(gt0 objectWrapper, String s, boolean z) throws RemoteException {
        Parcel data = a();
        n11.a(data, objectWrapper);
        data.writeString(s);
        n11.a(data, z);
        Parcel reply = a(3, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final int R() throws RemoteException {
        // This call sends no arguments, only the fresh Parcel from `a()`, and reads back one int.
        Parcel reply = a(6, a());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }
}
