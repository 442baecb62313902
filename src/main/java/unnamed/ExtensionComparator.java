package unnamed;

import java.util.Comparator;

/**
 * Orders Extension items by name. Any other element type throws ClassCastException.
 */
public final class ExtensionComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return NullableComparisons.compare(((Extension) a).getName(), ((Extension) b).getName());
    }
}
