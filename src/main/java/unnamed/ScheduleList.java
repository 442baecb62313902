/*
 * A random-access list that can be frozen and can hand out sub-list views.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface ScheduleList<E> extends List<E>, RandomAccess {
    void freeze();

    boolean isFrozen();

    ScheduleList<E> subListView(int capacity);
}
