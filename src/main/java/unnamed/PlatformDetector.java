/*
 * Checks at class load whether libcore.io.Memory loads and Robolectric does not; isAndroidRuntime
 * needs both conditions.
 */
package unnamed;

public final class PlatformDetector {
    public static final Class<?> MEMORY_CLASS;
    public static final boolean ROBOLECTRIC;

    public static <T> Class<T> loadClass(String className) {
        try {
            // Any Throwable thrown while loading becomes null, so a missing class never surfaces
            // as an exception.
            return (Class<T>) Class.forName(className);
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isAndroidRuntime() {
        return MEMORY_CLASS != null && !ROBOLECTRIC;
    }

    public static Class<?> getMemoryClass() {
        return MEMORY_CLASS;
    }

    static {
        MEMORY_CLASS = loadClass("libcore.io.Memory");
        ROBOLECTRIC = loadClass("org.robolectric.Robolectric") != null;
    }
}
