package com.welsanor.pushtotalk.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.Logger;
import unnamed.MulticastGroup;
import unnamed.PermissionUtils;

/**
 * The push-to-talk service: it holds the multicast groups by address, the microphone state and
 * whether this device is talking, and tells the group listener when a group becomes busy or idle.
 * The application starts and binds it while the server's PTT licence is stored. The first commit names no source
 * for the groups and no voice transport (README), so none is loaded here.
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
    public final GroupLoader groupLoader = new GroupLoader();
    /** Addresses of the groups with a voice to play, the one playing first. */
    public final BlockingQueue<String> voiceQueue = new LinkedBlockingQueue<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Whether the group list has been loaded; the talk screen offers a reload until it has.
     */
    public static class GroupLoader {
        public boolean loaded = false;

        public boolean isLoaded() {
            return loaded;
        }
    }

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

    public GroupLoader getGroupLoader() {
        return groupLoader;
    }

    public BlockingQueue<String> getVoiceQueue() {
        return voiceQueue;
    }

    /**
     * The name of the group at the address, or null for an unknown address.
     */
    public String getGroupName(String address) {
        MulticastGroup group = groups.get(address);
        return group == null ? null : group.getName();
    }

    /**
     * Multicast on Wi-Fi needs the location permission (type 10) to read the network.
     */
    public boolean needsLocationPermission() {
        return !PermissionUtils.hasPermissionsForType(this, 10);
    }

    /**
     * The group list is read again once the storage can be read.
     */
    public void onStoragePermissionGranted() {
        reloadGroups(0L);
    }

    /**
     * After the delay the held groups count as loaded and the talk screen is told
     * ("GroupUpdateBroadcast" with "GroupUpdateBroadcastResult" "true").
     */
    public void reloadGroups(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                groupLoader.loaded = true;
                Intent intent = new Intent("GroupUpdateBroadcast");
                intent.putExtra("GroupUpdateBroadcastResult", "true");
                LocalBroadcastManager.getInstance(PushToTalkService.this).sendBroadcast(intent);
            }
        }, delayMillis);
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
