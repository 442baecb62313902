/*
 * Registers broadcast receivers on behalf of owners so that each owner can drop all of its
 * receivers in one call. register builds a new receiver for one action, files it under the owner,
 * and registers it exported. Each intent is passed to the listener as a task on the caller's
 * executor, with the sticky flag read while onReceive is still running.
 */
package com.zalsalin.voice.devicemanagement.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalsalin.voice.devicemanagement.utils.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Broadcast receivers kept per owner: each one hands its intents to a listener on an executor.
 */
public final class IntentReceivers {

    public interface OnIntentReceivedListener {
        void onIntentReceived(Intent intent, boolean isInitialStickyBroadcast);
    }

    public final Context mContext;
    /**
     * One owner can hold several receivers, one per register call, even for the same action.
     */
    public final Map<Object, List<BroadcastReceiver>> mReceivers = new HashMap<>();

    public IntentReceivers(Context context) {
        mContext = context;
    }

    /** Returns the sticky intent of the action, if there is one. */
    public synchronized Intent register(Object owner, String action, final OnIntentReceivedListener listener,
                                        final Executor executor) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // isInitialStickyBroadcast is only meaningful inside onReceive, so it is read here
                // before the work moves to the executor.
                final boolean sticky = isInitialStickyBroadcast();
                executor.execute(Task.create("IntentReceivers " + intent.getAction(),
                        () -> listener.onIntentReceived(intent, sticky)));
            }
        };
        List<BroadcastReceiver> receivers = mReceivers.get(owner);
        if (receivers == null) {
            receivers = new ArrayList<>();
            mReceivers.put(owner, receivers);
        }
        receivers.add(receiver);
        // For a sticky action, the returned intent is the stored one, and the receiver also gets
        // it right away with the sticky flag true.
        return mContext.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
    }

    public synchronized void unregister(Object owner) {
        // Removing the list first makes a second unregister for the same owner, or one for an
        // unknown owner, do nothing.
        List<BroadcastReceiver> receivers = mReceivers.remove(owner);
        if (receivers != null) {
            for (BroadcastReceiver receiver : receivers) {
                mContext.unregisterReceiver(receiver);
            }
        }
    }
}
