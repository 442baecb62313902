/*
 * Read-only List. The constructor wraps the given list in Collections.unmodifiableList, and every
 * method forwards to that wrapper. Reads see later changes made to the underlying list, because
 * the wrapper is a view rather than a copy. Every mutating method throws
 * UnsupportedOperationException. The class is marked RandomAccess whatever the wrapped list's
 * actual access cost.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ListWrapper<E> implements List<E>, RandomAccess {
    public final List<E> delegate;

    public ListWrapper(List<E> delegate) {
        // This is a view: changes made through the caller's own reference to the list stay visible
        // here.
        this.delegate = Collections.unmodifiableList(delegate);
    }

    public static <E> ListWrapper<E> of(E... elements) {
        // Arrays.asList is backed by the varargs array, so of(a, b) has size 2 and reflects writes
        // to that array.
        return new ListWrapper<E>(Arrays.asList(elements));
    }

    @Override
    public boolean add(E item) {
        // This and every other mutator (addAll, clear, remove, removeAll, retainAll, set, the
        // indexed add and remove) throws UnsupportedOperationException from the unmodifiable list.
        return delegate.add(item);
    }

    @Override
    public boolean addAll(Collection<? extends E> items) {
        return delegate.addAll(items);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean contains(Object object) {
        return delegate.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> objects) {
        return delegate.containsAll(objects);
    }

    @Override
    public boolean equals(Object object) {
        // Equality is by elements, so this equals any List holding the same elements in the same
        // order. hashCode stays consistent with that.
        return delegate.equals(object);
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public int indexOf(Object object) {
        return delegate.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        // Iterators come from the read-only list, so calling remove on them throws.
        return delegate.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return delegate.lastIndexOf(object);
    }

    @Override
    public ListIterator<E> listIterator() {
        return delegate.listIterator();
    }

    @Override
    public boolean remove(Object object) {
        return delegate.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> objects) {
        return delegate.removeAll(objects);
    }

    @Override
    public boolean retainAll(Collection<?> objects) {
        return delegate.retainAll(objects);
    }

    @Override
    public E set(int index, E object) {
        return delegate.set(index, object);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public List<E> subList(int start, int end) {
        // The sub-list is read-only as well, and it is a view of the same range.
        return delegate.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    public static <E> ListWrapper<E> wrap(List<E> delegate) {
        // Same as the constructor; provided as a factory.
        return new ListWrapper<E>(delegate);
    }

    @Override
    public void add(int location, E object) {
        delegate.add(location, object);
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> objects) {
        return delegate.addAll(location, objects);
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        return delegate.listIterator(location);
    }

    @Override
    public E remove(int location) {
        return delegate.remove(location);
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return delegate.toArray(array);
    }
}
