/*
 * Maps two enabled flags to a level; native counts only when Java is on, so (false, true) gives
 * NONE.
 */
package unnamed;

public enum CoverageMode {
    NONE,
    JAVA_ONLY,
    ALL;

    public static CoverageMode from(boolean javaEnabled, boolean nativeEnabled) {
        return !javaEnabled ? NONE : !nativeEnabled ? JAVA_ONLY : ALL;
    }

    public static CoverageMode from(StateRule stateRule) {
        // A mode value of 2 counts as enabled.
        return from(stateRule.javaMode == 2, stateRule.nativeMode == 2);
    }
}
