/*
 * Stateless singleton comparator that orders crash report entries through
 * EntrySorter.compareEntries; both arguments must be CrashReport.Entry or the casts throw
 * ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public final class ItemComparator implements Comparator {

    public static final ItemComparator INSTANCE = new ItemComparator();

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object a, Object b) {
        return EntrySorter.compareEntries((CrashReport.Entry) a, (CrashReport.Entry) b);
    }
}
