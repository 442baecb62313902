/*
 * Call-state listener whose constructor and both event methods do nothing. It can be passed
 * wherever a CallStateListener is required but no reaction to subscription or call changes is
 * wanted.
 */
package unnamed;

import android.content.Context;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneEvent;
import org.linphone.core.SubscriptionState;

public class NoOpCoreListener implements CallStateListener {
    public NoOpCoreListener(Context context) {
    }

    @Override
    public void subscriptionStateChanged(LinphoneCore linphoneCore, LinphoneEvent linphoneEvent, SubscriptionState subscriptionState) {
    }

    @Override
    public void callState(LinphoneCore linphoneCore, LinphoneCall linphoneCall, LinphoneCall.State state, String str) {
    }
}
