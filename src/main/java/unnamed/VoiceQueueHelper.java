package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Keeps, per push-to-talk group (by its id, the multicast address), the voice state
 * (0: no voice, 1: waiting in queue, 2: active), the count of voices not heard yet and the date of
 * the last voice, in the default preferences.
 */
public final class VoiceQueueHelper {
    private static final String VOICE_STATE = "ptt_voice_state_";
    private static final String UNREAD_COUNT = "ptt_unread_count_";
    private static final String LAST_VOICE_DATE = "ptt_last_voice_date_";

    private VoiceQueueHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getVoiceState(Context context, String groupId) {
        return prefs(context).getInt(VOICE_STATE + groupId, 0);
    }

    public static void setVoiceState(Context context, String groupId, int state) {
        prefs(context).edit().putInt(VOICE_STATE + groupId, state).apply();
    }

    public static int getUnreadCount(Context context, String groupId) {
        return prefs(context).getInt(UNREAD_COUNT + groupId, 0);
    }

    public static void setUnreadCount(Context context, String groupId, int count) {
        prefs(context).edit().putInt(UNREAD_COUNT + groupId, count).apply();
    }

    /**
     * The date text of the group's last voice, or "" before any.
     */
    public static String getLastVoiceDate(Context context, String groupId) {
        return prefs(context).getString(LAST_VOICE_DATE + groupId, "");
    }

    public static void setLastVoiceDate(Context context, String groupId, String date) {
        prefs(context).edit().putString(LAST_VOICE_DATE + groupId, date).apply();
    }

    /**
     * The voices not heard yet over all groups, for the badge of the signed-in group's user.
     */
    public static int getMissedCount(Context context, MulticastGroup account) {
        int missed = 0;
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(UNREAD_COUNT) && entry.getValue() instanceof Integer) {
                missed += (Integer) entry.getValue();
            }
        }
        return missed;
    }
}
