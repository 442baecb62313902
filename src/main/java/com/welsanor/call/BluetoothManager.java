/*
 * Keeps one shared instance that holds the headset profile proxy and switches call audio to or
 * from the headset over SCO. start() asks the adapter for the proxy, and profileListener later
 * stores it in headset or clears it. isConnected, isBluetoothOn and isAudioConnected read that
 * field and AudioManager. destroy() undoes start() and resets the shared instance, so the next
 * getInstance builds a fresh one.
 */
package com.welsanor.call;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import unnamed.Logger;

/**
 * Follows the Bluetooth headset (through the headset profile) and routes call audio to it over
 * SCO when asked.
 */
public class BluetoothManager {

    /**
     * Set by getInstance and cleared by destroy, both while holding the class lock.
     */
    public static BluetoothManager instance;

    public final Context context;
    public final AudioManager audioManager;
    public BluetoothAdapter adapter;
    public BluetoothHeadset headset;

    public final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                // The proxy arrives asynchronously, so between start() and this callback headset
                // is null and isConnected() is false.
                headset = (BluetoothHeadset) proxy;
                Logger.debug("Bluetooth headset profile connected");
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                headset = null;
                Logger.debug("Bluetooth headset profile disconnected");
            }
        }
    };

    public BluetoothManager(Context context) {
        // The application context is kept because the instance outlives any single screen.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored while the instance
     * lives.
     */
    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager(context);
        }
        return instance;
    }

    /**
     * Connects to the headset profile, if the device has Bluetooth and it is on.
     */
    public void start() {
        // A proxy is already held, so there is nothing to request.
        if (headset != null) {
            return;
        }
        try {
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                // With Bluetooth off nothing is requested, and start() must be called again after
                // it is turned on.
                adapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET);
            }
        } catch (SecurityException e) {
            Logger.error(e, "no Bluetooth permission");
        }
    }

    public boolean isConnected() {
        try {
            return headset != null && !headset.getConnectedDevices().isEmpty();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isBluetoothHeadsetAvailable() {
        return isConnected();
    }

    /**
     * Whether Bluetooth is on with a headset connected, so call audio can go to it.
     */
    public boolean isBluetoothOn() {
        // adapter stays null until start() runs, so this is false before it.
        return adapter != null && adapter.isEnabled() && isConnected();
    }

    /**
     * Whether call audio goes to the headset (SCO on).
     */
    public boolean isAudioConnected() {
        // Reads AudioManager's own state, so it also reflects SCO switched by other code.
        return audioManager.isBluetoothScoOn();
    }

    /**
     * Moves the audio to the headset, or back from it.
     */
    public void toggleAudio() {
        if (isAudioConnected()) {
            stopSco();
        } else {
            startSco();
        }
    }

    public void startSco() {
        Logger.debug("Starting Bluetooth SCO");
        // stopSco() undoes these two steps in reverse order.
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
    }

    public void stopSco() {
        Logger.debug("Stopping Bluetooth SCO");
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
    }

    public void destroy() {
        stopSco();
        if (adapter != null && headset != null) {
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        }
        headset = null;
        // Locks the same class monitor as the static synchronized getInstance, so a reset cannot
        // interleave with creation.
        synchronized (BluetoothManager.class) {
            instance = null;
        }
    }
}
