/*
 * Holds one Bluetooth adapter state change taken from its broadcast intent: the current state and
 * the state before it. Each State constant carries the matching BluetoothAdapter integer, which is
 * how an intent's int extra is tied to a constant.
 */
package com.zalsalin.voice.devicemanagement.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.zalsalin.voice.devicemanagement.utils.ExtraUtils;

/**
 * The Bluetooth adapter's state, read from its state-changed broadcast.
 */
public final class BluetoothAdapterState {

    /**
     * Each id is the BluetoothAdapter state constant of the same meaning.
     */
    public enum State implements IntegerEnumerable {
        OFF(BluetoothAdapter.STATE_OFF),
        TURNING_ON(BluetoothAdapter.STATE_TURNING_ON),
        ON(BluetoothAdapter.STATE_ON),
        TURNING_OFF(BluetoothAdapter.STATE_TURNING_OFF);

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
    public final State mPreviousState;

    public BluetoothAdapterState(State state, State previousState) {
        mState = state;
        mPreviousState = previousState;
    }

    /**
     * The current state is read with the three-argument form and the previous state with null as
     * an extra fourth argument. Any ParseException from either read goes to the caller.
     */
    public static BluetoothAdapterState parse(Intent intent) throws ParseException {
        return new BluetoothAdapterState(
                ExtraUtils.getIntEnumExtras(intent, BluetoothAdapter.EXTRA_STATE, State.class),
                ExtraUtils.getIntEnumExtras(intent, BluetoothAdapter.EXTRA_PREVIOUS_STATE, State.class, null));
    }

    public State state() {
        return mState;
    }

    @Override
    public String toString() {
        // The previous state has no accessor and is seen only here.
        return "BluetoothAdapterState{state=" + mState + ", previous=" + mPreviousState + '}';
    }
}
