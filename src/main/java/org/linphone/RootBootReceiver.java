package org.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsanor.chat.services.RootMessagingJobService;
import com.welsanor.chat.services.RootMessagingService;
import com.welsanor.messaging.services.FrsipMessagingService;

import unnamed.AppUtils;
import unnamed.Logger;

/**
 * Starts the call service, and the messaging service with it, once the device has booted, the
 * same way the app does on leaving doze. Subclasses name the four service classes; the job
 * services may be null below API 26.
 */
public abstract class RootBootReceiver extends BroadcastReceiver {

    public abstract Class<? extends RootJobService> getJobServiceClass();

    public abstract Class<? extends RootMessagingJobService> getMessagingJobServiceClass();

    public abstract Class<? extends RootMessagingService> getMessagingServiceClass();

    public abstract Class<? extends RootService> getServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        if (AppUtils.shouldRunRootService(context)) {
            Logger.log("Boot. running root service");
            RootService.startRootServiceWithJob(context, null, getServiceClass(), getJobServiceClass());

            if (AppUtils.isMessagingEnabled(context)) {
                Logger.log("Boot. running IM service");
                FrsipMessagingService.startMessagingService(context, getMessagingServiceClass(),
                        getMessagingJobServiceClass());
            }
        }
    }
}
