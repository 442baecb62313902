/*
 * Client-side binder proxy for the IDynamiteLoaderV2 interface. Each call fills a parcel from the
 * base class with its arguments, sends it under a transaction code, and unwraps the returned
 * binder as an ObjectWrapper.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderV2Proxy extends ProxyBase implements DynamiteLoaderV2 {

    public DynamiteLoaderV2Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    @Override
    public final ObjectWrapper createModuleContext(ObjectWrapper objectWrapper, String moduleId, int moduleVersion, ObjectWrapper loader) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, objectWrapper);
        parcel.writeString(moduleId);
        parcel.writeInt(moduleVersion);
        ParcelUtils.writeStrongInterface(parcel, loader);
        // Code 2 selects module-context creation on the remote side; the write order above must
        // match the order the remote reads.
        Parcel reply = transact(2, parcel);
        ObjectWrapper result = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply is recycled only after its binder has been read, because the parcel cannot be
        // read once recycled.
        reply.recycle();
        return result;
    }

    @Override
    public final ObjectWrapper loadModule(ObjectWrapper objectWrapper, String moduleId, int moduleVersion, ObjectWrapper loader) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, objectWrapper);
        parcel.writeString(moduleId);
        parcel.writeInt(moduleVersion);
        ParcelUtils.writeStrongInterface(parcel, loader);
        // Same argument layout as createModuleContext, but sent under code 3.
        Parcel reply = transact(3, parcel);
        ObjectWrapper result = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
