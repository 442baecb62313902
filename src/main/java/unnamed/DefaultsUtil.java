package unnamed;

/**
 * Defaults of this build that the sign-in form falls back to.
 */
public final class DefaultsUtil {

    private DefaultsUtil() {
    }

    /**
     * The server address the application hands to AppBuild at start (its default server address).
     */
    public static String getDefaultDomain() {
        return AppBuild.defaultServerAddress;
    }
}
