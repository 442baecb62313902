/*
 * Runs each push queued by enqueue through onPushReceived on the job's background thread.
 */
package com.welsanor.frsiplibrary.gcm;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Handles a legacy GCM push that GcmBroadcastReceiver enqueues as work (API 26 and later).
 */
public abstract class FrsipGcmJobIntentService extends JobIntentService {

    /**
     * JobIntentService needs one fixed job id per service class, and every push is queued under
     * it.
     */
    public static final int JOB_ID = 1001;

    public static void enqueue(Context context, Class<? extends FrsipGcmJobIntentService> cls, Intent work) {
        enqueueWork(context, cls, JOB_ID, work);
    }

    public abstract void onPushReceived(Intent intent);

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onPushReceived(intent);
    }
}
