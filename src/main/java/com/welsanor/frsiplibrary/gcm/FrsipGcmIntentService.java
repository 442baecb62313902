package com.welsanor.frsiplibrary.gcm;

import android.app.IntentService;
import android.content.Intent;

/**
 * Handles a legacy GCM push that GcmBroadcastReceiver hands on (below API 26): the intent's
 * extras go to the flavour's push handler.
 */
public abstract class FrsipGcmIntentService extends IntentService {

    public FrsipGcmIntentService() {
        super("GcmIntentService");
    }

    public abstract void onPushReceived(Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onPushReceived(intent);
        }
    }
}
