package unnamed;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * A list adapter that is responsible for displaying a call options item.
 */
public final class CallOptionsAdapter extends CallListAdapter {

    /**
     * A constructor that populates the class properties with the passed arguments.
     */
    public CallOptionsAdapter(
            @NotNull Context context,
            @NotNull List<LinphoneCall> data,
            @NotNull LinphoneCore linphoneCore,
            @NotNull LinphoneCall currentCall,
            @NotNull CallsListFragment.CallOptionsListener callOptionsListener) {
        // All arguments are passed unchanged to CallListAdapter.
        super(context, data, linphoneCore, currentCall, callOptionsListener);
    }

    /**
     * A method that is responsible for calling the avatar loader to load the image for the
     * specified user.
     */
    @Override
    public void loadAvatar(
            @NotNull Context context,
            @NotNull ImageView imageView,
            @NotNull String user,
            int identifier,
            boolean sip) {
        // Delegates to AvatarLoader, forwarding identifier and the sip flag unchanged.
        AvatarLoader.loadAvatar(context, imageView, user, identifier, sip);
    }
}
