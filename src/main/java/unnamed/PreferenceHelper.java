package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welsanor.frsiplibrary.R;

/**
 * Helper class to access common used preferences such as if user prefers sound etc.
 */
public class PreferenceHelper {

	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	public static PreferenceHelper instance;

	/**
	 * These are string resource IDs, not preference keys; each is resolved with context.getString
	 * before lookup.
	 */
	public static final int soundsKey = R.string.pref_sounds;
	public static final int vibrateKey = R.string.pref_vibrate;
	public static final int notificationToneKey = R.string.pref_notification_tone;
	public static final int mobileDataAttachmentsKey = R.string.pref_mobile_data_for_attachments;
	public static final int roamingDataAttachmentsKey = R.string.pref_roaming_data_for_attachments;

	public static PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper();
		}

		return instance;
	}

	/**
	 * get URI to notification sound.
	 */
	public Uri getNotificationUri(Context context) {
		String notificationTone = getNotificationTone(context);
		Uri sound;

		// When custom tones are not allowed, the stored preference is ignored and the bundled raw
		// resource morning_notif is always used.
		if (AppBuild.allowsCustomNotificationTone()) {
			sound = Uri.parse(notificationTone);
		} else {
			sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/morning_notif");
		}

		return sound;
	}

	/**
	 * Check if user enabled sound.
	 *
	 * @param context context used for getting preference
	 * @return true (default) / false
	 */
	public boolean isSoundsEnabled(Context context) {
		boolean soundsEnabled;
		// Reads the default shared preferences, not the FcmHelper file.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		// Sound, vibrate and mobile-data attachments default to true when unset.
		soundsEnabled = pref.getBoolean(context.getString(getSoundsKey()), true);

		return soundsEnabled;
	}

	/**
	 * Check if user enabled vibrate.
	 *
	 * @param context context used for getting preference
	 * @return true (default) / false
	 */
	public boolean isVibrateEnabled(Context context) {
		boolean vibrateEnabled;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		vibrateEnabled = pref.getBoolean(context.getString(getVibrateKey()), true);

		return vibrateEnabled;
	}

	/**
	 * Check if user wants to auto download attachments when connected to mobile data.
	 *
	 * @param context application context
	 * @return true (default) / false
	 */
	public boolean isMobileDataForAttachments(Context context) {
		boolean mobileDataAttachments;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		mobileDataAttachments = pref.getBoolean(context.getString(getMobileDataKey()), true);

		return mobileDataAttachments;
	}

	/**
	 * Check if user wants to auto download attachments when connected to roaming data.
	 *
	 * @param context application context
	 * @return true /false (default)
	 */
	public boolean isRoamingDataForAttachments(Context context) {
		boolean roamingDataAttachments;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		// Unlike mobile data, roaming defaults to false, so attachments are not downloaded
		// automatically on roaming until the user opts in.
		roamingDataAttachments = pref.getBoolean(context.getString(getRoamingDataKey()), false);

		return roamingDataAttachments;
	}

	/**
	 * get notification tone string.
	 *
	 * @param context application context
	 * @return notification tone string
	 */
	public String getNotificationTone(Context context) {
		String notificationTone;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		// When no tone was ever chosen, this falls back to the system ringtone setting URI.
		notificationTone = pref.getString(context.getString(getNotificationToneKey()), "content://settings/system/ringtone");

		return notificationTone;
	}

	public static int getSoundsKey() {
		return soundsKey;
	}

	public static int getVibrateKey() {
		return vibrateKey;
	}

	public static int getNotificationToneKey() {
		return notificationToneKey;
	}

	public static int getMobileDataKey() {
		return mobileDataAttachmentsKey;
	}

	public static int getRoamingDataKey() {
		return roamingDataAttachmentsKey;
	}
}
