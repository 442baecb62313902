/*
 * Holds one Bluetooth headset audio change taken from its broadcast: the headset device and its
 * audio state. State constants carry the BluetoothHeadset audio state integers so the int extra
 * can be matched to a constant.
 */
package com.zalsalin.voice.devicemanagement.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;

import com.zalsalin.voice.devicemanagement.utils.ExtraUtils;

/**
 * The audio state of a Bluetooth headset, read from its audio-state-changed broadcast.
 */
public final class BluetoothHeadsetAudioState {

    /**
     * Each id is the BluetoothHeadset STATE_AUDIO constant of the same name.
     */
    public enum State implements IntegerEnumerable {
        DISCONNECTED(BluetoothHeadset.STATE_AUDIO_DISCONNECTED),
        CONNECTING(BluetoothHeadset.STATE_AUDIO_CONNECTING),
        CONNECTED(BluetoothHeadset.STATE_AUDIO_CONNECTED);

        public final int mId;

        State(int id) {
            mId = id;
        }

        @Override
        public int getId() {
            return mId;
        }
    }

    public final BluetoothDevice mBluetoothDevice;
    public final State mState;

    public BluetoothHeadsetAudioState(BluetoothDevice bluetoothDevice, State state) {
        mBluetoothDevice = bluetoothDevice;
        mState = state;
    }

    /**
     * The device comes from EXTRA_DEVICE and the state from EXTRA_STATE. Neither read passes a
     * fallback argument, and a ParseException from either goes to the caller, so no half-built
     * state is returned.
     */
    public static BluetoothHeadsetAudioState parse(Intent intent) throws ParseException {
        return new BluetoothHeadsetAudioState(
                ExtraUtils.getParcelableExtras(intent, BluetoothDevice.EXTRA_DEVICE),
                ExtraUtils.getIntEnumExtras(intent, BluetoothHeadset.EXTRA_STATE, State.class));
    }

    public BluetoothDevice bluetoothDevice() {
        return mBluetoothDevice;
    }

    public State state() {
        return mState;
    }

    @Override
    public String toString() {
        return "BluetoothHeadsetAudioState{device=" + mBluetoothDevice + ", state=" + mState + '}';
    }
}
