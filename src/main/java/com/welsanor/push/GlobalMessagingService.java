package com.welsanor.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.Logger;
import unnamed.ServerCapabilities;

/**
 * The flavour's power service: the screens start it while the signed-in session may use the
 * server's services, and it keeps the app's process running for them. Started while that is no
 * longer so, it stops itself.
 */
public class GlobalMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!ServerCapabilities.INSTANCE.enabled) {
            Logger.debug("Server features are off. Stopping the power service");
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
