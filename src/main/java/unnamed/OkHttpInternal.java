/*
 * Abstract set of hooks for lenient header building, TLS spec application, connection-pool lookup,
 * deduplication and reuse, address comparison and response codes. The hooks are reached through
 * one mutable static instance.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

public abstract class OkHttpInternal {
    /**
     * Not assigned in this class, so it stays null until other code sets it.
     */
    public static OkHttpInternal instance;

    public abstract void addLenient(tw3.a builder, String line);

    public abstract void addLenientPair(tw3.a builder, String name, String value);

    public abstract void applyConnectionSpec(mw3 connectionSpec, SSLSocket socket, boolean isBackup);

    public abstract int codeFor(dx3.a responseBuilder);

    public abstract IOException connectFailed(gw3 call, IOException e);

    public abstract Socket deduplicate(lw3 connectionPool, cw3 address, ux3 streamAllocation);

    public abstract rx3 findConnection(lw3 connectionPool, cw3 address, ux3 streamAllocation, fx3 route);

    public abstract boolean isReusable(lw3 connectionPool, rx3 realConnection);

    public abstract boolean isSameAddress(cw3 a, cw3 b);

    public abstract void putConnection(lw3 connectionPool, rx3 realConnection);

    public abstract sx3 routeDatabase(lw3 connectionPool);
}
