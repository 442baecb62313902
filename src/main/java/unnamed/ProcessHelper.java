package unnamed;

import android.content.Context;

import com.welsanor.call.LinphoneManager;

import org.linphone.core.LinphoneCore;

public class ProcessHelper {

    /**
     * The process may be ended on exit only while no call is in progress.
     */
    public static boolean canKill(Context context) {
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        return core == null || core.getCallsNb() == 0;
    }
}
