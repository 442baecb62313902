/*
 * Groups the callback contracts a Linphone-based call client uses to hear about audio route, call
 * state, call status, global core state and registration changes. Every nested listener except
 * CallVideoListener extends the CallEvents marker, so one reference of that type can hold any of
 * them.
 */
package unnamed;

import android.media.Ringtone;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.LinphoneProxyConfig;

public interface CallEvents {

    interface AudioRouteListener extends CallEvents {

        enum AudioRoute {
            EARPIECE,
            SPEAKER
        }

        void onAudioRouteChanged(AudioRoute audioRoute);
    }

    interface BasicListener extends CallEvents {

    }

    interface CallStateListener extends CallEvents {
        void onCallStateChanged(LinphoneCall linphoneCall, LinphoneCall.State state, String s);
    }

    interface CallStatusListener extends CallEvents {
        void onCallStatusChanged(LinphoneCall linphoneCall, boolean b, String s);
    }

    interface CallVideoListener {
        void infoReceived(LinphoneCore linphoneCore, LinphoneCall linphoneCall, LinphoneInfoMessage linphoneInfoMessage);
    }

    /**
     * Gathers the global-state, call-state and call-status callbacks and adds refresh, reset,
     * status-message and ringtone hooks; its registration callback takes a third String argument,
     * so it is a different method from RegistrationListener's two-argument one.
     */
    interface CombinedListener extends GlobalStateListener, CallStateListener, CallStatusListener {
        void onRefresh();

        void onReset();

        void onRegistrationStateChanged(LinphoneProxyConfig linphoneProxyConfig, LinphoneCore.RegistrationState registrationState, String s);

        void onStatusMessage(String s);

        Ringtone getRingtone();
    }

    interface GlobalStateListener extends CallEvents {
        void onGlobalStateChanged(LinphoneCore.GlobalState globalState, String s);
    }

    interface RegistrationListener extends CallEvents {
        void onRegistrationStateChanged(LinphoneProxyConfig linphoneProxyConfig, LinphoneCore.RegistrationState registrationState);
    }
}
