/*
 * Implements SecureStorage by passing reads and writes straight to the given SharedPreferences,
 * with values stored unchanged.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Plain storage in a preference file.
 */
public class PreferenceStorage implements SecureStorage {

    public final SharedPreferences prefs;

    public PreferenceStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public void putString(String key, String value) {
        // apply makes the value readable at once and writes the file asynchronously.
        prefs.edit().putString(key, value).apply();
    }
}
