/*
 * Static guard helpers that throw unchecked exceptions when a precondition fails and otherwise
 * return the checked value, so a call can sit inside an assignment.
 */
package unnamed;

public final class ArgumentChecks {
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
    public static int checkNonNegative(int value) {
        // Zero passes; only negative values fail.
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }
}
