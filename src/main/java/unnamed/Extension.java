package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An extension of the user's call pickup group: its number and the name shown on the dialer's
 * pickup buttons. The list is fetched from the server when the app starts signed in and kept in
 * the preferences.
 */
public class Extension {

    public static final String PREF_PICKUP_EXTENSIONS = "com.welsanor.frsiplibrary.pref.pickup_extensions";

    public final String number;
    public final String name;

    public Extension(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /**
     * Fills the saved pickup group with the signed-in user's neighbours from the server, until the
     * user has one saved; the saved list stays as it is when the request fails.
     */
    public static void initialize(final Context context) {
        // A group the user has chosen on the pickup group screen stays as chosen.
        if (!AppUtils.isAutoStartEnabled(context) || ProfileStore.isIncomplete(context)
                || PreferenceManager.getDefaultSharedPreferences(context).contains(PREF_PICKUP_EXTENSIONS)) {
            return;
        }
        NeighbourExtensions.INSTANCE.loadNeighbourExtensions(context, ProfileStore.getUsername(context),
                new NeighbourExtensions.Callback() {
                    @Override
                    public void onError(String error) {
                        Logger.debug("Pickup group not loaded: " + error);
                    }

                    @Override
                    public void onSuccess(List<Extension> items) {
                        Repository.saveAll(context, items);
                    }
                });
    }

    /**
     * The saved pickup group, as a JSON list in the preferences.
     */
    public static final class Repository {

        private Repository() {
        }

        public static List<Extension> getAll(Context context) {
            List<Extension> extensions = new ArrayList<>();
            try {
                JSONArray list = new JSONArray(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(PREF_PICKUP_EXTENSIONS, "[]"));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    extensions.add(new Extension(item.getString("ext"), item.getString("name")));
                }
            } catch (JSONException e) {
                Logger.error(e, "unreadable pickup group");
            }
            return extensions;
        }

        public static void saveAll(Context context, List<Extension> extensions) {
            JSONArray list = new JSONArray();
            try {
                for (Extension extension : extensions) {
                    list.put(new JSONObject().put("ext", extension.number).put("name", extension.name));
                }
            } catch (JSONException e) {
                Logger.error(e, "cannot save pickup group");
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(PREF_PICKUP_EXTENSIONS, list.toString()).apply();
        }
    }
}
