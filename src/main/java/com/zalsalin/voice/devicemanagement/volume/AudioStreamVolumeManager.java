/*
 * Tracks the volume of each Android audio stream that callers have asked to watch, and notifies
 * observers with an AudioStreamVolume when it changes. The constructor registers a ContentObserver
 * on Settings.System. Each settings change queues detectOnStreamVolumeChange on the executor,
 * which reads every watched stream again through OsAudioManagerHelper and emits the snapshots that
 * differ from the last ones stored. incObserverCount and decObserverCount keep a reference count
 * per stream type, and destroy unregisters the observer and clears that state. All access to the
 * map is done while holding the lock on this.
 */
package com.zalsalin.voice.devicemanagement.volume;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.provider.Settings;

import com.zalsalin.voice.devicemanagement.NLog;
import com.zalsalin.voice.devicemanagement.common.Observable;
import com.zalsalin.voice.devicemanagement.common.OsAudioManagerHelper;
import com.zalsalin.voice.devicemanagement.utils.Task;
import com.zalsalin.voice.devicemanagement.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public class AudioStreamVolumeManager extends Observable<AudioStreamVolume> {
    public static final String TAG = "StreamVolumeManager";
    public final NLog mLog;
    public final ContentResolver mContentResolver;
    public final OsAudioManagerHelper mOsAudioManagerHelper;
    public final Executor mExecutor;
    public final SystemSettingsContentObserver mSystemSettingsContentObserver;
    /**
     * Keyed by stream type. An entry exists from the first incObserverCount call until its count
     * drops to zero or below.
     */
    public final Map<Integer, StreamData> mObservedStreams = new HashMap<>();

    public AudioStreamVolumeManager(NLog logger, ContentResolver contentResolver, OsAudioManagerHelper osAudioManagerHelper, Executor executor) {
        mLog = Objects.requireNonNull(logger);
        mContentResolver = Objects.requireNonNull(contentResolver);
        mOsAudioManagerHelper = Objects.requireNonNull(osAudioManagerHelper);
        mExecutor = Objects.requireNonNull(executor);
        mSystemSettingsContentObserver = new SystemSettingsContentObserver();
        mLog.i(TAG, "Start observing system settings changes");
        // Passing true also reports changes under descendant URIs, so any change to a system
        // setting triggers a volume check, even one that has nothing to do with volume.
        mContentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, mSystemSettingsContentObserver);
    }

    // Compares current volumes of observed streams with the last known ones and notifies about changes.
    private void detectOnStreamVolumeChange() {
        // Both blocks lock this. Java monitors are reentrant, so the inner block acquires nothing
        // new, and the whole pass runs under the lock, including the notifications.
        synchronized (this) {
            List<AudioStreamVolume> changedVolumes = Utils.emptyList();
            synchronized (this) {
                for (StreamData streamData : mObservedStreams.values()) {
                    AudioStreamVolume audioStreamVolume = getAudioStreamVolume(streamData.mStreamType);
                    // Because equals compares all three fields, a last snapshot of raw 5, max 15
                    // followed by a reading of raw 6 counts as a change: it is stored and queued.
                    if (!audioStreamVolume.equals(streamData.mLastEvent)) {
                        streamData.mLastEvent = audioStreamVolume;
                        changedVolumes.add(audioStreamVolume);
                    }
                }
            }
            // Observers are notified only after the loop has updated every snapshot, in HashMap
            // iteration order, which is unspecified.
            Utils.forEach(changedVolumes, this::notifyOnEvent);
        }
    }

    public void decObserverCount(int streamType) {
        synchronized (this) {
            StreamData streamData = mObservedStreams.get(streamType);
            // Decrementing a stream type that is not being observed does nothing.
            if (streamData != null) {
                streamData.mObserverCount--;
                mLog.d(TAG, "Decreased observer count. Stream=" + AudioStreamVolume.streamTypeToString(streamType) + ". Count=" + streamData.mObserverCount);
                if (streamData.mObserverCount <= 0) {
                    mLog.i(TAG, "Stop observing volume of " + AudioStreamVolume.streamTypeToString(streamType));
                    // A later incObserverCount call for this type starts again with a new baseline
                    // snapshot and a count of 1.
                    mObservedStreams.remove(streamType);
                }

            }
        }
    }

    public void destroy() {
        synchronized (this) {
            mLog.i(TAG, "Destroying...");
            mLog.i(TAG, "Stop observing system settings changes");
            // A detection task that was already queued can still run afterwards, but with the map
            // cleared it finds nothing to notify.
            mContentResolver.unregisterContentObserver(mSystemSettingsContentObserver);
            mObservedStreams.clear();
        }
    }

    public AudioStreamVolume getAudioStreamVolume(int streamType) {
        // Each call reads the current and maximum volume from the helper and returns a new
        // snapshot.
        return new AudioStreamVolume(mOsAudioManagerHelper.getStreamVolume(streamType),
                mOsAudioManagerHelper.getStreamMaxVolume(streamType), streamType);
    }

    public void incObserverCount(int streamType) {
        synchronized (this) {
            StreamData streamData = mObservedStreams.get(streamType);
            if (streamData == null) {
                mLog.i(TAG, "Start observing volume of ".concat(String.valueOf(AudioStreamVolume.streamTypeToString(streamType))));
                streamData = new StreamData(streamType);
                // Records a baseline, so a later settings change notifies only if the volume
                // differs from what it was when observation began.
                streamData.mLastEvent = getAudioStreamVolume(streamType);
                mObservedStreams.put(streamType, streamData);
            }
            streamData.mObserverCount++;
            mLog.d(TAG, "Increased observer count. " + "Stream=" + AudioStreamVolume.streamTypeToString(streamType) + ". " + "Count=" + streamData.mObserverCount);
        }
    }

    /**
     * Holds per-stream state that is read and changed only while holding the manager's lock: the
     * last snapshot emitted and how many callers are observing.
     */
    public static final class StreamData {
        public final int mStreamType;
        public AudioStreamVolume mLastEvent = null;
        public int mObserverCount = 0;

        public StreamData(int streamType) {
            mStreamType = streamType;
        }

        @Override
        public String toString() {
            return "StreamData{mStreamType=" + mStreamType + ", mLastEvent=" + mLastEvent + ", mObserverCount=" + mObserverCount + '}';
        }
    }

    public final class SystemSettingsContentObserver extends ContentObserver {
        public SystemSettingsContentObserver() {
            // With no Handler, onChange is not posted to a looper; the volume work is instead
            // handed off to mExecutor.
            super(null);
        }

        private void asyncOnChange() {
            mExecutor.execute(Task.create("StreamVolumeManager" + "detectOnStreamVolumeChange", AudioStreamVolumeManager.this::detectOnStreamVolumeChange));
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean z) {
            super.onChange(z);
            // Whatever the selfChange flag is, it is not used here; every change triggers a full
            // check of all observed streams.
            asyncOnChange();
        }
    }
}
