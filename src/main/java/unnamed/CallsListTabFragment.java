/*
 * Acts as the controller behind a calls list view: it registers itself as the view's listener,
 * keeps a snapshot of the core's calls, and maps each index the view reports to a LinphoneCall to
 * resume, answer, hang up, hold or merge. The server-side conference setting decides how the list
 * is fetched and how a merge works: by swapping both calls into the server conference, or by
 * adding them to a local conference. The optional tab host hears about position changes and
 * conference or transfer screens.
 */
package unnamed;

import android.content.Context;

import com.welsanor.call.LinphoneManager;

import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneContent;
import org.linphone.core.LinphoneContentImpl;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneInfoMessage;

public class CallsListTabFragment implements CallSelectionListener {
    public final CallsListView presenter;
    public Context context;
    public LinphoneCore core;
    /**
     * Indexes from the view refer to this snapshot, so it has to be re-read with refreshCalls
     * after the core's calls change, or an index can name the wrong call or run past the end.
     */
    public List<LinphoneCall> calls;
    public LinphoneCall activeCall;
    public CallsTabHost tabHost;

    public CallsListTabFragment(Context context, CallsListView presenter, LinphoneCore core, LinphoneCall activeCall,
                                CallsTabHost tabHost) {
        this.context = context;
        this.presenter = presenter;
        presenter.setListener(this);
        this.core = core;
        this.tabHost = tabHost;
        if (AppUtils.isServerSideConferenceEnabled(context))
            this.calls = CallUtils.getServerSideCalls(core);
        else
            this.calls = CallUtils.getCalls(core);
        this.activeCall = activeCall;
    }


    @Override
    public void onCallSelected(int callIndex) {
        LinphoneCall call = calls.get(callIndex);
        // A running call needs no resume, and a call still ringing in is left for onAnswerCall.
        if (!CallUtils.isCallRunning(call) && call.getState() != LinphoneCall.State.IncomingReceived) {
            core.resumeCall(calls.get(callIndex));
        }
        if (tabHost != null) {
            tabHost.returnCallPosition(callIndex);
        }
    }

    @Override
    public void onAnswerCall(int callIndex) {
        LinphoneCall incomingCall = calls.get(callIndex);
        LinphoneManager.stopMediaPlayback();
        CallManager.acceptCall(context, incomingCall);
        if (tabHost != null) {
            tabHost.returnCallPosition(callIndex);
        }
    }

    @Override
    public void onMergeCall(int callIndex) {
        if (AppUtils.isServerSideConferenceEnabled(context)) {
            swapToCall(callIndex);
        } else {
            mergeCalls(callIndex);
        }
    }

    @Override
    public void onHangUp(int callIndex) {
        LinphoneCall call = calls.get(callIndex);
        core.terminateCall(call);
    }

    @Override
    public void onToggleHold(int callIndex) {
        LinphoneCall call = calls.get(callIndex);
        // A running call is put on hold or taken out of a conference; any other call goes down the
        // resume path.
        if (call != null && CallUtils.isCallRunning(call)) {
            if (AppUtils.isServerSideConferenceEnabled(context)) {
                if (CallUtils.isInServerConference(call)) {
                    CallUtils.removeFromServerConference(call);
                    // Once one participant or none is left, the conference is left too rather than
                    // kept with a single member.
                    if (CallUtils.getConferenceParticipants().size() <= 1) {
                        CallUtils.leaveServerConference();
                    }
                } else {
                    core.pauseCall(call);
                }
            } else {
                if (call.isInConference()) {
                    core.removeFromConference(call);
                    if (core.getConferenceSize() <= 1) {
                        core.leaveConference();
                    }
                } else {
                    core.pauseCall(call);
                }
            }
        } else {
            List<LinphoneCall> pausedCalls =
                    CallUtils.getCallsInStates(core, Arrays.asList(LinphoneCall.State.Paused));
            // With exactly one paused call, it is resumed when the tapped index gives that same
            // call or null; if the tapped call is a different one, nothing is resumed.
            if (pausedCalls.size() == 1) {
                LinphoneCall pausedCall = pausedCalls.get(0);
                if ((call != null && pausedCall.equals(call)) || call == null) {
                    core.resumeCall(pausedCall);
                    if (tabHost != null) {
                        tabHost.onCallSelected(pausedCall);
                    }
                }
            } else {
                // With zero or several paused calls, the tapped call itself is resumed and
                // reported to the host as selected.
                if (call != null) {
                    core.resumeCall(call);
                    if (tabHost != null) {
                        tabHost.onCallSelected(call);
                    }
                }
            }
        }
        // Re-read after every branch so the view shows the new hold or conference state.
        refreshCalls();
    }

    @Override
    public void onDecline(int callIndex) {
        core.terminateCall(calls.get(callIndex));
    }

