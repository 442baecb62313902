/*
 * A scheduled job that starts the messaging service with the login action and waits for it to
 * report completion. onStartJob keeps the job parameters and passes them to the service as an
 * intent extra. It then registers finishedReceiver for the local finished broadcast. When that
 * broadcast arrives, the receiver unregisters itself and calls jobFinished without rescheduling.
 * Subclasses choose the service class through getMessagingServiceClass.
 */
package com.welsanor.messaging.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.ProfileStore;

@TargetApi(21)

public abstract class FrsipMessagingJobService extends JobService {

  /**
   * Set in onStartJob and read back through getJobParameters when finishedReceiver ends the job.
   */
  public JobParameters jobParameters;

  /**
   * Listens for the finished action that FrsipMessagingService's jobFinishedRunnable sends.
   */
  public final BroadcastReceiver finishedReceiver = (BroadcastReceiver)(new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.d("doze", "messaging received broadcast finished");
      // The receiver unregisters itself first, so each registration ends the job at most once.
      LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
      // Passing false tells JobScheduler that the work succeeded and should not be rescheduled.
      FrsipMessagingJobService.this.jobFinished(FrsipMessagingJobService.this.getJobParameters(), false);

    }

  });

  public final JobParameters getJobParameters() {
    return jobParameters;
  }

  public abstract Class<? extends FrsipMessagingService> getMessagingServiceClass();

  @Override
  public boolean onStartJob(JobParameters params) {
    this.jobParameters = params;
    Logger.debug("messaging job started!");

    try {
      // The intent carries the stored username, password and host, plus params under the
      // job-service extra. The service reads that extra on API 26 and later to know that a job is
      // waiting on it.
      Intent intent = (new Intent((Context)this, this.getMessagingServiceClass()))
          .setAction("com.welsanor.messaging.services.MessagingService.initialize.login").putExtra("com.welsanor.messaging.services.MessagingService.username", ProfileStore.getUsername((Context)this)).putExtra("com.welsanor.messaging.services.MessagingService.password", ProfileStore.getPassword((Context)this)).putExtra("com.welsanor.messaging.services.MessagingService.address", ProfileStore.getHost((Context)this)).putExtra("com.welsanor.messaging.services.MessagingService.INTENT_EXTRA_JOB_SERVICE", params);
      this.startService(intent);
      // If startService throws, this registration is skipped and the job is reported as not
      // running.
      LocalBroadcastManager.getInstance((Context)this).registerReceiver(this.finishedReceiver, new IntentFilter("com.welsanor.messaging.services.FrsipMessagingJobService.MESSAGING_JOB_SERVICE_FINISHED"));
    } catch (IllegalStateException ex) {
      // might experience crash and we just ignore it
      Logger.debug("messaging experienced crash but just ignore this");
      return false;
    }

    // Returning true keeps the job running after this method returns, until finishedReceiver calls
    // jobFinished or the system stops the job.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    Log.d("doze", "messagingjob finished!");
    // Removes the receiver when the system stops the job early; returning true asks JobScheduler
    // to retry the job later.
    LocalBroadcastManager.getInstance((Context)this).unregisterReceiver(this.finishedReceiver);
    return true;
  }

  static {
    new Companion();
  }

  public static final class Companion {
    public Companion() {
    }
  }
}
