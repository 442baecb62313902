package unnamed;

import org.linphone.core.LinphoneCall;

/**
 * What the calls list asks of the calls tab: the row actions, by position in the list last shown,
 * and the call shown as the current one.
 */
public interface CallSelectionListener {
    void start();

    void setActiveCall(LinphoneCall activeCall);

    void onCallSelected(int callIndex);

    void onAnswerCall(int callIndex);

    void onDecline(int callIndex);

    void onMergeCall(int callIndex);

    void onHangUp(int callIndex);

    void onToggleHold(int callIndex);

    void onShowCallInfo(int callIndex);
}
