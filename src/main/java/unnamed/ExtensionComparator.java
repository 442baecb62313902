/*
 * Orders Extension objects by getName() using Kotlin's compareValues, where a null name sorts
 * first.
 */
package unnamed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ExtensionComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((Extension) a).getName(), ((Extension) b).getName());
    }
}
