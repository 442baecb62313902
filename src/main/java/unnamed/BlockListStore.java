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
     * Whether messages from this user are blocked: an entry for the user, or for everyone ("*"),
     * that is not for calls only.
     */
    public static boolean isBlocked(Context context, String username) {
        if (username == null) {
            return false;
        }
        for (BlockEntry entry : loadBlockList(context)) {
            if ((username.equals(entry.jid) || "*".equals(entry.jid))
                    && entry.type != BlockEntry.BlockType.Call) {
                return true;
            }
        }
        return false;
    }

    /**
     * The entries of the user's block list ("number", "type", "owner").
     */
    public static ArrayList<BlockEntry> loadBlockList(Context context) {
        ArrayList<BlockEntry> entries = new ArrayList<>();
        for (JSONObject json : readArray(context, BlocklistSync.PREF_BLOCKLIST)) {
            BlockEntry entry = new BlockEntry();
            entry.jid = json.optString("number");
            entry.type = BlockEntry.typeOf(json.optString("type"));
            entry.bareJid = json.optString("owner");
            entries.add(entry);
        }
        return entries;
    }

    /**
     * The entry that blocks this user in this way, or null.
     */
    public static BlockEntry findBlockEntry(Context context, String jid, BlockEntry.BlockType type) {
        for (BlockEntry entry : loadBlockList(context)) {
            if (entry.jid.equals(jid) && entry.type == type) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The groups of the user's broadcast lists ("id", "name", "serverName" as in the room listing).
     */
    public static ArrayList<GroupChat> loadBroadcastList(Context context) {
        ArrayList<GroupChat> groups = new ArrayList<>();
        for (JSONObject json : readArray(context, BroadcastListSync.PREF_BROADCAST_LISTS)) {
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
