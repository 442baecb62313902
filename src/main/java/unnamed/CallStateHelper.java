package unnamed;

import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;

/**
 * Fills in the parameters of a new or updated call from the core's settings: video is offered
 * only while the core has video enabled. Callers may then narrow them further.
 */
public final class CallStateHelper {
    private static CallStateHelper instance;

    public static synchronized CallStateHelper getInstance() {
        if (instance == null) {
            instance = new CallStateHelper();
        }
        return instance;
    }

    public void applyCallParams(LinphoneCore core, LinphoneCallParams params) {
        params.setVideoEnabled(core.isVideoEnabled());
    }
}
