/*
 * Returns private shared preferences named after this class's simple name, so all callers share
 * one preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesProvider {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PreferencesProvider.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
