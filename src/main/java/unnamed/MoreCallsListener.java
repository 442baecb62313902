package unnamed;

import com.welsanor.call.service.FrsipCallService;

/**
 * What the calls screen tells its conference tab: the call service is bound, and the current call
 * may have changed.
 */
public interface MoreCallsListener {
    void onServiceReady(FrsipCallService service);

    void refreshCurrentCall();
}
