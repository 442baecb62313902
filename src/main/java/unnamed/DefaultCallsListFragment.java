/*
 * Supplies the calls list with CallOptionsAdapter rows by overriding the adapter factory of
 * CallsListFragment.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * The calls page with the app's call rows (CallOptionsAdapter).
 */
public class DefaultCallsListFragment extends CallsListFragment {

    @Override
    public CallListAdapter createAdapter(Context context, List<LinphoneCall> calls, LinphoneCore core,
                                         LinphoneCall currentCall, CallOptionsListener optionsListener) {
        // Every argument is passed through unchanged, including the listener for each row's
        // options.
        return new CallOptionsAdapter(context, calls, core, currentCall, optionsListener);
    }
}
