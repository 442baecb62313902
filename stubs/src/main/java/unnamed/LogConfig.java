/*
 * Stand-in for the logging setup of the android-util library whose start-up provider (LibInit) the app
 * carries; the library isn't served. Written for this project: called members only.
 */
package unnamed;

import timber.log.Timber;

public final class LogConfig {

    /** Plants a debug tree when asked for debug logging and none is planted yet. */
    public static void init(boolean debug) {
        if (debug && Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    /** Kotlin's default-argument form: bit 0 of mask set means debug takes its default, off. */
    public static void init$default(boolean debug, int mask, Object marker) {
        init((mask & 1) == 0 && debug);
    }
}
