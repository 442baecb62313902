package org.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsanor.call.LinphoneManager;

import org.linphone.core.LinphoneCore;

/**
 * Routes call audio when a wired headset is plugged in or out; LinphoneManager registers it for
 * ACTION_HEADSET_PLUG. Plugging in takes the audio off the speaker; unplugging during a call keeps
 * the route the user chose. It does nothing before the core exists or when no call is running.
 */
public class HeadsetActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LinphoneManager manager = LinphoneManager.getInstance();
        LinphoneCore core = LinphoneManager.getCore();
        if (manager == null || core == null || core.getCallsNb() == 0) {
            return;
        }

        // "state" is 1 when a headset is plugged in, 0 when it is removed.
        if (intent.getIntExtra("state", 0) == 1) {
            manager.routeToEarpiece();
        } else if (manager.speakerEnabled) {
            manager.routeToSpeaker();
        }
    }
}
