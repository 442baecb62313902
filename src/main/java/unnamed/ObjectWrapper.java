/*
 * Binder interface tagged with the IObjectWrapper descriptor. Stub.asInterface turns a raw IBinder
 * into an ObjectWrapper. It returns null for a null binder, and the local object when
 * queryLocalInterface yields an ObjectWrapper in the same process. Otherwise it returns a Proxy2
 * around the binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public interface ObjectWrapper extends IInterface {
    class Stub extends BinderStub implements ObjectWrapper {
        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper asInterface(
                IBinder binder) {
            if (binder == null)
                return null;

            IInterface iInterface =
                    binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A local interface of any other type still gets a proxy rather than a cast.
            if (iInterface instanceof ObjectWrapper)
                return (ObjectWrapper) iInterface;
            return new Proxy2(binder);
        }

        public static final class Proxy2 extends ProxyBase implements ObjectWrapper {
            public Proxy2(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }
    }
}
