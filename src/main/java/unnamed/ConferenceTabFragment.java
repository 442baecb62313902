/*
 * Drives the conference page: it takes the active calls and the held state from either the
 * server-side conference (when AppUtils enables it for the context) or the core's own conference,
 * and pushes them to the view. Holding, ending and hanging up act on the core, then refresh the
 * tab host and the view, or tell the host to close once no active call remains. Hangup positions
 * index into the cached calls list, which each refresh replaces.
 */
package unnamed;

import android.content.Context;

import com.welsanor.call.service.FrsipCallService;

import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * The conference page's logic: the calls in the conference (the core's own, or the server's with
 * server-side conference), holding/resuming and ending it, and hanging up one participant.
 */
public class ConferenceTabFragment implements MoreCallsListener {
    public final ConferenceFragment2 view;
    public Context context;
    public LinphoneCore core;
    public FrsipCallService service;
    public ConferenceTabHost tabHost;
    /**
     * Snapshot last shown by the view; onHangUp resolves a list position against it, so it is
     * replaced on each refreshCalls.
     */
    public List<LinphoneCall> calls;

    public ConferenceTabFragment(Context context, ConferenceFragment2 view, LinphoneCore core, FrsipCallService service,
                                 ConferenceTabHost tabHost) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        this.core = core;
        this.service = service;
        this.tabHost = tabHost;
        this.calls = getConferenceCalls();
    }

    public final List<LinphoneCall> getConferenceCalls() {
        if (AppUtils.isServerSideConferenceEnabled(context))
            return CallUtils.getTabletActiveCalls(core);
        return CallUtils.getPhoneActiveCalls(core);
    }

    public final boolean isConferenceHeld() {
        // Held means not in the conference: with server-side conference that is CallUtils' flag,
        // otherwise the core's.
        if (AppUtils.isServerSideConferenceEnabled(context))
            return !CallUtils.isInServerConference();
        return !core.isInConference();
    }

    public void start() {
        refreshCalls();
    }

    public final void refreshCalls() {
        calls = getConferenceCalls();
        view.showCalls(calls, isConferenceHeld());
    }

    @Override
    public void onServiceReady(FrsipCallService service) {
        this.service = service;
    }

    @Override
    public void refreshCurrentCall() {
        refreshCalls();
    }

    public void onToggleHold() {
        boolean server = AppUtils.isServerSideConferenceEnabled(context);
        // The state is read before acting, so a held conference is re-entered and an active one is
        // left.
        if (isConferenceHeld()) {
            if (server) CallUtils.enterServerConference(core);
            else core.enterConference();
        } else {
            if (server) CallUtils.leaveServerConference(core);
            else core.leaveConference();
        }
        tabHost.refreshCurrentCall();
        refreshCalls();
    }

    public void onEndConference() {
        if (AppUtils.isServerSideConferenceEnabled(context)) {
            // Every tablet active call is terminated one by one before the server conference state
            // is cleared.
            for (LinphoneCall call : CallUtils.getTabletActiveCalls(core)) {
                core.terminateCall(call);
            }
            CallUtils.clearServerConference();
        } else {
            core.terminateConference();
        }
        afterCallsEnded();
    }

    public void onHangUp(int position) {
        // An out-of-range position, e.g. 3 with two calls, terminates nothing but still runs
        // afterCallsEnded.
        if (position >= 0 && position < calls.size()) {
            core.terminateCall(calls.get(position));
        }
        afterCallsEnded();
    }

    public final void afterCallsEnded() {
        // The screen closes once no call is left; otherwise another call becomes the current one.
        if (CallUtils.getActiveCalls(core).isEmpty()) {
            tabHost.onCallsClosed();
        } else {
            tabHost.refreshCurrentCall();
            refreshCalls();
        }
    }

    public interface ConferenceTabHost {
        void refreshCurrentCall();

        void onCallsClosed();
    }
}
