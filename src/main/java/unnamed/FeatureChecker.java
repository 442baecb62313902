package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the virtual meeting features may be used: enabled from the signed-in server's version
 * (5.0 and later) and reset on sign-out.
 */
public final class FeatureChecker {

    public static final String PREF_VIRTUAL_MEETING = "com.welsanor.frsiplibrary.pref.virtual_meeting_enabled";

    private FeatureChecker() {
    }

    public static void setEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_VIRTUAL_MEETING, enabled).apply();
    }

    public static void reset(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_VIRTUAL_MEETING).apply();
    }

    public static boolean isVirtualMeetingEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_VIRTUAL_MEETING, false);
    }

    /**
     * Meetings may be added only where the virtual meeting features are enabled.
     */
    public static boolean canAddMeeting(Context context) {
        return isVirtualMeetingEnabled(context);
    }
}
