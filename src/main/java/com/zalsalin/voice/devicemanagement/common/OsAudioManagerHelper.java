/*
 * Wraps the platform AudioManager for the device-management code and adds some state of its own.
 * It keeps a flag for SCO started through this helper and reads the SCO state from its sticky
 * broadcast. It finds a wired headset by parsing the output device list, and it watches
 * headset-plug broadcasts through IntentReceivers, with one owner key per observer.
 */
package com.zalsalin.voice.devicemanagement.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.concurrent.Executor;

/**
 * The device-management classes' access to the Android AudioManager.
 */
public class OsAudioManagerHelper {

    public final Context mContext;
    public final AudioManager mAudioManager;
    public final IntentReceivers mIntentReceivers;

    /** Set between startBluetoothSco and stopBluetoothSco. */
    public volatile boolean mBluetoothScoStarted;

    public OsAudioManagerHelper(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mIntentReceivers = new IntentReceivers(context);
    }

    /**
     * Returns both input and output devices.
     */
    public AudioDeviceInfo[] getDevice() {
        return mAudioManager.getDevices(AudioManager.GET_DEVICES_ALL);
    }

    public void setSpeakerphoneOn(boolean on) {
        mAudioManager.setSpeakerphoneOn(on);
    }

    public boolean isSpeakerphoneOn() {
        return mAudioManager.isSpeakerphoneOn();
    }

    public void setBluetoothScoOn(boolean on) {
        mAudioManager.setBluetoothScoOn(on);
    }

    public void startBluetoothSco() {
        // The flag is set before the OS call, so it already reads true while SCO is still
        // connecting.
        mBluetoothScoStarted = true;
        mAudioManager.startBluetoothSco();
    }

    public void stopBluetoothSco() {
        mBluetoothScoStarted = false;
        mAudioManager.stopBluetoothSco();
    }

    public boolean isBluetoothScoStarted() {
        return mBluetoothScoStarted;
    }

    public boolean isBluetoothScoAvailableOffCall() {
        return mAudioManager.isBluetoothScoAvailableOffCall();
    }

    /** From the last SCO audio state broadcast (a sticky one). */
    public boolean isBluetoothScoConnectedOrConnecting() {
        // Registering a null receiver registers nothing and only returns the current sticky
        // intent. A missing intent or a missing extra both count as disconnected.
        Intent last = mContext.registerReceiver(null, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED),
                Context.RECEIVER_EXPORTED);
        int state = last == null ? AudioManager.SCO_AUDIO_STATE_DISCONNECTED
                : last.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
        return state == AudioManager.SCO_AUDIO_STATE_CONNECTED || state == AudioManager.SCO_AUDIO_STATE_CONNECTING;
    }

    /** The plugged wired headset or headphones, or null when none is plugged. */
    public WiredHeadsetPlugState getWiredHeadsetPlugState() {
        // Returns the first output device that WiredHeadsetPlugState.parse accepts, in the order
        // the OS lists them.
        for (AudioDeviceInfo device : mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            try {
                return WiredHeadsetPlugState.parse(device, true);
            } catch (ParseException e) {
                // not a wired headset
            }
        }
        return null;
    }

    public void observeWiredHeadsetPlugState(Object owner, final Observer<WiredHeadsetPlugState> observer,
                                             Executor executor) {
        // The sticky flag is ignored, so the stored plug broadcast sent on registering reaches the
        // observer like a new change. The observer runs on the given executor.
        mIntentReceivers.register(owner, Intent.ACTION_HEADSET_PLUG, (intent, isInitialStickyBroadcast) -> {
            try {
                observer.onEvent(WiredHeadsetPlugState.parse(intent));
            } catch (ParseException e) {
                // an intent that does not parse is dropped
            }
        }, executor);
    }

    public void stopObserve(Object owner) {
        // Unregisters every receiver filed under this owner, including the plug observer
        // registered with the same key.
        mIntentReceivers.unregister(owner);
    }

    public int getMode() {
        return mAudioManager.getMode();
    }

    public void setMode(int mode) {
        mAudioManager.setMode(mode);
    }

    public int getStreamVolume(int streamType) {
        return mAudioManager.getStreamVolume(streamType);
    }

    public int getStreamMaxVolume(int streamType) {
        return mAudioManager.getStreamMaxVolume(streamType);
    }
}
