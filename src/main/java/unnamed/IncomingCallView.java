package unnamed;

import android.content.Context;
import android.widget.ImageView;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Presenter for an incoming call. All construction state goes to the base presenter; this class
 * only adds the avatar lookup.
 */
public final class IncomingCallView extends BaseCallPresenter {
    public IncomingCallView(Context context, CallScreen view, LinphoneCore linphoneCore, LinphoneCall call, boolean isAvCallEnabled, BaseCallPresenter.CallView incomingCallListener) {
        super(context, view, linphoneCore, call, isAvCallEnabled, incomingCallListener);
        rj3.b(context, "context");
        rj3.b(view, "view");
        rj3.b(linphoneCore, "linphoneCore");
        rj3.b(call, "call");
        rj3.b(incomingCallListener, "incomingCallListener");
    }

    @Override
    public void loadContactImage(Context context, ImageView imageView, String user, int resId, boolean cacheDisabled) {
        rj3.b(context, "context");
        rj3.b(imageView, "imageView");
        rj3.b(user, "user");
        // Passes the caller's resource id and cache flag through unchanged.
        AvatarLoader.loadAvatar(context, imageView, user, resId, cacheDisabled);
    }
}
