package unnamed;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneEvent;
import org.linphone.core.SubscriptionState;

/**
 * Receives the call and subscription events LinphoneManager forwards from the core. The call
 * service supplies one when it creates the manager; others register through addServiceListener.
 */
public interface CallStateListener {
    void callState(LinphoneCore linphoneCore, LinphoneCall linphoneCall, LinphoneCall.State state, String str);

    void subscriptionStateChanged(LinphoneCore linphoneCore, LinphoneEvent linphoneEvent, SubscriptionState subscriptionState);
}
