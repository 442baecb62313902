/*
 * Captures one health-log entry, with its type, message, tag and two payloads. When sendHealthData
 * runs, it forwards them to the remote service of the given HealthService, wrapping the three
 * objects with ObjectWrapper.
 */
package unnamed;

import android.os.RemoteException;

public final class HealthLogTask extends HealthService.Stub {
    public final HealthService service;
    public final int logType;
    public final String message;
    public final Object tag;
    public final Object payload1;
    public final Object payload2;

    public HealthLogTask(HealthService service, boolean bindStub, int logType, String message,
                         Object tag, Object payload1, Object payload2) {
        // Stub is an inner class of HealthService, so the superclass is built on the given service
        // instance.
        service.super(false);
        this.service = service;
        this.logType = logType;
        this.message = message;
        this.tag = tag;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    @Override
    public final void sendHealthData() throws RemoteException {
        // Any RemoteException from the remote call reaches the caller.
        HealthService.getRemoteService(service).logHealthData(logType, message,
                ObjectWrapper.wrap(tag),
                ObjectWrapper.wrap(payload1),
                ObjectWrapper.wrap(payload2));
    }
}
