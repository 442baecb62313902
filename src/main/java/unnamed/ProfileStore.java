/*
 * Keeps a user's SIP profile in one private SharedPreferences file, while password values go into
 * an EncryptedStorage built over a PreferenceStorage of those same preferences. ensureInitialized
 * creates both static handles lazily. The first getPrefs call also moves any legacy plain password
 * keys into the encrypted store. Setters apply each change asynchronously, and getters fall back
 * to an empty string, an empty list or -1. setAddress also derives a host and port, and
 * clearProfile and saveCredentials chain several setters.
 */
package unnamed;

import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import timber.log.Timber;

public class ProfileStore {
    public static SharedPreferences prefs;
    /**
     * Starts true so the first getPrefs call looks for legacy keys. It turns false once a check
     * finds none or a migration completes, and later calls then skip the work.
     */
    public static boolean migrationPending = true;

    public static SharedPreferences getPrefs(Context context) {
        // Runs first so that both prefs and profileInstance are non-null when migration reads
        // them.
        ensureInitialized(context);
        if (migrationPending) {
            migrateLegacyPasswords(prefs, profileInstance);
        }
        return prefs;
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static EncryptedStorage profileInstance;

    public static EncryptedStorage getProfileInstance(Context context) {
        ensureInitialized(context);
        return profileInstance;
    }

    // Moves password entries kept in plain preferences into the secure storage.
    public static void migrateLegacyPasswords(SharedPreferences prefs, EncryptedStorage profile) {
        if (!migrationPending) return;

        // The flag is reassigned from whether any of the three legacy keys exists. With none
        // present it becomes false, and the work below is skipped from then on.
        migrationPending = prefs.contains("com.welsanor.frsiplibrary.pref.profile.password")
                || prefs.contains("com.welsanor.frsiplibrary.pref.profile.password.md5")
                || prefs.contains("com.welsanor.frsiplibrary.pref.profile.md5.password.md5");

        if (migrationPending) {
            Timber.d("Profile password migration in process", new Object[0]);
            // An absent key reads as an empty string and is still written, so after migration all
            // three keys exist in the encrypted store.
            final String plainPassword = prefs.getString("com.welsanor.frsiplibrary.pref.profile.password", "");
            final String md5Password = prefs.getString("com.welsanor.frsiplibrary.pref.profile.password.md5", "");
            final String md5Md5Password = prefs.getString("com.welsanor.frsiplibrary.pref.profile.md5.password.md5", "");

            profile.putString("com.welsanor.frsiplibrary.pref.profile.password", plainPassword);
            profile.putString("com.welsanor.frsiplibrary.pref.profile.password.md5", md5Password);
            profile.putString("com.welsanor.frsiplibrary.pref.profile.md5.password.md5", md5Md5Password);

            // The plain keys are removed only after all three copies are written, so an exception
            // while copying leaves the originals in place.
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("com.welsanor.frsiplibrary.pref.profile.password");
            edit.remove("com.welsanor.frsiplibrary.pref.profile.password.md5");
            edit.remove("com.welsanor.frsiplibrary.pref.profile.md5.password.md5");
            edit.apply();
            Timber.d("Profile password migration process finished", new Object[0]);
            // Cleared last, so a failure anywhere above leaves the flag true and the next getPrefs
            // call tries again.
            migrationPending = false;
        }
    }

    /**
     * Each handle is created only while it is null, so the Context from the first call decides the
     * file and the storage for the rest of the process.
     */
    public static void ensureInitialized(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.welsanor.frsiplibrary.pref.profile", Context.MODE_PRIVATE);
        }
        if (profileInstance == null) {
            profileInstance = EncryptedStorage.Companion.create(context, new PreferenceStorage(prefs));
        }
    }

    /**
     * Writes empty values rather than removing keys. setAddress("") also stores host "" and port
     * -1, so getHost then returns "" from its own key.
     */
    public static void clearProfile(Context context) {
        setUsername(context, "");
        setPassword(context, "");
        setAddress(context, "");
        setFullName(context, "");
        setFixedExtension(context, "");
        setBackupHost(context, "");
        setServerId(context, "");
        setBackupServerIds(context, new ArrayList<String>());
    }

