/*
 * Reacts to Bluetooth A2DP connection-state broadcasts by picking an audio route through
 * LinphoneManager. Routing happens only when push-to-talk is enabled or the core reports at least
 * one call. A disconnect sends audio to the speaker or the earpiece depending on the current call,
 * while a connect calls routeToEarpiece.
 */
package com.welsanor.broadcast.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsanor.call.LinphoneManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;

import unnamed.AppBuild;
import unnamed.CallUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;

public final class BluetoothHeadsetActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Bluetooth connected received", new Object[0]);
        LinphoneManager linphoneManager = LinphoneManager.getInstance();
        LinphoneCore linphoneCore = LinphoneManager.getCoreIfNotDestroyed();
        // A null manager ends handling silently, after only the first log line.
        if (linphoneManager != null) {
            boolean shouldRoute;
            // Routing is wanted if push-to-talk is on, or otherwise only when at least one call
            // exists; with push-to-talk off and zero calls, the ignore message is logged instead.
            if (!AppBuild.isPushToTalkEnabled(context) && CallUtils.getCalls(linphoneCore).size() <= 0) {
                shouldRoute = false;
            } else {
                shouldRoute = true;
            }
            if (shouldRoute) {
                Logger.log("Bluetooth connected. Routing audio to BT headset", new Object[0]);
                // Any other action passes the routing check but returns without changing the
                // route.
                if (Intrinsics.areEqual((Object) intent.getAction(), (Object) "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
                    // 0 = disconnected, 2 = connected
                    switch (intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0)) {
                        // A missing state extra defaults to 0, so it is handled as a disconnect.
                        case 0:
                            // With no core or no current call, audio falls back to the speaker.
                            LinphoneCall linphoneCall = linphoneCore != null ? linphoneCore.getCurrentCall() : null;
                            if (linphoneCall == null) {
                                linphoneManager.routeToSpeaker();
                                return;
                            }
                            LinphoneCallParams currentParams = linphoneCall.getCurrentParamsCopy();
                            // A one-to-one video call, or a call with the speaker flag already
                            // set, stays on the speaker; an audio-only or conference video call
                            // with the speaker off goes to the earpiece.
                            if ((currentParams.getVideoEnabled() && !linphoneCall.isInConference()) || linphoneManager.speakerEnabled) {
                                linphoneManager.routeToSpeaker();
                                return;
                            } else {
                                linphoneManager.routeToEarpiece();
                                return;
                            }
                        case 2:
                            linphoneManager.routeToEarpiece();
                            return;
                        // Intermediate states such as connecting (1) or disconnecting (3) leave
                        // the route unchanged.
                        default:
                            return;
                    }
                }
                return;
            }
            Logger.log("Bluetooth connected but app has neither have PTT nor ongoing calls. ignoring.", new Object[0]);
        }
    }
}
