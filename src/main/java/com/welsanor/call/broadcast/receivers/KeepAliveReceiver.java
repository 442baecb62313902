/*
 * Turns the SIP core's keep-alive on when the screen turns on and off when it turns off, matching
 * the action case-insensitively. Broadcasts that arrive before the core exists are ignored, as are
 * other actions.
 */
package com.welsanor.call.broadcast.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsanor.call.LinphoneManager;

import org.linphone.core.LinphoneCore;

public class KeepAliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LinphoneCore core = LinphoneManager.getCore();
        if (core == null) {
            return;
        }

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
            core.enableKeepAlive(true);
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
            core.enableKeepAlive(false);
        }
    }
}
