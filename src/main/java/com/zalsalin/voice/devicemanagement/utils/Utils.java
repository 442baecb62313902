/*
 * Static helpers that search, filter, copy and change collections using a Predicate or an Action.
 * A null predicate or action throws NullPointerException, but a null collection is treated as
 * empty, so the helpers return false, 0, null or an empty list, or do nothing. Helpers that return
 * an element use null to mean no match, so a matching null element cannot be told apart from no
 * match.
 */
package com.zalsalin.voice.devicemanagement.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public final class Utils {

    /**
     * Stops at the first match, so later items are not tested.
     */
    public static <T> boolean contain(Iterable<T> objectIterable, Predicate<T> predicate) {
        Objects.requireNonNull(predicate);
        if (objectIterable == null) {
            return false;
        }
        for (T item : objectIterable) {
            if (predicate.test(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends every match to dst in iteration order and returns true if at least one was added.
     * dst is not cleared first, and items already in it are added again.
     */
    public static <T> boolean copyIf(Iterable<T> src, Collection<T> dst, Predicate<T> predicate) {
        Objects.requireNonNull(predicate);
        if (src == null || dst == null) {
            return false;
        }
        boolean res = false;
        for (T item : src) {
            if (predicate.test(item)) {
                res = true;
                dst.add(item);
            }
        }
        return res;
    }

    /**
     * Each element's own copy() decides how deep the copy goes, and a null element throws
     * NullPointerException. Returns null for a null list, whereas find returns an empty list.
     */
    public static <T extends Copyable<T>> List<T> deepCopy(List<T> srcList) {
        if (srcList == null) {
            return null;
        }
        List<T> dstList = new ArrayList<>(srcList.size());
        for (T object : srcList) {
            dstList.add((T) object.copy());
        }
        return dstList;
    }

    /**
     * Uses findFirst, so a matching null element counts as no match and the action is not called.
     * Returns whether the action ran.
     */
    public static <T> boolean doForFirst(
            Iterable<T> objectIterable,
            Predicate<T> predicate,
            Action<T> action) {
        Objects.requireNonNull(predicate);
        Objects.requireNonNull(action);
        if (objectIterable == null) {
            return false;
        }
        T first = findFirst(objectIterable, predicate);
        if (first == null) {
            return false;
        }
        action.call(first);
        return true;
    }

    public static <T> void forEach(Iterable<T> objectIterable, Action<T> action) {
        Objects.requireNonNull(action);
        if (objectIterable == null) {
            return;
        }
        for (T item : objectIterable) {
            action.call(item);
        }
    }

    /**
     * Unlike doForFirst, calls the action on every match, null elements included, and returns true
     * if it ran at least once.
     */
    public static <T> boolean forEachIf(
            Iterable<T> objectIterable,
            Predicate<T> predicate,
            Action<T> action) {
        Objects.requireNonNull(predicate);
        Objects.requireNonNull(action);
        if (objectIterable == null) {
            return false;
        }
        boolean res = false;
        for (T item : objectIterable) {
            if (predicate.test(item)) {
                action.call(item);
                res = true;
            }
        }
        return res;
    }

    /**
     * Does nothing for a null or empty list; otherwise acts on the element at index size - 1.
     */
    public static <T> void forLast(List<T> objectList, Action<T> action) {
        Objects.requireNonNull(action);
        if (objectList == null || objectList.isEmpty()) {
            return;
        }
        action.call(objectList.get(objectList.size() - 1));
    }

    /**
     * Returns a new ArrayList holding the same element references; the elements themselves are not
     * copied.
     */
    public static <T> List<T> shallowCopy(List<T> src) {
        return src == null ? null : new ArrayList<>(src);
    }

    public static <T> List<T> shallowCopyToList(Collection<T> src) {
        return src == null ? null : new ArrayList<>(src);
    }

    /**
     * Returns a fresh mutable ArrayList on each call, so callers may add to it.
     */
    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

    /**
     * For example, items 1, 2, 3, 4 with an is-even predicate give 2.
     */
    public static <T> int count(Iterable<T> iterable, Predicate<T> predicate) {
        Objects.requireNonNull(predicate);
        if (iterable == null) {
            return 0;
        }
        int count = 0;
        for (T item : iterable) {
            count += predicate.test(item) ? 1 : 0;
        }
        return count;
    }

    public static <T> List<T> find(Iterable<T> iterable, Predicate<T> predicate) {
        Objects.requireNonNull(predicate);
        if (iterable == null) {
            return emptyList();
        }
        List<T> list = emptyList();
        for (T item : iterable) {
            if (predicate.test(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public static <T> T findFirst(Iterable<T> iterable, Predicate<T> predicate) {
        Objects.requireNonNull(predicate);
        if (iterable == null) {
            return null;
        }
        for (T item : iterable) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Array form of findFirst, with the same handling of null.
     */
    public static <T> T findFirst(T[] objectArray, Predicate<T> predicate) {
        Objects.requireNonNull(predicate);
        if (objectArray == null) {
            return null;
        }
        for (T item : objectArray) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    public static <T> void forEach(T[] objectArray, Action<T> action) {
        Objects.requireNonNull(action);
        if (objectArray == null) {
            return;
        }
        for (T item : objectArray) {
            action.call(item);
        }
    }

    /**
     * Scans the whole iterable and overwrites last on each match, so the final match is returned.
     */
    public static <T> T findLast(Iterable<T> iterable, Predicate<T> predicate) {
        Objects.requireNonNull(predicate);
        if (iterable == null) {
            return null;
        }
        T last = null;
        for (T item : iterable) {
            if (predicate.test(item)) {
                last = item;
            }
        }
        return last;
    }

    /**
     * Removes through the iterator, so that iterator must support remove; otherwise the first
     * match throws UnsupportedOperationException.
     */
    public static <T> void removeIf(Iterable<T> iterable, Predicate<T> predicate) {
        Objects.requireNonNull(predicate);
        if (iterable == null) {
            return;
        }
        Iterator<T> it = iterable.iterator();
        while (it.hasNext()) {
            T item = it.next();
            if (predicate.test(item)) {
                it.remove();
            }
        }
    }

    /**
     * Replaces every matching position, not only the first, with the same newItem reference, and
     * returns true if any were replaced. size is read once, and set never changes it.
     */
    public static <T> boolean replace(
            List<T> list,
            T newItem,
            Predicate<T> predicate) {
        Objects.requireNonNull(predicate);
        if (list == null || list.isEmpty()) {
            return false;
        }
        boolean res = false;
        for (int i = 0, size = list.size(); i < size; ++i) {
            if (predicate.test(list.get(i))) {
                res = true;
                list.set(i, newItem);
            }
        }
        return res;
    }
}
