package com.welsanor.chat.gcm;

import android.content.Intent;

import com.welsanor.frsiplibrary.gcm.FrsipGcmJobIntentService;

/**
 * The app's legacy GCM job-intent service: the push goes to the push handler.
 */
public abstract class RootGcmJobIntentService extends FrsipGcmJobIntentService {

    @Override
    public void onPushReceived(Intent intent) {
        GcmPushes.handle(this, intent);
    }
}
