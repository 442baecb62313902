/*
 * Holds one headset connection change from either of two sources, and the constructor used decides
 * which fields are set. The intent constructor fills the Bluetooth device and leaves sink and
 * source null. The audio-device constructor fills sink and source and leaves the Bluetooth device
 * null. A reader can tell the source by which of these is non-null.
 */
package com.zalsalin.voice.devicemanagement.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioDeviceInfo;

import com.zalsalin.voice.devicemanagement.utils.ExtraUtils;

/**
 * A Bluetooth headset's connection state: from the headset broadcast (the Bluetooth device), or
 * from the audio routing subsystem (its SCO sink and source).
 */
public final class BluetoothHeadsetConnectionState {

    /**
     * Each id is the generic BluetoothProfile connection constant, which is the value the headset
     * broadcast carries.
     */
    public enum State implements IntegerEnumerable {
        DISCONNECTED(BluetoothProfile.STATE_DISCONNECTED),
        CONNECTING(BluetoothProfile.STATE_CONNECTING),
        CONNECTED(BluetoothProfile.STATE_CONNECTED),
        DISCONNECTING(BluetoothProfile.STATE_DISCONNECTING);

        public final int mId;

        State(int id) {
            mId = id;
        }

        @Override
        public int getId() {
            return mId;
        }
    }

    /**
     * Null when the state was built from audio devices.
     */
    public final BluetoothDevice mBluetoothDevice;
    /**
     * Null when the state was built from the headset broadcast; the same holds for the source
     * device.
     */
    public final AudioDeviceInfo mSinkDevice;
    public final AudioDeviceInfo mSourceDevice;
    public final State mState;
    public final State mPreviousState;

    /**
     * The constructor parse uses: sink and source are always null here.
     */
    public BluetoothHeadsetConnectionState(BluetoothDevice bluetoothDevice, State state, State previousState) {
        mBluetoothDevice = bluetoothDevice;
        mSinkDevice = null;
        mSourceDevice = null;
        mState = state;
        mPreviousState = previousState;
    }

    /**
     * Used where the state is known from the audio routing side. No Bluetooth device is stored.
     */
    public BluetoothHeadsetConnectionState(AudioDeviceInfo sinkDevice, AudioDeviceInfo sourceDevice, State state,
                                           State previousState) {
        mBluetoothDevice = null;
        mSinkDevice = sinkDevice;
        mSourceDevice = sourceDevice;
        mState = state;
        mPreviousState = previousState;
    }

    /**
     * The type witness fixes the parcelable read to BluetoothDevice. The previous state is read
     * with null as an extra fourth argument, unlike the current state.
     */
    public static BluetoothHeadsetConnectionState parse(Intent intent) throws ParseException {
        return new BluetoothHeadsetConnectionState(
                ExtraUtils.<BluetoothDevice>getParcelableExtras(intent, BluetoothDevice.EXTRA_DEVICE),
                ExtraUtils.getIntEnumExtras(intent, BluetoothHeadset.EXTRA_STATE, State.class),
                ExtraUtils.getIntEnumExtras(intent, BluetoothHeadset.EXTRA_PREVIOUS_STATE, State.class, null));
    }

    public BluetoothDevice bluetoothDevice() {
        return mBluetoothDevice;
    }

    public AudioDeviceInfo sinkDevice() {
        return mSinkDevice;
    }

    public AudioDeviceInfo sourceDevice() {
        return mSourceDevice;
    }

    public State state() {
        return mState;
    }

    @Override
    public String toString() {
        // All five fields are printed, so the null ones show which source the state came from.
        return "BluetoothHeadsetConnectionState{device=" + mBluetoothDevice + ", sink=" + mSinkDevice
                + ", source=" + mSourceDevice + ", state=" + mState + ", previous=" + mPreviousState + '}';
    }
}
