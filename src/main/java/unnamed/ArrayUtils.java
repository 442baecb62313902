/*
 * Static helpers for generic object arrays: contains does a linear search that compares with
 * ObjectUtils.equal, and concat joins several arrays into one new array.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class ArrayUtils {
    public static <T> boolean contains(T[] items, T item) {
        // A null array counts as empty, so contains returns false for it.
        int length = items != null ? items.length : 0;
        int i = 0;
        while (true) {
            if (i >= length) {
                // -1 marks "not found", which the final i >= 0 test turns into false.
                i = -1;
                break;
            } else if (ObjectUtils.equal(items[i], item)) {
                break;
            } else {
                i++;
            }
        }
        return i >= 0;
    }

    public static <T> T[] concat(T[]... arrays) {
        int total = 0;
        if (arrays.length == 0) {
            return (T[]) Array.newInstance(arrays.getClass().getComponentType().getComponentType(), 0);
        }
        for (int i = 0; i < arrays.length; i++) {
            total += arrays[i].length;
        }
        // Copying the first array at the full length gives the result its runtime element type,
        // e.g. [a,b] and [c] give total 3, copyOf yields [a,b,null], and c is then copied in at
        // offset 2.
        T[] result = Arrays.copyOf(arrays[0], total);
        int length = arrays[0].length;
        for (int i = 1; i < arrays.length; i++) {
            T[] next = arrays[i];
            System.arraycopy(next, 0, result, length, next.length);
            length += next.length;
        }
        return result;
    }
}
