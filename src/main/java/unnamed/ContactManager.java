/*
 * Stores sign-in profiles as one JSON array string under the "profiles" key of a private
 * preference file, and converts its entries to SavedPin objects and back. Every change rereads the
 * whole list with getProfiles, edits it in memory and writes the whole array again. For that
 * reason the read-modify-write methods are synchronized on the instance, and callers share one
 * instance through PrefsLoader. Pins are stored only in their encrypted form, Base64 encoded.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved sign-in profiles (server, extension and, when remembered, the encrypted pin), kept as a
 * JSON list in their own preference file.
 */
public class ContactManager {

    public static final PrefsLoader prefsLoader = new PrefsLoader();

    public final Context context;
    public final SharedPreferences prefs;

    public ContactManager(Context context) {
        // Keeps the application context so the long-lived shared instance does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("com.welsanor.frsiplibrary.pref.profiles", Context.MODE_PRIVATE);
    }

    public static final class PrefsLoader {
        public static ContactManager instance;

        /**
         * Creates the instance on first use from that caller's context; synchronization keeps two
         * threads from each building one.
         */
        public static synchronized ContactManager getInstance(Context context) {
            if (instance == null) {
                instance = new ContactManager(context);
            }
            return instance;
        }
    }

    public synchronized ArrayList<SavedPin> getProfiles() {
        ArrayList<SavedPin> profiles = new ArrayList<>();
        try {
            // A missing key reads as an empty array, which gives no profiles. An entry lacking
            // server or extension throws and ends the loop, and the profiles read before it are
            // still returned. A missing retryCount reads as -1, a missing rememberPin as false,
            // and a missing or empty pin as null.
            JSONArray list = new JSONArray(prefs.getString("profiles", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                String pin = o.optString("pin");
                profiles.add(new SavedPin(o.getString("server"), o.getString("extension"), "",
                        o.optInt("retryCount", -1), o.optBoolean("rememberPin"),
                        pin.isEmpty() ? null : Base64.decode(pin, Base64.NO_WRAP)));
            }
        } catch (JSONException e) {
            Logger.error(e, "unreadable saved profiles");
        }
        return profiles;
    }

    public SavedPin findProfile(String serverName, String extension) {
        for (SavedPin profile : getProfiles()) {
            if (profile.getServerName().equals(serverName) && profile.getExtension().equals(extension)) {
                return profile;
            }
        }
        return null;
    }

    public boolean hasProfile(String username) {
        for (SavedPin profile : getProfiles()) {
            if (profile.getExtension().equals(username)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the profile or replaces the saved one with the same server and extension; the pin is
     * kept (encrypted) only when savePin is true.
     */
    public synchronized boolean saveProfile(SavedPin profile, boolean savePin) {
        if (!profile.isValid()) {
            return false;
        }
        ArrayList<SavedPin> profiles = getProfiles();
        // indexOf matches through SavedPin.equals; -1 means the profile is new and is appended at
        // the end.
        int index = profiles.indexOf(profile);
        List<JSONObject> entries = new ArrayList<>();
        // Profiles already stored keep the encrypted bytes they were loaded with; only the given
        // profile's pin is encrypted anew.
        for (SavedPin p : profiles) {
            entries.add(toJson(p, p.getEncryptedPin()));
        }
        // When savePin is false or the pin is empty, the entry gets no "pin" key, so any pin saved
        // before for this profile is dropped.
        byte[] pin = savePin && profile.getPin().length() > 0
                ? profile.encryptPin(CryptoCipher.Companion.getInstance(context)) : null;
        JSONObject entry = toJson(profile, pin);
        if (index >= 0) {
            entries.set(index, entry);
        } else {
            entries.add(entry);
        }
        // commit writes synchronously and returns whether it succeeded, which becomes this
        // method's result.
        return store(entries);
    }

    public synchronized boolean deleteProfile(SavedPin profile) {
        ArrayList<SavedPin> profiles = getProfiles();
        int index = profiles.indexOf(profile);
        if (index < 0) {
            return false;
        }
        profiles.remove(index);
        List<JSONObject> entries = new ArrayList<>();
        for (SavedPin p : profiles) {
            entries.add(toJson(p, p.getEncryptedPin()));
        }
        return store(entries);
    }

    /**
     * Saves profiles changed in memory (e.g. a pin decrypted again), keeping their pins.
     */
    public void updateProfiles(List<SavedPin> profiles) {
        for (SavedPin profile : profiles) {
            // Each profile goes through its own saveProfile call, which rereads and rewrites the
            // whole list. A profile whose hasPin is false loses any stored pin.
            saveProfile(profile, profile.hasPin());
        }
    }

    public JSONObject toJson(SavedPin profile, byte[] pin) {
        JSONObject o = new JSONObject();
        try {
            o.put("server", profile.getServerName());
            o.put("extension", profile.getExtension());
            o.put("retryCount", profile.getRetryCount());
            o.put("rememberPin", profile.getRememberPin());
            if (pin != null) {
                o.put("pin", Base64.encodeToString(pin, Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            // Rethrown unchecked so that callers building entries need no handler.
            throw new IllegalStateException(e);
        }
        return o;
    }

    public boolean store(List<JSONObject> entries) {
        return prefs.edit().putString("profiles", new JSONArray(entries).toString()).commit();
    }
}
