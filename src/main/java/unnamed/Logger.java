package unnamed;

import timber.log.Timber;

/**
 * The app's logger. Each call formats its message like String.format with the given arguments
 * and hands it to Timber, so it reaches every tree planted at start (the debug tree and the
 * app's LogTree). "log" is the app's everyday debug-level message.
 */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    /**
     * A condition that should never happen.
     */
    public static void fatal(String message, Object... args) {
        Timber.wtf(message, args);
    }
}
