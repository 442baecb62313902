/*
 * Starts the call service named by getServiceClass from a scheduled job. onStartJob starts the
 * service, registers finishedReceiver for the local finished broadcast and returns true, so the
 * job stays open until that broadcast arrives. If startService throws IllegalStateException, the
 * job ends at once by returning false. onStopJob drops the receiver and returns true, which asks
 * the system to reschedule the job.
 */
package org.linphone;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import unnamed.Logger;

/**
 * Job that RootService.startRootServiceWithJob schedules (job 999) when the app may not start the
 * call service from the background. It starts the service and stays open until the service
 * reports ROOT_JOB_SERVICE_FINISHED from onStartCommand. Subclasses name the service.
 */
@TargetApi(21)
public abstract class RootJobService extends JobService {

    public JobParameters jobParameters;

    /**
     * Unregisters itself before calling jobFinished, so a later broadcast cannot finish the same
     * job a second time.
     */
    public final BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            jobFinished(jobParameters, false);
        }
    };

    public abstract Class<? extends RootService> getServiceClass();

    @Override
    public boolean onStartJob(JobParameters params) {
        // Kept so finishedReceiver can pass the running job's parameters to jobFinished.
        this.jobParameters = params;
        Logger.debug("root job started!");

        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClass(this, getServiceClass());
            startService(intent);
            LocalBroadcastManager.getInstance(this).registerReceiver(finishedReceiver,
                    new IntentFilter("org.linphone.RootJobService.ROOT_JOB_SERVICE_FINISHED"));
        } catch (IllegalStateException ex) {
            Logger.debug("root job could not start the service");
            return false;
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishedReceiver);
        return true;
    }
}
