package com.welsanor.chat.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsanor.frsiplibrary.gcm.FrsipGcmIntentService;
import com.welsanor.frsiplibrary.gcm.FrsipGcmJobIntentService;

/**
 * Receives the legacy GCM push (com.google.android.c2dm.intent.RECEIVE) and hands it to the
 * flavour's intent service; where a background start is refused (API 26 and later), to its
 * job-intent service as work.
 */
public abstract class RootGcmBroadcastReceiver extends BroadcastReceiver {

    public abstract Class<? extends FrsipGcmIntentService> getGcmIntentServiceClass();

    public abstract Class<? extends FrsipGcmJobIntentService> getGcmJobIntentServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(intent).setClass(context, getGcmIntentServiceClass()));
        } catch (IllegalStateException e) {
            FrsipGcmJobIntentService.enqueue(context, getGcmJobIntentServiceClass(), intent);
        }
    }
}
