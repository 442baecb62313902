package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class GoogleCertificatesApiStub extends m11 implements gr0 {
    // Uses the local implementation when the binder lives in this process, otherwise wraps it in a proxy
    public static gr0 asInterface(IBinder iBinder) {
        // A null binder gives null, not a proxy.
        if (iBinder == null) {
            return null;
        }
        // Only a local object registered under this exact descriptor is returned directly.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
        if (queryLocalInterface instanceof gr0) {
            return (gr0) queryLocalInterface;
        }
        return new ir0(iBinder);
    }

    protected GoogleCertificatesApiStub() {
        super(null);
    }
}
