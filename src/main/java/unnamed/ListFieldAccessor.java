/*
 * Reads and writes a List-valued field of an object at a raw offset through lz0. It can either
 * freeze that list or merge one object's list into another's. Freezing swaps in the ex0 list's
 * c0() result or an unmodifiable wrapper. Merging first replaces an empty, unmodifiable or iz0
 * target with a fresh list sized for both, then appends.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFieldAccessor extends fx0 {
    /**
     * Holds the runtime class of the JDK unmodifiable-list wrapper, so later checks can tell
     * whether a list is already wrapped.
     */
    public static final Class<?> unmodifiableListClass = Collections.unmodifiableList(Collections.emptyList()).getClass();

    public ListFieldAccessor() {
        super(null);
    }

    public static <E> List<E> getList(Object target, long offset) {
        return (List) lz0.f(target, offset);
    }

    @Override
    public final void a(Object owner, long offset) {
        List list = (List) lz0.f(owner, offset);
        if (list instanceof ex0) {
            list = ((ex0) list).c0();
        } else if (!unmodifiableListClass.isAssignableFrom(list.getClass())) {
            list = Collections.unmodifiableList(list);
        } else {
            return;
        }
        lz0.a(owner, offset, list);
    }

    @Override
    public final <E> void a(Object message, Object mine, long offset) {
        List fromList2 = getList(mine, offset);
        int listSize = fromList2.size();
        List target = getList(message, offset);
        if (target.isEmpty()) {
            // An empty ex0 target becomes a dx0 with room for the source, and any other empty
            // target becomes an ArrayList.
            if (target instanceof ex0) {
                target = new dx0(listSize);
            } else {
                target = new ArrayList<>(listSize);
            }
            lz0.a(message, offset, target);
        } else {
            if (unmodifiableListClass.isAssignableFrom(target.getClass())) {
                ArrayList arrayList = new ArrayList(target.size() + listSize);
                arrayList.addAll(target);
                lz0.a(message, offset, arrayList);
                target = arrayList;
            } else if (target instanceof iz0) {
                dx0 lazyList = new dx0(target.size() + listSize);
                lazyList.addAll((iz0) target);
                lz0.a(message, offset, lazyList);
                target = lazyList;
            }
        }
        int targetSize = target.size();
        int fromSize = fromList2.size();
        // When the target started empty, targetSize is 0 and nothing is copied. The source list
        // object itself is written into message's field, so both objects then hold the same list.
        if (targetSize > 0 && fromSize > 0) {
            target.addAll(fromList2);
        }
        if (targetSize > 0) {
            fromList2 = target;
        }
        lz0.a(message, offset, fromList2);
    }
}
