/*
 * Answers feature questions through static methods: Companion.initialize stores the application
 * context and the flavour's flags, the flavour answers read those fields, the device answers query
 * the configuration and SDK level, and the standard-build answers are constants. initialize must
 * run before getBuildVersion, getAuthority or isTablet, which use appContext; until then the flags
 * read false and no domain is preset.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * What this build of the app offers. The application hands over its flavour's flags and server
 * addresses once at start (Companion.initialize); the other answers are those of the standard
 * mobile build on the device it runs on.
 */
public final class AppBuild {

    /**
     * The application context is kept where available, so this static field does not hold a screen
     * alive.
     */
    static Context appContext;
    static boolean callEnabled;
    static boolean pushEnabled;
    static boolean videoEnabled;
    static boolean chatEnabled;
    static boolean loginRequired;
    static boolean fileShareEnabled;
    static boolean tlsEnabled;
    /**
     * Starts empty, so hasPresetDomain is false before initialize.
     */
    static String defaultServerAddress = "";

    private AppBuild() {
    }

    public static final class Companion {

        private Companion() {
        }

        public static void initialize(Context context, boolean callEnabled, boolean pushEnabled, boolean debugBuild,
                                      boolean autoSignInEnabled, boolean videoEnabled, boolean chatEnabled,
                                      boolean loginRequired, boolean fileShareEnabled, boolean tlsEnabled,
                                      String serverAddress, String defaultServerAddress) {
            AppBuild.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            AppBuild.callEnabled = callEnabled;
            AppBuild.pushEnabled = pushEnabled;
            AppBuild.videoEnabled = videoEnabled;
            AppBuild.chatEnabled = chatEnabled;
            AppBuild.loginRequired = loginRequired;
            AppBuild.fileShareEnabled = fileShareEnabled;
            AppBuild.tlsEnabled = tlsEnabled;
            // Null is stored as empty, so hasPresetDomain can call isEmpty safely.
            AppBuild.defaultServerAddress = defaultServerAddress != null ? defaultServerAddress : "";
        }
    }

    // region flavour flags

    public static boolean isCallEnabled() {
        return callEnabled;
    }

    public static boolean isPushEnabled() {
        return pushEnabled;
    }

    public static boolean isChatEnabled() {
        return chatEnabled;
    }

    public static boolean isFileShareEnabled() {
        return fileShareEnabled;
    }

    public static boolean isTlsEnabled() {
        return tlsEnabled;
    }

    public static boolean isVideoDisabled() {
        return !videoEnabled;
    }

    /**
     * Internet calls follow the call flag alone.
     */
    public static boolean isInternetCallSupported() {
        return callEnabled;
    }

    /**
     * Chat without calls.
     */
    public static boolean isMessagingOnly() {
        // E.g. chat on and calls off gives true; with calls on it is false.
        return chatEnabled && !callEnabled;
    }

    /**
     * Without a login the app works alone, keeping its own call history.
     */
    public static boolean isStandaloneMode() {
        return !loginRequired;
    }

    public static boolean hasPresetDomain() {
        return !defaultServerAddress.isEmpty();
    }

    /**
     * Without push the app stays reachable only through a foreground service.
     */
    public static boolean isForegroundServiceEnabled(Context context) {
        // The context is not read; the answer depends on the push flag only.
        return !pushEnabled;
    }

    /**
     * Push-to-talk follows the server's PTT licence.
     */
    public static boolean isPushToTalkEnabled(Context context) {
        // Decided at each call from the server licence, not from the flags stored at start.
        return AppUtils.hasPttServerLicense(context);
    }

    /**
     * Push-to-talk keeps the audio route while calls end.
     */
    public static boolean isAudioRoutingOverridden(Context context) {
        return isPushToTalkEnabled(context);
    }

    /**
     * The user agent name given to the SIP core, e.g. "frSIP-Mobile".
     */
    public static String getBuildVersion() {
        // Spaces become hyphens, so the name is a single token.
        return AppUtils.getAppName(appContext).replace(' ', '-');
    }

    /**
     * The authority of the app's file provider.
     */
    public static String getAuthority() {
        // Must equal the authority the app's provider declares, or file URIs cannot be built.
        return appContext.getPackageName() + ".provider";
    }

    // endregion

    // region device

    public static boolean isTablet() {
        // Masks the size bits of screenLayout; large and xlarge screens count as tablets, small
        // and normal do not.
        int size = appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNewAndroid() {
        // Android 8.0 (API 26) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOldAndroid() {
        // Below Android 5.0 (API 21).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    // endregion

    // region the standard mobile build

    public static boolean isMobileBuild() {
        // From here on every answer is a constant of the standard mobile build, independent of
        // initialize.
        return true;
    }

    public static boolean isStandardBuild() {
        return true;
    }

    public static boolean hasStatusPanel() {
        return true;
    }

    public static boolean showsNetworkStatus() {
        return true;
    }

    public static boolean showsConnectionState() {
        return false;
    }

    public static boolean allowsCustomNotificationTone() {
        return true;
    }

    public static boolean useSystemRingtone() {
        return false;
    }

    public static boolean useDefaultCallRate() {
        return false;
    }

    public static boolean isOrientationUnlocked() {
        return false;
    }

    public static boolean usesApplicationStateMonitor() {
        return false;
    }

    public static boolean primarySettingsOption() {
        return true;
    }

    public static boolean secondarySettingsOption() {
        return false;
    }

    public static boolean isSpecialDevice() {
        return false;
    }

    public static boolean isSpecialRingMode() {
        return false;
    }

    public static boolean isUrgentRingingEnabled() {
        return false;
    }

    public static boolean isLegacy() {
        return false;
    }

    public static boolean isLegacyDevice() {
        return false;
    }

    public static boolean isRestrictedDevice() {
        return false;
    }

    public static boolean isUChat() {
        return false;
    }

    public static boolean isHealthCare() {
        return false;
    }

    public static boolean hasHomePage() {
        return false;
    }

    public static boolean isAlarmEnabled() {
        return false;
    }

    public static boolean isAlertEnabled() {
        return false;
    }

    public static boolean isPresenceSupported() {
        return false;
    }

    // endregion
}
