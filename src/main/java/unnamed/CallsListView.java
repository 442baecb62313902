package unnamed;

import org.linphone.core.LinphoneCall;

import java.util.List;

/**
 * The calls list as the calls tab drives it: it shows the calls with the current one marked, shows
 * an error, and sends row actions to the listener.
 */
public interface CallsListView {
    void setListener(CallSelectionListener listener);

    void showCalls(List<LinphoneCall> calls, LinphoneCall activeCall);

    void showError(String message);
}
