/*
 * Wraps a TypedList and reads through to it on every call, so size and elements always reflect the
 * delegate's current contents; nothing is cached. Its iterators are built from the list itself and
 * reach the delegate through delegateOf.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/** A read-only view of another {@link TypedList}; elements are returned as strings. */
public final class LazyStringList extends AbstractList<String> implements TypedList, RandomAccess{
  
  public final TypedList delegate;

  public LazyStringList(TypedList delegate) {
    this.delegate = delegate;
  }

  /** Gives the iterator classes access to the wrapped list. */
  public static TypedList delegateOf(LazyStringList list) {
    return list.delegate;
  }

  @Override
  public final String get(int index) {
    // The cast throws ClassCastException if the delegate holds a non-String element at this index.
    return (String) delegate.get(index);
  }

  @Override
  public final Iterator<String> iterator() {
    return new LazyStringIterator(this);
  }

  @Override
  public final ListIterator<String> listIterator(int index) {
    return new LazyStringListIterator(this, index);
  }

  @Override
  public final int size() {
    return delegate.size();
  }

  @Override
  public final Object getElementAt(int index) {
    return delegate.getElementAt(index);
  }

  @Override
  public final TypedList copy() {
    // Returns this same view rather than a new list.
    return this;
  }

  @Override
  public final List<?> asUnmodifiable() {
    return delegate.asUnmodifiable();
  }
}
