/*
 * Tells whether a collection or string holds anything, with null counted as empty.
 */
package unnamed;

import java.util.Collection;

/**
 * Null-safe emptiness checks.
 */
public final class EmptyUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * A string of length zero counts as empty; whitespace alone does not.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
