package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the block list and the broadcast lists that BlocklistSync and BroadcastListSync keep, as
 * JSON, in the preferences.
 */
public final class BlockListStore {

    private BlockListStore() {
    }

    /**
     * Whether messages from this user are blocked: a block list entry with the user's number that
     * is not for calls only.
     */
    public static boolean isBlocked(Context context, String username) {
        if (username == null) {
            return false;
        }
        for (JSONObject entry : readArray(context, BlocklistSync.PREF_BLOCKLIST)) {
            if (username.equals(entry.optString("number"))
                    && !"Call".equalsIgnoreCase(entry.optString("type"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user's broadcast lists as the server sent them.
     */
    public static List<JSONObject> loadBroadcastList(Context context) {
        return readArray(context, BroadcastListSync.PREF_BROADCAST_LISTS);
    }

    /**
     * The groups of the user's broadcast lists ("id", "name", "serverName" as in the room listing).
     */
    public static List<GroupChat> getGroupChats(Context context) {
        List<GroupChat> groups = new ArrayList<>();
        for (JSONObject json : loadBroadcastList(context)) {
            GroupChat group = new GroupChat();
            group.id = json.optString("id");
            group.name = json.optString("name", group.id);
            group.setServerName(context, json.optString("serverName"));
            groups.add(group);
        }
        return groups;
    }

    private static List<JSONObject> readArray(Context context, String key) {
        List<JSONObject> list = new ArrayList<>();
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                if (entry != null) {
                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            Logger.debug("Stored list " + key + " is not a JSON array");
        }
        return list;
    }
}
