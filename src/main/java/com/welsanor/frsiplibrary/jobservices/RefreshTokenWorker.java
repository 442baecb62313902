/*
 * Schedules a periodic JobScheduler job. On each run it asks AppTokenRefresher to refresh the
 * token and reports the outcome back to the scheduler.
 */
package com.welsanor.frsiplibrary.jobservices;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import unnamed.ApiRequest;
import unnamed.AppTokenRefresher;

/**
 * Keeps the app token alive: while signed in, asks the server to refresh it twice a day.
 */
public class RefreshTokenWorker extends JobService {

    public static final int JOB_ID = 997;
    /**
     * 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms.
     */
    public static final long INTERVAL_MILLIS = 12 * 60 * 60 * 1000L;

    public static void schedule(Context context) {
        // Scheduling again under the same JOB_ID replaces the pending job, so repeated calls keep
        // a single job; any network connection satisfies it.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, RefreshTokenWorker.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(INTERVAL_MILLIS)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    public static void cancel(Context context) {
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Passed only when the application implements the callback; otherwise null.
        ApiRequest.ErrorListener.InvalidTokenCallback invalidTokenCallback =
                getApplication() instanceof ApiRequest.ErrorListener.InvalidTokenCallback
                        ? (ApiRequest.ErrorListener.InvalidTokenCallback) getApplication() : null;
        AppTokenRefresher.refreshAppToken(getApplicationContext(), invalidTokenCallback,
                new AppTokenRefresher.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        jobFinished(params, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        // true asks the scheduler to run the job again after a backoff.
                        jobFinished(params, true);
                    }
                });
        // true keeps the job running until one of the callbacks calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // If the system stops the job early, returning true has it rescheduled.
        return true;
    }
}
