/*
 * Wraps Context binding and unbinding behind a lazily created singleton, and bindService only
 * reaches Context.bindService when the check on the target component's package passes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class ConnectionTracker {
    public static final Object a = new Object();
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance.
     */
    public static volatile ConnectionTracker b;

    public ConnectionTracker() {
        List list = Collections.EMPTY_LIST;
    }

    public static ConnectionTracker getInstance() {
        if (b == null) {
            synchronized (a) {
                // The second check inside the lock stops two threads that both saw null from
                // creating separate instances.
                if (b == null) {
                    b = new ConnectionTracker();
                }
            }
        }
        return b;
    }

    @SuppressLint("UntrackedBindService")
    public void unbindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    public boolean bindService(Context context, Intent bindIntent, ServiceConnection connection, int flags) {
        return a(context, context.getClass().getName(), bindIntent, connection, flags);
    }

    // Refuses to bind to a service whose package is stopped.
    public final boolean a(Context context, String str, Intent intent, ServiceConnection serviceConnection, int i) {
        ComponentName componentName = intent.getComponent();
        // An intent without an explicit component skips the check and goes straight to
        // Context.bindService.
        if ((componentName == null ? false : vr0.a(context, componentName.getPackageName()))) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(intent, serviceConnection, i);
    }
}
