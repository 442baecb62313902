/*
 * Holds one shared integer constant, assigned in a static initializer.
 */
package unnamed;

public final class Constants {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 2;
    }
}