    public static void setUsername(Context context, String username) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString("com.welsanor.frsiplibrary.pref.profile.username", username);
        edit.apply();
    }

    public static String getUsername(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.username", "");
    }

    public static String getPassword(Context context) {
        return getProfileInstance(context).getString("com.welsanor.frsiplibrary.pref.profile.password", "");
    }
    /**
     * Stores three forms: the plain password, the MD5 hex of the password followed by a fixed
     * suffix, and the MD5 hex of the password's MD5 hex followed by that suffix.
     */
    public static void setPassword(Context context, String password) {
        SecureStorage profileInstance = getProfileInstance(context);
        profileInstance.putString("com.welsanor.frsiplibrary.pref.profile.password", password);
        profileInstance.putString("com.welsanor.frsiplibrary.pref.profile.password.md5", AppUtils.md5Hex(password + "@examplevendor"));
        profileInstance.putString("com.welsanor.frsiplibrary.pref.profile.md5.password.md5", AppUtils.md5Hex(AppUtils.md5Hex(password) + "@examplevendor"));
    }

    public static void setAddress(Context context, String address) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString("com.welsanor.frsiplibrary.pref.profile.address", address);
        edit.apply();
        // The raw address is stored, then split. For "pbx:5060" the host becomes "pbx" and the
        // port 5060; with no colon the whole address is the host and the port is -1.
        setHost(context, address);
        setPort(context, address);
    }
    public static String getAddress(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.address", "");
    }
    public static String getSipUri(Context context) {
        // Any port in the address stays in the result, and empty fields produce strings such as
        // "@".
        return getUsername(context) + "@" + getAddress(context);
    }

    public static void setFullName(Context context, String fullName) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString("com.welsanor.frsiplibrary.pref.profile.fullname", fullName);
        edit.apply();
    }

    public static String getFullName(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.fullname", "");
    }

    public static void setFixedExtension(Context context, String fixedExtension) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString("com.welsanor.frsiplibrary.pref.profile.fixed.extension", fixedExtension);
        edit.apply();
    }

    public static String getFixedExtension(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.fixed.extension", "");
    }

    public static void setHost(Context context, String address) {
        // Splits at the first colon, so with several colons only the text before the first one is
        // kept.
        int indexOf = address.indexOf(":");
        String substring = address;
        if (indexOf != -1) {
            substring = address.substring(0, indexOf);
        }
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString("com.welsanor.frsiplibrary.pref.profile.host", substring);
        edit.apply();
    }

    public static void setPort(Context context, String address) {
        int indexOf = address.indexOf(":");
        int i = -1;
        if (indexOf != -1) {
            // Everything after the first colon is parsed, so "pbx:abc" or a second colon makes
            // parseInt throw NumberFormatException. "pbx:" keeps -1.
            String substring = address.substring(indexOf + 1);
            if (!substring.isEmpty()) {
                i = Integer.parseInt(substring);
            }
        }
        SharedPreferences.Editor edit = getEditor(context);
        edit.putInt("com.welsanor.frsiplibrary.pref.profile.port", i);
        edit.apply();
    }

    public static String getHost(Context context) {
        // Until setAddress has stored a host, the full stored address is returned, including any
        // port it holds.
        if (!getPrefs(context).contains("com.welsanor.frsiplibrary.pref.profile.host")) {
            return getAddress(context);
        }
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.host", "");
    }

    public static int getPort(Context context) {
        // -1 means no port: none was ever set, or the address had no colon or nothing after it.
        return getPrefs(context).getInt("com.welsanor.frsiplibrary.pref.profile.port", -1);
    }

    public static void setBackupHost(Context context, String backupHost) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString("com.welsanor.frsiplibrary.pref.profile.backup.host", backupHost);
        edit.apply();
    }

    public static String getBackupHost(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.backup.host", "");
    }

    public static void setServerId(Context context, String serverId) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString("com.welsanor.frsiplibrary.pref.profile.serverId", serverId);
        edit.apply();
    }

    public static String getServerId(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.serverId", "");
    }

    public static void setBackupServerIds(Context context, ArrayList<String> backupServerIds) {
        SharedPreferences.Editor edit = getEditor(context);
        // Stored as a set, so duplicate ids collapse and the list order is not kept when
        // getBackupServerIds reads it back.
        edit.putStringSet("com.welsanor.frsiplibrary.pref.profile.backup.serverId", new HashSet<>(backupServerIds));
        edit.apply();
    }

    public static ArrayList<String> getBackupServerIds(Context context) {
        return new ArrayList<>(getPrefs(context).getStringSet("com.welsanor.frsiplibrary.pref.profile.backup.serverId", new HashSet<>()));
    }

    public static boolean isIncomplete(Context context) {
        // True if any of username, password or address is empty, so clearProfile always leaves the
        // profile incomplete.
        return getUsername(context).isEmpty() || getPassword(context).isEmpty() || getAddress(context).isEmpty();
    }

    /**
     * Username and password are saved before address, so if setAddress's port parsing throws, the
     * first two are already stored.
     */
    public static void saveCredentials(Context context, String username, String password, String address) {
        setUsername(context, username);
        setPassword(context, password);
        setAddress(context, address);
    }
}
