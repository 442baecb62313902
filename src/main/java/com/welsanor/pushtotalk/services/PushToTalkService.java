package com.welsanor.pushtotalk.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.Logger;
import unnamed.MulticastGroup;

/**
 * The push-to-talk service: it holds the multicast groups by address, the microphone state and
 * whether this device is talking, and tells the group listener when a group becomes busy or idle.
 * The application starts and binds it on push-to-talk devices.
 */
public class PushToTalkService extends Service {

    public static final String HAS_ACTIVE_CALL = "com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL";
    public static final String NETWORK_CONNECTED = "com.welsanor.pushtotalk.services.RootPushToTalkService.NETWORK_CONNECTED";
    public static final String NETWORK_DISCONNECTED = "com.welsanor.pushtotalk.services.RootPushToTalkService.NETWORK_DISCONNECTED";

    public final IBinder binder = new LocalBinder();
    public final Map<String, MulticastGroup> groups = new LinkedHashMap<>();
    public MulticastGroup.GroupClickListener groupListener;
    public int microphoneState = 0;
    public boolean talking = false;
    public boolean hasActiveCall = false;
    public boolean networkConnected = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            hasActiveCall = intent.getBooleanExtra(HAS_ACTIVE_CALL, hasActiveCall);
            if (NETWORK_CONNECTED.equals(intent.getAction())) {
                networkConnected = true;
            } else if (NETWORK_DISCONNECTED.equals(intent.getAction())) {
                networkConnected = false;
            }
            Logger.debug("PushToTalkService: active call = " + hasActiveCall + ", network = " + networkConnected);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public Map<String, MulticastGroup> getGroups() {
        return groups;
    }

    public void setGroupListener(MulticastGroup.GroupClickListener listener) {
        groupListener = listener;
    }

    public int getMicrophoneState() {
        return microphoneState;
    }

    public void setMicrophoneState(int state) {
        microphoneState = state;
    }

    public boolean isTalking() {
        return talking;
    }

    /**
     * Starts talking to the group, unless a call is active; the listener sees the group busy.
     */
    public void startTalking(MulticastGroup group) {
        if (hasActiveCall || talking) {
            return;
        }
        talking = true;
        if (groupListener != null) {
            groupListener.onGroupBusy(group);
        }
    }

    public void stopTalking(MulticastGroup group) {
        if (!talking) {
            return;
        }
        talking = false;
        if (groupListener != null) {
            groupListener.onGroupIdle(group);
        }
    }

    public class LocalBinder extends Binder {
        public PushToTalkService getService() {
            return PushToTalkService.this;
        }
    }
}
