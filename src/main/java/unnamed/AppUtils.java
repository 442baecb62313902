/*
 * Keeps server version, feature flags, sign-in state and counters in the default
 * SharedPreferences, with each access made through prefs(). Every version gate compares the stored
 * last-login version with a fixed minimum through compareVersions. The build flags forward to
 * AppBuild, and the device helpers query platform services on each call, falling back to false or
 * 0 when a service is missing. The schedule editors' time and date helpers encode values as plain
 * numbers, so comparing them is integer arithmetic. All members are static, and the only state
 * held is the compiled IPv4 pattern.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import welsanor.com.root.R;

/**
 * App-wide helpers: server version and feature flags kept in the default shared preferences,
 * time and date formatting for the schedule editors, and small device and view utilities.
 */
public final class AppUtils {

    /**
     * These strings are the stored keys, so renaming any of them loses the values already saved on
     * devices.
     */
    public static final String PREF_LAST_LOGIN_SERVER_VERSION = "com.welsanor.frsiplibrary.pref.last_login_server_version";
    public static final String PREF_SERVER_SIDE_CONFERENCE = "com.welsanor.frsiplibrary.pref.server_side_conference";
    public static final String PREF_MEET_ME_CONFERENCE = "com.welsanor.frsiplibrary.pref.meet_me_conference";
    public static final String PREF_CALL_PULL = "com.welsanor.frsiplibrary.pref.call_pull";
    public static final String PREF_HTTP_IN_NUMBERING_PLAN = "com.welsanor.frsiplibrary.pref.http_in_numbering_plan";
    public static final String PREF_PTT_SERVER_LICENSE = "com.welsanor.frsiplibrary.pref.ptt_server_license";
    public static final String PREF_HEALTHCARE_HOME_URL = "com.welsanor.frsiplibrary.pref.healthcare_home_url";
    public static final String PREF_AUTO_START_ASKED = "com.welsanor.frsiplibrary.pref.auto_start_asked";
    public static final String PREF_CONTACTS_ORDER_BY = "com.welsanor.frsiplibrary.pref.contacts_order_by";
    public static final String PREF_APP_IDENTIFIER = "com.welsanor.frsiplibrary.pref.app_identifier";
    public static final String PREF_SERVER_TIME_DIFF = "com.welsanor.frsiplibrary.pref.server_time_diff";
    public static final String PREF_SERVER_TIMEZONE_OFFSET = "com.welsanor.frsiplibrary.pref.server_timezone_offset";
    public static final String PREF_PERMISSION_LEVEL = "com.welsanor.frsiplibrary.pref.permission_level";
    /**
     * Used only as a suffix after an address, giving each address its own counter key.
     */
    public static final String PREF_VOICEMAIL_COUNT = "com.welsanor.key.voicemail.count";

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private AppUtils() {
    }

    /**
     * Every writer below uses apply(), so a value is visible to readers at once and reaches disk
     * later.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // region server version and features

    public static String getLastLoginServerVersion(Context context) {
        // The result is "" until a login stores a version, and compareVersions treats "" as older
        // than any minimum, so every version gate reads false before the first login.
        return prefs(context).getString(PREF_LAST_LOGIN_SERVER_VERSION, "");
    }

    public static void setLastLoginServerVersion(Context context, String version) {
        prefs(context).edit().putString(PREF_LAST_LOGIN_SERVER_VERSION, version).apply();
    }

    /**
     * True when version is at least minimum, comparing dot-separated numbers ("5.1.1" >= "5.1").
     * An empty or unparsable version is older than any minimum.
     */
    public static boolean compareVersions(String version, String minimum) {
        if (version == null || version.trim().isEmpty()) {
            return false;
        }
        String[] have = version.trim().split("\\.");
        String[] want = minimum.trim().split("\\.");
        // Runs to the longer of the two lists, with missing parts counted as 0. For "5" against
        // "5.0.1", parts 0 and 1 tie, and at part 2 h=0 < w=1, so the result is false.
        for (int i = 0; i < Math.max(have.length, want.length); i++) {
            int h = i < have.length ? leadingNumber(have[i]) : 0;
            int w = i < want.length ? leadingNumber(want[i]) : 0;
            // The first part that differs decides the whole comparison, so "5.10" beats "5.9"
            // because 10 > 9.
            if (h != w) {
                return h > w;
            }
        }
        // All parts are equal, so a version that exactly meets the minimum passes: "5.2" against
        // "5.2" is true.
        return true;
    }

