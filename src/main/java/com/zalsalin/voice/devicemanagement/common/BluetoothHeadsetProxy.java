/*
 * Shares one headset profile proxy among any number of observers. The first addObserver asks the
 * adapter for the proxy. Later observers get the cached proxy at once. removeObserver closes the
 * proxy once no observer is left. mProxy and mRequested are guarded by this object's monitor,
 * while events are sent outside it.
 */
package com.zalsalin.voice.devicemanagement.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * The Bluetooth headset profile proxy: asked for while anyone observes it, each observer is told
 * the proxy when it connects and null when it goes.
 */
public final class BluetoothHeadsetProxy extends Observable<BluetoothHeadset> {

    public final Context mContext;
    public BluetoothHeadset mProxy;
    /**
     * True from an accepted getProfileProxy request until the proxy is closed. It keeps concurrent
     * addObserver calls from asking twice.
     */
    public boolean mRequested;

    public final BluetoothProfile.ServiceListener mListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // The proxy can arrive after every observer has left. It is then closed at once, and
            // mRequested is cleared so a later addObserver asks again.
            synchronized (BluetoothHeadsetProxy.this) {
                if (!containsAnyObserver()) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        adapter.closeProfileProxy(profile, proxy);
                    }
                    mRequested = false;
                    return;
                }
                mProxy = (BluetoothHeadset) proxy;
            }
            // Sent outside the lock, so an observer that blocks does not stop other threads from
            // adding or removing observers.
            notifyOnEvent((BluetoothHeadset) proxy);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            synchronized (BluetoothHeadsetProxy.this) {
                mProxy = null;
            }
            // Observers learn of a disconnect as a null event.
            notifyOnEvent(null);
        }
    };

    public BluetoothHeadsetProxy(Context context) {
        mContext = context;
    }

    @Override
    public synchronized void addObserver(Object owner, Observer<BluetoothHeadset> observer) {
        super.addObserver(owner, observer);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (mProxy != null) {
            // A late observer gets the cached proxy synchronously, while this monitor is still
            // held.
            observer.onEvent(mProxy);
        } else if (!mRequested && adapter != null) {
            // getProfileProxy returns false when the request is not accepted. mRequested then
            // stays false and the next addObserver tries again.
            mRequested = adapter.getProfileProxy(mContext, mListener, BluetoothProfile.HEADSET);
        }
    }

    @Override
    public synchronized void removeObserver(Object owner) {
        super.removeObserver(owner);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // If the proxy is still pending, nothing is closed here. Because mRequested stays true,
        // onServiceConnected closes the proxy when it arrives, since no observer is left.
        if (!containsAnyObserver() && mRequested && adapter != null) {
            if (mProxy != null) {
                adapter.closeProfileProxy(BluetoothProfile.HEADSET, mProxy);
                mProxy = null;
                mRequested = false;
            }
        }
    }
}
