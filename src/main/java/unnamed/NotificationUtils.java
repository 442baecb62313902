package unnamed;

import android.content.Context;

/**
 * Reacts to a voicemail message-summary from the SIP server: the voicemail state may have changed,
 * so listeners such as the dialer badge are told.
 */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    public static void handleMessageSummary(Context context) {
        ApplicationStateMonitor.BroadcastActions.send(context, null);
    }
}
