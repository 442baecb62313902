package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Which kinds of contacts the user chose to use (the contact options page): the server's frSIP
 * contacts, the phone's own phonebook and the welsanor directory. All are on until the user turns
 * them off, and sign-out turns them on again.
 */
public final class ContactFeatureChecker {
    public static final String PREF_FRSIP = "com.welsanor.frsiplibrary.pref.contacts.frsip_enabled";
    public static final String PREF_PHONEBOOK = "com.welsanor.frsiplibrary.pref.contacts.phonebook_enabled";
    public static final String PREF_WELSANOR = "com.welsanor.frsiplibrary.pref.contacts.welsanor_enabled";

    private ContactFeatureChecker() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isFrsipEnabled(Context context) {
        return prefs(context).getBoolean(PREF_FRSIP, true);
    }

    public static boolean isPhonebookEnabled(Context context) {
        return prefs(context).getBoolean(PREF_PHONEBOOK, true);
    }

    public static boolean isWelsanorEnabled(Context context) {
        return prefs(context).getBoolean(PREF_WELSANOR, true);
    }

    public static void setEnabled(Context context, String key, boolean enabled) {
        prefs(context).edit().putBoolean(key, enabled).apply();
    }

    public static void reset(Context context) {
        prefs(context).edit().remove(PREF_FRSIP).remove(PREF_PHONEBOOK).remove(PREF_WELSANOR).apply();
    }
}
