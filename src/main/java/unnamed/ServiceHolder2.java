/*
 * Holds an IObjectWrapper that is checked to be non-null at construction and is returned unchanged
 * by getService.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.common.internal.Preconditions;

public final class ServiceHolder2 {

    public final IObjectWrapper service;

    public ServiceHolder2(IObjectWrapper wrappedObject) {
        Preconditions.checkNotNull(wrappedObject);
        this.service = wrappedObject;
    }

    public final IObjectWrapper getService() {
        return this.service;
    }
}
