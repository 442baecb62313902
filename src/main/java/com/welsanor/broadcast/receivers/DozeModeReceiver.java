/*
 * Watches deep and light idle-mode broadcasts and adjusts networking and background services to
 * match. When the device leaves idle and the app is meant to stay reachable, a ServiceStarter is
 * posted to a handler and waits briefly for connectivity before starting the root and messaging
 * services through the injected service classes. When the device enters idle and the app is not
 * meant to stay reachable, the Linphone core is marked network-unreachable. In both cases the idle
 * status is then rebroadcast locally to listeners in the same process.
 */
package com.welsanor.broadcast.receivers;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.welsanor.call.LinphoneManager;
import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;

import org.linphone.RootJobService;
import org.linphone.RootService;
import org.linphone.core.LinphoneCore;

import unnamed.AppBuild;
import unnamed.AppUtils;
import unnamed.NetworkUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;

@TargetApi(23)
public class DozeModeReceiver extends BroadcastReceiver {
    public static final String TAG = DozeModeReceiver.class.getSimpleName();

    /**
     * Created on the thread that constructs the receiver, so that thread needs a Looper; the first
     * run and every retry of a starter are posted here.
     */
    public Handler handler = new Handler();
    /**
     * These four classes are only passed on to the RootService and FrsipMessagingService start
     * helpers.
     */
    public Class<? extends FrsipMessagingService> messagingServiceClass;
    public Class<? extends FrsipMessagingJobService> messagingJobServiceClass;
    public Class<? extends RootService> rootServiceClass;
    public Class<? extends RootJobService> rootJobServiceClass;
    /**
     * Shared by every ServiceStarter and reset to 0 once a starter stops waiting or is replaced.
     */
    public int retryCount = 0;
    /**
     * The most recently posted starter, kept so the next idle exit can cancel its pending retry
     * before posting another.
     */
    public ServiceStarter retryTask;

    /**
     * Re-posts itself while offline, then starts services with the context and intent captured
     * from the triggering broadcast.
     */
    public class ServiceStarter implements Runnable {
        public Context context;
        public Intent intent;

        public ServiceStarter(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            // Waits for a connection with up to four retries, one second apart, then starts the services anyway
            if (NetworkUtils.isConnected(context)) {
                Logger.log("App now has valid connection. Will run services", new Object[0]);
            } else if (retryCount < 4) {
                Logger.log("No connection. Retrying " + retryCount, new Object[0]);
                retryCount++;
                handler.postDelayed(this, 1000);
                return;
            } else {
                Logger.log("Max tries has reached but still not valid connection. Will run services otherwise", new Object[0]);
            }

            // Reset before starting so a later idle exit begins its retries from zero even if no
            // new starter replaces this one.
            retryCount = 0;
            if (AppUtils.shouldRunRootService(context)) {
                Logger.log("Doze. running root service", new Object[0]);
                RootService.startRootServiceWithJob(context, intent, rootServiceClass, rootJobServiceClass);

                // Messaging starts only inside the root-service branch, so it is skipped whenever
                // the root service should not run.
                if (AppUtils.isMessagingEnabled(context)) {
                    Logger.log("Doze. running IM service", new Object[0]);
                    FrsipMessagingService.startMessagingService(context, messagingServiceClass, messagingJobServiceClass);
                }
            }
        }
    }

    public DozeModeReceiver(Class<? extends FrsipMessagingService> messagingServiceClass,
                            Class<? extends FrsipMessagingJobService> messagingJobServiceClass,
                            Class<? extends RootService> rootServiceClass,
                            Class<? extends RootJobService> rootJobServiceClass) {
        this.messagingServiceClass = messagingServiceClass;
        this.messagingJobServiceClass = messagingJobServiceClass;
        this.rootServiceClass = rootServiceClass;
        this.rootJobServiceClass = rootJobServiceClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean inDoze;
        // inDoze ends up true when the device has just left idle: for the deep action when
        // isDeviceIdleMode is false, for the light action when isInLightDoze is false; any other
        // action gives false and takes the entering branch.
        if (intent.getAction().equals(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)) {
            inDoze = !powerManager.isDeviceIdleMode();
        } else inDoze = intent.getAction().equals("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")
                && !AppUtils.isInLightDoze(context);

        Logger.log("================DOZE received!!===================", new Object[0]);
        if (intent.getAction().equals("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")) {
            Logger.log("*****THIS IS A LIGHT DOZE MODE*****", new Object[0]);
        }

        // The app counts as staying connected when its foreground service is not disabled or
        // push-to-talk is on; only then are services restarted on exit, and only otherwise is the
        // network marked unreachable on entry.
        boolean isApp2AppConnected = !AppUtils.isForegroundServiceDisabled(context) || AppBuild.isPushToTalkEnabled(context);
        if (inDoze) {
            Logger.log("Device left doze mode.", new Object[0]);
            if (isApp2AppConnected) {
                Logger.log("Will try to run services and reconnect app.", new Object[0]);
                // Cancelling the pending starter keeps a single retry chain on the handler when
                // exits arrive close together.
                if (retryTask != null) {
                    handler.removeCallbacks(retryTask);
                    retryCount = 0;
                }
                retryTask = new ServiceStarter(context, intent);
                handler.post(retryTask);
            }
        } else {
            if (isApp2AppConnected) {
                Logger.log("Device entered doze mode. App is foreground service so doing nothing.", new Object[0]);
            } else {
                Logger.log("Device entered doze mode. Setting network reachable to false.", new Object[0]);
                LinphoneCore linphoneCore = LinphoneManager.getCoreIfNotDestroyed();
                // Without a live core the reachability change is skipped and only logged.
                if (linphoneCore != null) {
                    LinphoneManager.setNetworkReachableLegacy(linphoneCore, false);
                } else {
                    Logger.log("LinphoneCore is null. Cannot do setNetworkReachable(false)", new Object[0]);
                }
            }
        }

        // The extra carries the inverse of inDoze, so listeners receive true when the device is
        // idle.
        Intent dozeIntent = new Intent("com.welsanor.broadcast.receivers.DozeModeReceiver.DOZE_MODE_BROADCAST");
        dozeIntent.putExtra("com.welsanor.broadcast.receivers.DozeModeReceiver.DOZE_MODE_BROADCAST_STATUS", !inDoze);
        LocalBroadcastManager.getInstance(context).sendBroadcast(dozeIntent);
    }
}