    @Override
    public void setActiveCall(LinphoneCall activeCall) {
        this.activeCall = activeCall;
        refreshCalls();
    }

    @Override
    public void onShowCallInfo(int callIndex) {
        if (tabHost != null) {
            // The host gets the call-log id of the selected call; the list is not refreshed here.
            tabHost.startTransfer(calls.get(callIndex).getCallLog().getCallId());
        }
    }

    public final void refreshCalls() {
        if (AppUtils.isServerSideConferenceEnabled(context)) {
            this.calls = CallUtils.getServerSideCalls(core);
        } else {
            this.calls = CallUtils.getCalls(core);
        }
        // The active call goes with the list so the view can mark it, which is how setActiveCall
        // gets its redraw.
        presenter.showCalls(this.calls, this.activeCall);
    }

    public void mergeCalls(int index) {
        LinphoneCall activeCall = this.activeCall;
        LinphoneCall call2 = calls.get(index);

        // When either call reports as secure, an error is shown and neither call is touched.
        if (CallUtils.isSecure(activeCall) || CallUtils.isSecure(call2)) {
            presenter.showError("Cannot merge dolby calls.");
            return;
        }

        // The tapped call is added first; the active call is added only if it is not yet a member,
        // so merging another call into an existing conference adds just the new one.
        core.addToConference(call2);
        if (!activeCall.isInConference())
            core.addToConference(activeCall);

        if (tabHost != null) {
            tabHost.showConferenceTab();
        }
    }

    @Override
    public void start() {
        refreshCalls();
    }

    public final void swapToCall(int index) {
        // Speaker output goes back to the earpiece before the swap.
        if (CallUtils.isSpeakerOn(activeCall)) {
            //Route audio out from speaker
            LinphoneManager.getInstance().routeToEarpiece();
        }

        LinphoneCall oldCall = activeCall;
        LinphoneCall newCall = calls.get(index);
        // The new call is told it is the host ("yes") and the old one that it is not ("no"); both
        // are marked merge-requested and taken off hold.
        sendMergeInfo(newCall, "yes");
        CallUtils.setMergeRequested(newCall, true);
        // The new call joins only if it is not already in the server conference, while the old
        // call always joins.
        if (!CallUtils.isInServerConference(newCall)) {
            CallUtils.joinServerConference(newCall);
            CallUtils.setOnHold(newCall, false);
        }

        sendMergeInfo(oldCall, "no");
        CallUtils.setMergeRequested(oldCall, true);
        CallUtils.joinServerConference(oldCall);
        CallUtils.setOnHold(oldCall, false);

        // Wait for the old call to be released, then keep resuming the new one until its streams run
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int tries = 0;
                    // Polls once a second; after 50 checks, about 50 seconds, it moves on even if
                    // the old call was never released.
                    while (oldCall.getState() != LinphoneCall.State.CallReleased) {
                        Thread.sleep(1000);
                        tries++;
                        if (tries >= 50)
                            break;
                    }

                    tries = 0;
                    while (true) {
                        // The resume is sent before the state check, so a call already streaming
                        // still gets one; at most 50 resumes are sent, the 50th followed by a
                        // final sleep.
                        core.resumeCall(newCall);

                        if (newCall.getState() == LinphoneCall.State.StreamsRunning) {
                            break;
                        }
                        Thread.sleep(1000);

                        if (++tries >= 50)
                            break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Shown at once, without waiting for the background thread.
        if (tabHost != null) {
            tabHost.showConferenceTab();
        }
    }

    public final void sendMergeInfo(LinphoneCall call, String host) {
        if (CallUtils.shouldSkipMergeInfo(call))
            return;

        // Builds a body such as <mergeCall><action>merge</action><host>yes</host></mergeCall>,
        // sent in a SIP INFO as application/mergeCall+xml.
        String content = "<mergeCall>" +
                "<action>merge</action>" +
                "<host>" + host + "</host>" +
                "</mergeCall>";

        LinphoneInfoMessage infoMessage = core.createInfoMessage();
        LinphoneContent linphoneContent = new LinphoneContentImpl(
                "application",
                "mergeCall+xml",
                content.getBytes(),
                null);
        // The same text is set both as the raw bytes, via getBytes() with the platform charset,
        // and as string data.
        linphoneContent.setStringData(content);
        infoMessage.setContent(linphoneContent);

        call.sendInfoMessage(infoMessage);
    }

    /**
     * Callbacks into the hosting screen; every use above is null-checked, so without a host only
     * these UI updates are lost.
     */
    public interface CallsTabHost {
        void returnCallPosition(int index);

        void onCallSelected(LinphoneCall activeCall);

        void showConferenceTab();

        void startTransfer(String callId);
    }
}
