/*
 * Watches the system audio mode by polling OsAudioManagerHelper on the given scheduled executor,
 * and notifies observers whenever the mode differs from the last one seen. Polling starts when an
 * observer is added and stops when the last observer is removed or all are cleared. mLastAudioMode
 * is the shared record of the last mode seen. The poll, setMode and the observer methods all
 * synchronize on this instance, so a poll cannot run between setMode's write and its read-back.
 */
package com.zalsalin.voice.devicemanagement.mode;

import com.zalsalin.voice.devicemanagement.NLog;
import com.zalsalin.voice.devicemanagement.common.Observable;
import com.zalsalin.voice.devicemanagement.common.Observer;
import com.zalsalin.voice.devicemanagement.common.OsAudioManagerHelper;
import com.zalsalin.voice.devicemanagement.utils.Task;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AudioModeManager extends Observable<AudioMode> {

    public static final long CHECK_AUDIO_MODE_TASK_INIT_DELAY_MILLIS = 500;
    public static final long CHECK_AUDIO_MODE_TASK_INTERVAL_MILLIS = 500;
    public static final String TAG = "AudioModeManager";
    public final ScheduledExecutorService mExecutor;
    public final NLog mLog;
    public final OsAudioManagerHelper mOsAudioManagerHelper;
    public volatile AudioMode mLastAudioMode;
    public volatile Future<?> mMonitorModeChangesTask;

    public AudioModeManager(NLog logger, OsAudioManagerHelper osAudioManagerHelper, ScheduledExecutorService executor) {
        mLog = Objects.requireNonNull(logger);
        mOsAudioManagerHelper = Objects.requireNonNull(osAudioManagerHelper);
        mExecutor = Objects.requireNonNull(executor);
    }

    /**
     * Runs on the executor thread every 500 ms. It notifies only when the mode read differs from
     * mLastAudioMode, and it records the new mode before notifying, so the next poll does not
     * report the same change again.
     */
    private synchronized void monitorModeChanges() {
        AudioMode newMode = getMode();
        if (mLastAudioMode == newMode) {
            return;
        }
        mLog.i(TAG, "Audio mode change detected. New audio mode " + newMode);
        mLastAudioMode = newMode;
        notifyOnEvent(newMode);
    }

    /**
     * Does nothing while a task exists. It is called only from the synchronized addObserver. The
     * current mode is taken as the baseline first, so the first poll after 500 ms reports only a
     * real change. The Task wrapper logs exceptions instead of letting them escape, because a
     * scheduleWithFixedDelay task that throws is never run again.
     */
    private void start() {
        if (mMonitorModeChangesTask != null) {
            return;
        }
        mLastAudioMode = getMode();
        mMonitorModeChangesTask = mExecutor.scheduleWithFixedDelay(Task.create("AudioModeManager.monitorModeChanges()", this::monitorModeChanges), CHECK_AUDIO_MODE_TASK_INIT_DELAY_MILLIS, CHECK_AUDIO_MODE_TASK_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
        mLog.i(TAG, "Start monitoring system audio mode. interval=" + CHECK_AUDIO_MODE_TASK_INTERVAL_MILLIS + "[ms]");
    }

    /**
     * cancel(true) may interrupt a poll that is already running. Clearing the field lets a later
     * addObserver start a fresh task.
     */
    private void stop() {
        if (mMonitorModeChangesTask == null) {
            return;
        }
        mMonitorModeChangesTask.cancel(true);
        mMonitorModeChangesTask = null;
        mLog.i(TAG, "Stop monitoring system audio mode");
    }

    @Override
    public synchronized void addObserver(Object owner, Observer<AudioMode> observer) {
        super.addObserver(owner, observer);
        start();
    }

    /**
     * Any int from the OS that maps to no AudioMode is returned as INVALID rather than null.
     */
    public AudioMode getMode() {
        return Optional.ofNullable(AudioMode.findById(mOsAudioManagerHelper.getMode())).orElse(AudioMode.INVALID);
    }

    @Override
    public synchronized void removeAllObservers() {
        super.removeAllObservers();
        stop();
    }

    @Override
    public synchronized void removeObserver(Object owner) {
        super.removeObserver(owner);
        if (!super.containsAnyObserver()) {
            stop();
        }
    }

    /**
     * Sets the mode on the OS, then reads it back and records it, so the poller does not report a
     * change this call made itself. Returns whether the read-back mode is the one requested.
     */
    public synchronized boolean setMode(AudioMode audioMode) {
        Objects.requireNonNull(audioMode);
        mOsAudioManagerHelper.setMode(audioMode.getId());
        mLastAudioMode = getMode();
        return mLastAudioMode == audioMode;
    }
}
