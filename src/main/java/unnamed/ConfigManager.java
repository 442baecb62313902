package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import welsanor.com.root.R;

/**
 * The app's settings as one configuration: a JSON object from preference key to value. The
 * default configuration is applied on the first start and again by a remote wipe.
 */
public final class ConfigManager {

    public static final ConfigManager Companion = new ConfigManager();
    public static final String PREF_CONFIG_APPLIED = "com.welsanor.frsiplibrary.pref.default_config_applied";

    /**
     * Applies the default configuration once, on the first start of the app.
     */
    public void initialize(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean(PREF_CONFIG_APPLIED, false)) {
            apply(context, getDefaultConfig(context, AppBuild.isMobileBuild()));
            prefs.edit().putBoolean(PREF_CONFIG_APPLIED, true).apply();
        }
    }

    /**
     * The default settings: sounds, vibration and video on, roaming data off, the system
     * ringtone for calls and messages, and on mobile builds mobile data allowed for calls and
     * attachments.
     */
    public String getDefaultConfig(Context context, boolean mobile) {
        JSONObject config = new JSONObject();
        try {
            config.put(context.getString(R.string.pref_sounds), true);
            config.put(context.getString(R.string.pref_vibrate), true);
            config.put(context.getString(R.string.pref_enable_disable_video_ui), true);
            config.put(context.getString(R.string.pref_roaming_data_for_call), false);
            config.put(context.getString(R.string.pref_roaming_data_for_attachments), false);
            config.put(context.getString(R.string.pref_notification_tone), "content://settings/system/ringtone");
            config.put(context.getString(R.string.pref_ringing_tone), "content://settings/system/ringtone");
            if (mobile) {
                config.put(context.getString(R.string.pref_mobile_data_for_call), true);
                config.put(context.getString(R.string.pref_mobile_data_for_attachments), true);
            }
        } catch (JSONException e) {
            Logger.error(e, "cannot build the default configuration");
        }
        return config.toString();
    }

    /**
     * Writes each setting of the configuration to the preferences.
     */
    public void apply(Context context, String config) {
        try {
            JSONObject settings = new JSONObject(config);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = settings.get(key);
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Number) {
                    editor.putLong(key, ((Number) value).longValue());
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            }
            editor.apply();
        } catch (JSONException e) {
            Logger.error(e, "unreadable configuration");
        }
    }
}
