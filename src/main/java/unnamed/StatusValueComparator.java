/*
 * Sorts status-map entries by the natural order of their CallItem values, ignoring keys. The cast
 * requires CallItem to be Comparable, or else sorting throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

public final class StatusValueComparator<T> implements Comparator {
    public static final StatusValueComparator INSTANCE = new StatusValueComparator<>();

    public final int compare(Map.Entry<? extends String, ? extends CallItem> entry, Map.Entry<? extends String, ? extends CallItem> entry2) {
        return ((Comparable) entry.getValue()).compareTo(entry2.getValue());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compare((Map.Entry) o1, (Map.Entry) o2);
    }
}
