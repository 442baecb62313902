package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.welsanor.call.service.FrsipCallService;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneEvent;
import org.linphone.core.SubscriptionState;

/**
 * Presenter for an active call. All state is the base presenter's; this class only adds the
 * avatar lookup, as IncomingCallView does for a ringing call.
 */
public final class InCallPresenter extends AbstractCallPresenter {
    public InCallPresenter(Context context, CallView view, LinphoneCore core, LinphoneCall call, boolean basicVideo,
                           boolean videoSupported, FrsipCallService service, CallListener callListener) {
        super(context, view, core, call, basicVideo, videoSupported, service, callListener);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String uri, int defaultImage, boolean loadThumb) {
        AvatarLoader.loadAvatar(context, imageView, uri, defaultImage, loadThumb);
    }

    /**
     * A state change of the shown call refreshes the transfer button, which depends on the peer
     * call's state.
     */
    @Override
    public void callState(LinphoneCore linphoneCore, LinphoneCall linphoneCall, LinphoneCall.State state, String str) {
        if (linphoneCall != null && linphoneCall == currentCall) {
            updateTransferState();
        }
    }

    @Override
    public void subscriptionStateChanged(LinphoneCore linphoneCore, LinphoneEvent linphoneEvent, SubscriptionState subscriptionState) {
    }
}
