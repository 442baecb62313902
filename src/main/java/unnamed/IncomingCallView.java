/*
 * Call-screen presenter for incoming calls. It passes all its arguments unchanged to
 * BaseCallPresenter and supplies contact images through AvatarLoader.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import kotlin.jvm.internal.Intrinsics;

public final class IncomingCallView extends BaseCallPresenter {
    public IncomingCallView(Context context, CallScreen view, LinphoneCore linphoneCore, LinphoneCall call, boolean isAvCallEnabled, BaseCallPresenter.CallView incomingCallListener) {
        super(context, view, linphoneCore, call, isAvCallEnabled, incomingCallListener);
        // Java makes super the first statement, so these checks run only after the parent
        // constructor has already received the arguments. isAvCallEnabled is a primitive and needs
        // no check.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(linphoneCore, "linphoneCore");
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(incomingCallListener, "incomingCallListener");
    }

    @Override
    public void loadContactImage(Context context, ImageView imageView, String user, int resId, boolean cacheDisabled) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        // user must be non-null. resId and cacheDisabled are primitives and are passed straight
        // through to AvatarLoader.
        Intrinsics.checkParameterIsNotNull(user, "user");
        AvatarLoader.loadAvatar(context, imageView, user, resId, cacheDisabled);
    }
}
