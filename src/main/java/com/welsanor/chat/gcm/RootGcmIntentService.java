package com.welsanor.chat.gcm;

import android.content.Intent;

import com.welsanor.frsiplibrary.gcm.FrsipGcmIntentService;

/**
 * The app's legacy GCM intent service: the push goes to the push handler.
 */
public abstract class RootGcmIntentService extends FrsipGcmIntentService {

    @Override
    public void onPushReceived(Intent intent) {
        GcmPushes.handle(this, intent);
    }
}
