/*
 * Picks the ringtone for a request. Two request types map to fixed sounds bundled in the app's raw
 * resources. Every other type uses the ringtone saved in the default preferences, and falls back
 * to a build-dependent default when nothing is saved.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welsanor.call.R;

public class RingtoneHelper {

    public static Ringtone getRingtone(Context context, int requestType) {
        Uri uri;
        // Types 2 and 3 ignore the user's preference; any other value, such as 0 or 1, reaches the
        // preference branch.
        if (requestType == 2) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/urgent");
        } else if (requestType == 3) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/boinomical");
        } else {
            int key = R.string.pref_ringing_tone;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String ringtone = sharedPreferences.getString(context.getString(key), getDefaultRingtoneUri());
            // The stored value may be this marker rather than a URI, and the marker selects the
            // bundled raw sound; any other value is parsed as a URI.
            if (ringtone.equals("com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE")) {
                uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/morning");
            } else {
                uri = Uri.parse(ringtone);
            }
        }

        return RingtoneManager.getRingtone(context, uri);
    }

    public static String getDefaultRingtoneUri() {
        // Returns either the system ringtone settings URI or the marker that getRingtone maps to
        // the bundled sound.
        return AppBuild.useSystemRingtone() ? "content://settings/system/ringtone"
                : "com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE";
    }

}
