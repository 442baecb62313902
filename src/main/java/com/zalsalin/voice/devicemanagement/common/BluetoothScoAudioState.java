/*
 * Holds one Bluetooth SCO audio state taken from the SCO state broadcast, plus whether it was the
 * sticky broadcast replayed at registration. That flag does not come from the intent; the caller
 * passes it in. State constants carry the AudioManager SCO integers.
 */
package com.zalsalin.voice.devicemanagement.common;

import android.content.Intent;
import android.media.AudioManager;

import com.zalsalin.voice.devicemanagement.utils.ExtraUtils;

/**
 * The Bluetooth SCO audio state, read from the SCO-audio-state broadcast (a sticky one).
 */
public final class BluetoothScoAudioState {

    /**
     * Each id is the AudioManager SCO_AUDIO_STATE constant of the same name.
     */
    public enum State implements IntegerEnumerable {
        ERROR(AudioManager.SCO_AUDIO_STATE_ERROR),
        DISCONNECTED(AudioManager.SCO_AUDIO_STATE_DISCONNECTED),
        CONNECTED(AudioManager.SCO_AUDIO_STATE_CONNECTED),
        CONNECTING(AudioManager.SCO_AUDIO_STATE_CONNECTING);

        public final int mId;

        State(int id) {
            mId = id;
        }

        @Override
        public int getId() {
            return mId;
        }
    }

    public final State mState;
    /**
     * True when the value was the stored sticky broadcast delivered on registering, rather than a
     * new change. This lets a consumer tell an old state from a fresh one.
     */
    public final boolean mIsInitialStickyBroadcast;

    public BluetoothScoAudioState(State state, boolean isInitialStickyBroadcast) {
        mState = state;
        mIsInitialStickyBroadcast = isInitialStickyBroadcast;
    }

    /**
     * IntentReceivers supplies the flag from BroadcastReceiver.isInitialStickyBroadcast. A missing
     * or unmatched state extra surfaces as ParseException.
     */
    public static BluetoothScoAudioState parse(Intent intent, boolean isInitialStickyBroadcast) throws ParseException {
        return new BluetoothScoAudioState(
                ExtraUtils.getIntEnumExtras(intent, AudioManager.EXTRA_SCO_AUDIO_STATE, State.class),
                isInitialStickyBroadcast);
    }

    public State state() {
        return mState;
    }

    public boolean isInitialStickyBroadcast() {
        return mIsInitialStickyBroadcast;
    }

    @Override
    public String toString() {
        return "BluetoothScoAudioState{state=" + mState + ", sticky=" + mIsInitialStickyBroadcast + '}';
    }
}