    /**
     * Reads only the leading digits, so "2rc1" gives 2 and "beta" gives 0. At most nine digits are
     * kept, which keeps parseInt within int range: "1234567890123" gives 123456789.
     */
    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, Math.min(end, 9)));
    }

    public static boolean isServerFourPointZero(Context context) {
        return compareVersions(getLastLoginServerVersion(context), "4.0");
    }

    public static boolean isServerVersion52OrNewer(Context context) {
        return compareVersions(getLastLoginServerVersion(context), "5.2");
    }

    /**
     * Server features (push, device registration) need a 5.2 server and a build with push.
     */
    public static boolean canUseServerFeatures(Context context) {
        // Both conditions must hold, so a push-enabled build still reports false until a 5.2 or
        // newer server has been logged into.
        return AppBuild.isPushEnabled() && isServerVersion52OrNewer(context);
    }

    public static boolean checkServerFeature(Context context) {
        // Answers exactly as isServerFourPointZero does, so it is true for any stored version of
        // 4.0 or newer.
        return isServerFourPointZero(context);
    }

    public static boolean isServerSideConferenceEnabled(Context context) {
        return prefs(context).getBoolean(PREF_SERVER_SIDE_CONFERENCE, false);
    }

    public static void setServerSideConferenceEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(PREF_SERVER_SIDE_CONFERENCE, enabled).apply();
    }

    public static boolean isMeetMeConferenceEnabled(Context context) {
        return prefs(context).getBoolean(PREF_MEET_ME_CONFERENCE, false);
    }

    public static void setMeetMeConferenceEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(PREF_MEET_ME_CONFERENCE, enabled).apply();
    }

    public static void setCallPullEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(PREF_CALL_PULL, enabled).apply();
    }

    public static boolean isHttpInNumberingPlan(Context context) {
        // Unlike the other server flags, this one defaults to true when nothing is stored.
        return prefs(context).getBoolean(PREF_HTTP_IN_NUMBERING_PLAN, true);
    }

    public static void setHttpInNumberingPlanEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(PREF_HTTP_IN_NUMBERING_PLAN, enabled).apply();
    }

    public static void setPttServerLicense(Context context, boolean licensed) {
        prefs(context).edit().putBoolean(PREF_PTT_SERVER_LICENSE, licensed).apply();
    }

    public static boolean hasPttServerLicense(Context context) {
        return prefs(context).getBoolean(PREF_PTT_SERVER_LICENSE, false);
    }

    public static String getHomePageUrl(Context context) {
        return prefs(context).getString(PREF_HEALTHCARE_HOME_URL, "");
    }

    public static void setHealthcareHomeUrl(Context context, String url) {
        prefs(context).edit().putString(PREF_HEALTHCARE_HOME_URL, url).apply();
    }

    /** The schedule's remote flag, as the schedule screens read it (isHttpInNumberingPlan). */
    public static boolean isOverrideEnabled(Context context) {
        return isHttpInNumberingPlan(context);
    }

    /** The schedule's time offset, as the schedule screens read it (getServerTimezoneOffset). */
    public static long getOverrideValue(Context context) {
        return getServerTimezoneOffset(context);
    }

    public static long getPermissionLevel(Context context) {
        // Returns 0 until a level is stored.
        return prefs(context).getLong(PREF_PERMISSION_LEVEL, 0);
    }

    /**
     * The user's call permissions as PermissionSync last stored them; video calls are allowed
     * until the server's "videoCall" permission says otherwise.
     */
    public static CameraManager.Permission getMessagePermission(Context context) {
        // Starts as allowed, so a missing preference, a missing key or unreadable JSON all leave
        // video calls allowed.
        boolean videoCall = true;
        String stored = prefs(context).getString(PermissionSync.PREF_PERMISSIONS, "");
        if (!stored.isEmpty()) {
            try {
                // optString turns a numeric 1 into "1". Only "1" or "true" in any case allow
                // video, so "0", "false" or any other value turns it off.
                String value = new JSONObject(stored).optString("videoCall", "1");
                videoCall = value.equals("1") || value.equalsIgnoreCase("true");
            } catch (JSONException e) {
                Logger.error(e, "Cannot read the stored permissions.");
            }
        }
        return new CameraManager.Permission(videoCall);
    }

    public static long getServerTimezoneOffset(Context context) {
        return prefs(context).getLong(PREF_SERVER_TIMEZONE_OFFSET, 0);
    }

    /**
     * The difference between server and device clocks, or -1 when none is stored.
     */
    public static long getServerTimeDiffFromPrefs(Context context) {
        // Callers must check for the -1 sentinel before adding the value to a timestamp.
        return prefs(context).getLong(PREF_SERVER_TIME_DIFF, -1);
    }

    // endregion

    // region build flags

    public static boolean isMessagingEnabled(Context context) {
        // Reads the same AppBuild flag as isChatEnabled, so the two always agree, and the context
        // does not affect the result.
        return AppBuild.isChatEnabled();
    }

    public static boolean isChatEnabled(Context context) {
        return AppBuild.isChatEnabled();
    }

    /**
     * Chat with file sharing: the full messaging screens.
     */
    public static boolean isCompleteChatEnabled(Context context) {
        return AppBuild.isChatEnabled() && AppBuild.isFileShareEnabled();
    }

    /**
     * The frSIP contacts come from the server's phone book, so they sync while the user uses them.
     */
    public static boolean isContactSyncEnabled(Context context) {
        return ContactFeatureChecker.isFrsipEnabled(context);
    }

    public static boolean isCallTrackingEnabled(Context context) {
        return AppBuild.isCallEnabled();
    }

    public static boolean isForegroundServiceDisabled(Context context) {
        return !AppBuild.isForegroundServiceEnabled(context);
    }

    /**
     * The root service runs on its own only while server features (push) cannot wake the app.
     */
    public static boolean shouldRunRootService(Context context) {
        // For example, with autostart on and a 5.1 server this is true, while on a push build
        // logged into 5.2 it becomes false.
        return isAutoStartEnabled(context) && !canUseServerFeatures(context);
    }

    /**
     * A constant: the call service is told on every bind.
     */
    public static boolean isCallServiceNotifiedOnBind() {
        return true;
    }

    // endregion

    // region sign-in state

    public static boolean isAutoStartEnabled(Context context) {
        // The key comes from a string resource rather than from the constants above, and it
        // defaults to off.
        return prefs(context).getBoolean(context.getString(R.string.pref_autostart_key), false);
    }

    /**
     * Signing in turns autostart on and signing out turns it off.
     */
    public static boolean isLoggedIn(Context context) {
        // Reads the same preference as isAutoStartEnabled, so the two answers are always equal.
        return isAutoStartEnabled(context);
    }

    public static boolean wasAutoStartAsked(Context context) {
        return prefs(context).getBoolean(PREF_AUTO_START_ASKED, false);
    }

    public static void markAutoStartAsked(Context context) {
        // Nothing in this class clears the flag again once it is set.
        prefs(context).edit().putBoolean(PREF_AUTO_START_ASKED, true).apply();
    }

    /**
     * 0 shows the first name first, any other value the last name first.
     */
    public static int getContactsOrderBy(Context context) {
        return prefs(context).getInt(PREF_CONTACTS_ORDER_BY, 0);
    }

    public static int getVoicemailCount(Context context, String address) {
        // The key is the address followed by the suffix, so every address counts separately,
        // starting at 0.
        return prefs(context).getInt(address + PREF_VOICEMAIL_COUNT, 0);
    }

    public static void setVoicemailCount(Context context, String address, int count) {
        prefs(context).edit().putInt(address + PREF_VOICEMAIL_COUNT, count).apply();
    }

    // endregion

    // region app and device

    public static String getAppName(Context context) {
        // The label is resolved through the package manager, so it follows the manifest label,
        // including its localized form.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 if the package manager cannot find this app's own package.
            return 0;
        }
    }

    /**
     * An id made once per installation, telling this app apart from the user's other devices.
     */
    public static String getAppIdentifier(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(PREF_APP_IDENTIFIER, "");
        // The first call generates and stores a random UUID, and later calls return the stored
        // one. Clearing the app's data makes a new id.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_APP_IDENTIFIER, id).apply();
        }
        return id;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, in which case the per-install identifier stands in.
        return id != null ? id : getAppIdentifier(context);
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isKyoceraNp501kc() {
        // The manufacturer match ignores case, and the model is upper-cased in a fixed locale
        // before the substring test, so "np501kc" also matches.
        return "kyocera".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null
                && Build.MODEL.toUpperCase(Locale.US).contains("501KC");
    }

    /**
     * Kyocera cameras are picked by name; other devices by facing.
     */
    public static boolean useNamedCameraLookup() {
        return "kyocera".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Local video goes through a TextureView (Camera2) instead of a capture SurfaceView.
     */
    public static boolean isFeatureDisabled() {
        // True on API 21 and above, where Camera2 exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasHardwareKeypad() {
        // Reads the system-wide configuration rather than a context's. Only a 12-key pad counts,
        // so a QWERTY keyboard returns false.
        Configuration config = Resources.getSystem().getConfiguration();
        return config.keyboard == Configuration.KEYBOARD_12KEY;
    }

    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    public static boolean isAppInBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills in the given object for this process only.
        ActivityManager.getMyMemoryState(info);
        // Any importance other than foreground counts as background, including visible but not
        // foreground.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * True once the process has come to the foreground (the process lifecycle passed CREATED).
     */
    public static boolean isLifecycleCreated() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Lower importance values are more important, so both IMPORTANCE_FOREGROUND and
        // IMPORTANCE_VISIBLE pass this test.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    /**
     * True while the device is in doze, deep or light.
     */
    public static boolean isInLightDoze(Context context) {
        // Doze exists only from API 23, so older devices always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return false;
        }
        // Deep idle is checked first through public API, and the light mode is checked only when
        // that is false.
        if (pm.isDeviceIdleMode()) {
            return true;
        }
        try {
            // Looked up by reflection, so a missing method or any failure of the call gives false.
            return (Boolean) PowerManager.class.getMethod("isLightDeviceIdleMode").invoke(pm);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        // resolveActivity returns null when no installed activity handles the intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isValidIpv4(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    /**
     * Addresses without a public domain: plain IPs, localhost and .local names.
     */
    public static boolean isInternalDomain(String domain) {
        // A null domain also counts as internal. "localhost" must match exactly, and any name
        // ending in ".local" qualifies.
        return domain == null || isValidIpv4(domain) || domain.equals("localhost") || domain.endsWith(".local");
    }

    public static void sendBroadcastWithExtras(Context context, String action, Map<String, String> extras) {
        // Extras are added as strings, and a null map sends the bare action.
        Intent intent = new Intent(action);
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        // A local broadcast reaches only receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Moves files kept under the old "frSIP Mobile" folder into the app's folder.
     */
    public static void migrateFrsipMobileFolder(Context context) {
        migrateFolder(context, "frSIP Mobile");
    }

    /**
     * Moves files kept under the old "frSIP Acute" folder into the app's folder.
     */
    public static void migrateFrsipAcuteFolder(Context context) {
        migrateFolder(context, "frSIP Acute");
    }

    private static void migrateFolder(Context context, String oldName) {
        // Both the old and the new folders sit directly under the external storage root.
        File root = Environment.getExternalStorageDirectory();
        File oldFolder = new File(root, oldName);
        File newFolder = new File(root, getAppName(context));
        // When the app's name equals the old folder name, the two paths match and nothing moves.
        if (oldFolder.equals(newFolder) || !oldFolder.isDirectory()) {
            return;
        }
        File[] files = oldFolder.listFiles();
        // Stops before moving anything if the old folder cannot be listed or the new one cannot be
        // created.
        if (files == null || (!newFolder.isDirectory() && !newFolder.mkdirs())) {
            return;
        }
        for (File file : files) {
            File target = new File(newFolder, file.getName());
            // Files whose name already exists in the new folder stay behind, so the old folder is
            // still non-empty.
            if (!target.exists()) {
                file.renameTo(target);
            }
        }
        // File.delete removes only an empty directory, so this fails silently when any file stayed
        // behind.
        oldFolder.delete();
    }

    // endregion

    // region views

    public static int dpToPx(Context context, int dp) {
        // Converts by screen density and rounds: 16 dp at density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Below API 21 the call does nothing, and the status bar keeps its theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * The main screen's banner reports the SIP registration; a messaging-only build registers
     * nothing, so it never shows the banner.
     */
    public static void adjustStatusBanner(Activity activity, View banner) {
        // On other builds the banner's current visibility is left unchanged.
        if (AppBuild.isMessagingOnly()) {
            banner.setVisibility(View.GONE);
        }
    }

    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource. SRC_IN keeps the shape and replaces its
            // colour.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view there is no window token to use, so the keyboard stays as it is.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // endregion

    // region text

    public static String decodeUrl(String text) {
        if (text == null) {
            return "";
        }
        try {
            // URLDecoder also turns '+' into a space, as in form encoding.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as "%zz" throws IllegalArgumentException, and the undecoded
            // text is returned as it was.
            return text;
        }
    }

    /**
     * Drops the separators people type into numbers, keeping the digits, * and # and a leading +;
     * other text (a name, an e-mail address) is left as it is.
     */
    public static String formatPhoneNumber(String number) {
        if (number == null) {
            return "";
        }
        // Spaces, dashes, brackets and dots are removed: "+1 (555) 123-4567" becomes
        // "+15551234567".
        String dialled = number.replaceAll("[\\s\\-().]", "");
        // If anything other than dial characters remains, the untouched input is returned, so
        // "john.doe" stays "john.doe" and not "johndoe".
        return dialled.matches("\\+?[0-9*#]+") ? dialled : number;
    }

    public static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The digest is 16 bytes, which gives 32 lowercase hex characters.
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff prints the byte as unsigned, so -1 becomes "ff" instead of a
                // sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide both MD5 and UTF-8, so this is only reached on a
            // broken runtime.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A copy of the map ordered by its values' natural order.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> sortByValue(Map<K, V> map) {
        // Sorts a copy of the entries, so the given map is left unchanged.
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        // Collections.sort is stable, so entries with equal values keep the input map's iteration
        // order.
        Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> a, Map.Entry<K, V> b) {
                // A value type that is not Comparable throws ClassCastException, and a null value
                // throws NullPointerException.
                return ((Comparable<Object>) a.getValue()).compareTo(b.getValue());
            }
        });
        // LinkedHashMap keeps insertion order, which is what preserves the sorted order for
        // callers.
        Map<K, V> sorted = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    // endregion

    // region time and date (months are 0-based, as in Calendar and DatePicker)

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static Calendar getCalendarFor(long millis) {
        // Uses the device's default time zone and locale. Any stored server offset is not applied
        // here.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        // Calendar.MONTH runs 0 to 11, so the +1 makes this 1 to 12, unlike the 0-based month that
        // the other helpers take.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static long hoursMinutesToMillis(int hours, int minutes) {
        // The long multipliers keep the product from overflowing int: 2 h 30 min gives 7,200,000 +
        // 1,800,000 = 9,000,000 ms.
        return hours * 3600000L + minutes * 60000L;
    }

    public static String formatTwoDigits(int value) {
        // Locale.US keeps the digits ASCII in every locale. The width is a minimum, so 7 gives
        // "07" and 123 gives "123".
        return String.format(Locale.US, "%02d", value);
    }

    public static String formatHoursMinutes(int hours, int minutes) {
        return formatTwoDigits(hours) + ":" + formatTwoDigits(minutes);
    }

    public static String formatDateYmd(int year, int month, int day) {
        // The month is printed exactly as passed, with no adjustment between 0-based and 1-based.
        return year + "-" + formatTwoDigits(month) + "-" + formatTwoDigits(day);
    }

    public static String formatMonthDay(int month, int day) {
        return formatTwoDigits(month) + "-" + formatTwoDigits(day);
    }

    public static String formatDateOptional(int year, int month, int day, boolean includeYear) {
        return includeYear ? formatDateYmd(year, month, day) : formatMonthDay(month, day);
    }

    /**
     * True when the start time lies after the end time on the same day.
     */
    public static boolean isTimeAfter(int startHour, int startMinute, int endHour, int endMinute) {
        // Compares minutes since midnight: 9:30 is 570 and 8:45 is 525, so the result is true.
        // Equal times give false.
        return startHour * 60 + startMinute > endHour * 60 + endMinute;
    }

    /**
     * True when the end date lies before the start date.
     */
    public static boolean isDateBefore(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {
        // Packs each date as year*10000 + month*100 + day, which orders correctly while month and
        // day stay below 100. From 3-11-2 is 31102 and to 3-10-30 is 31030, so this is true. Equal
        // dates give false.
        return toYear * 10000 + toMonth * 100 + toDay < fromYear * 10000 + fromMonth * 100 + fromDay;
    }

    // endregion
}
