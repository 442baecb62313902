/*
 * Keeps one on/off switch in the app's default shared preferences under a fixed key, with static
 * setters and a reader.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

public final class CorporateContactsSettings {

    private final static String KEY_CORPORATE_CONTACTS_ENABLED =
            "com.welsanor.key.corporate.contacts.enabled";

    static {
        // The instance built here is discarded; all members are static.
        new CorporateContactsSettings();
    }

    //region Public static methods

    public static final void setEnabled(Context context, boolean enabled) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // an isEnabled call right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                KEY_CORPORATE_CONTACTS_ENABLED,
                enabled).apply();
    }

    public static final boolean isEnabled(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // When the key has never been written this yields true, so the switch counts as on until
        // setEnabled(context, false) runs.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                KEY_CORPORATE_CONTACTS_ENABLED, true);
    }

    public static final void enable(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        setEnabled(context, true);
    }
}
