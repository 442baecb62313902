/*
 * Process-wide mutable switch, false until some code assigns enabled.
 */
package unnamed;

public class FeatureFlags3 {
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
