/*
 * Sorts time-slot entries by the natural order of their TimeSlot2 values, ignoring keys. Values
 * must be Comparable, or else sorting throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

public final class TimeSlotValueComparator<T> implements Comparator {
    public static final TimeSlotValueComparator INSTANCE = new TimeSlotValueComparator<>();

    public final int compare(Map.Entry<? extends String, ? extends TimeSlot2> entry, Map.Entry<? extends String, ? extends TimeSlot2> entry2) {
        return ((Comparable) entry.getValue()).compareTo(entry2.getValue());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compare((Map.Entry) o1, (Map.Entry) o2);
    }
}
