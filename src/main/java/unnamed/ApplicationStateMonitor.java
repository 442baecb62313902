package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Builds that use the application state monitor (AppBuild.usesApplicationStateMonitor) announce
 * voicemail changes inside the app with one local broadcast; the dialer refreshes its badge on it.
 */
public final class ApplicationStateMonitor {
    private ApplicationStateMonitor() {
    }

    public static final class BroadcastActions {
        private BroadcastActions() {
        }

        public static String getVoicemailUpdatedAction() {
            return "unnamed.ApplicationStateMonitor.VOICEMAIL_UPDATED";
        }

        public static void send(Context context, Map<String, String> extras) {
            AppUtils.sendBroadcastWithExtras(context, getVoicemailUpdatedAction(), extras);
        }
    }
}
