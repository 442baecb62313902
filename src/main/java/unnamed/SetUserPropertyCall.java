/*
 * Records the arguments of a user-property update. When execute runs, it sends them, with the raw
 * value wrapped by ObjectWrapper and with timestamp, to the service that HealthService.getService
 * returns.
 */
package unnamed;

import android.os.RemoteException;

public final class SetUserPropertyCall extends HealthService.Stub {

    public final HealthService service;

    public final Object rawValue;

    public final String propertyName;

    public final String propertyValue;

    public final boolean flag;

    public SetUserPropertyCall(HealthService healthService, String str, String str2, Object obj, boolean flag) {
        // The qualified super call makes healthService the enclosing instance of the inner Stub
        // superclass.
        healthService.super();
        service = healthService;
        propertyName = str;
        propertyValue = str2;
        rawValue = obj;
        this.flag = flag;
    }

    @Override
    public final void execute() throws RemoteException {
        HealthService.getService(service).setUserProperty(propertyName, propertyValue, ObjectWrapper.wrap(rawValue), flag, timestamp);
    }
}
