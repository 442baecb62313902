/*
 * Array-backed mutable list that writes straight into a public backing array and tracks its length
 * in a separate public size field. When full, it grows to about one and a half times its size plus
 * one. Each mutator calls ensureMutable first and increments modCount after changing the array. A
 * single empty instance is frozen at class load and handed out by empty() for any element type.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;
import kotlin.collections.AbstractMutableList;

public final class GrowableArrayList<E> extends AbstractMutableList<E>
      implements RandomAccess {

  public static final GrowableArrayList<Object> EMPTY = new GrowableArrayList<>(new Object[0], 0);
  static {
    // Frozen here in the static initializer, before any caller can obtain the shared instance
    // through empty().
    EMPTY.freeze();
  }

  @SuppressWarnings("unchecked")  // Guaranteed to only contain <E> or cannot contain any elements.
  public static <E> GrowableArrayList<E> empty() {
    return (GrowableArrayList<E>) EMPTY;
  }

  public E[] elements;
  public int size;

  /**
   * The array is stored as given, not copied. Only the first size slots count, so size must not
   * exceed elements.length, because add detects a full array by size == elements.length.
   */
  public GrowableArrayList(E[] elements, int size) {
    this.elements = elements;
    this.size = size;
  }

  @Override public boolean add(E value) {
    ensureMutable();
    if (size == elements.length) {
      // Growth example: a full list of size 4 gets a new length of 7. At size 0 the +1 still gives
      // length 1, so a zero-length array can grow.
      elements = Arrays.copyOf(elements, ((size * 3) / 2) + 1);
    }
    elements[size++] = value;
    modCount++;
    return true;
  }

  @Override public E get(int index) {
    checkIndex(index);
    return elements[index];
  }

  public void checkIndex(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }
  }

  @Override public final GrowableArrayList<E> mutableCopyWithCapacity(int capacity) {
    // A capacity below size would drop elements, so it is rejected. The copy gets a fresh Object
    // array of that capacity and the same size.
    if (capacity < size) {
      throw new IllegalArgumentException();
    }
    // noinspection unchecked
    E[] newElements = (E[]) new Object[capacity];
    System.arraycopy(elements, 0, newElements, 0, size);
    return new GrowableArrayList<>(newElements, size);
  }

  public String outOfBoundsMessage(int index) {
    return "Index:" + index + ", Size:" + size;
  }

  @Override public E remove(int index) {
    ensureMutable();
    checkIndex(index);
    E value = elements[index];

    // Number of elements after index, which slide down one slot. Removing the last element moves
    // nothing; with size 5 and index 1, slots 2 to 4 move to 1 to 3.
    int toMove = size - index - 1;
    if (toMove > 0) {
      System.arraycopy(elements, index + 1, elements, index, toMove);
    }
    size--;
    modCount++;
    return value;
  }

  @Override public E set(int index, E value) {
    ensureMutable();
    checkIndex(index);
    E originalValue = elements[index];

    elements[index] = value;
    modCount++;
    return originalValue;
  }

  @Override public int size() {
    return size;
  }

  @Override public void add(int index, E value) {
    ensureMutable();
    // We intentionally don't call checkIndex() because it allows access to (index == size)
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }

    // With free space, the tail shifts right in place. When full, the array is rebuilt with a gap
    // at index using two copies. For example, with size 2, length 2 and add(1, x): the new length
    // is 4, slot 0 is copied to 0, slot 1 is copied to 2, then x goes into slot 1.
    if (size < elements.length) {
      // Shift everything over to make room
      System.arraycopy(elements, index, elements, index + 1, size - index);
    } else {
      // Reallocate and shift everything over to make room
      // noinspection unchecked
      E[] newElements = (E[]) new Object[((size * 3) / 2) + 1];
      System.arraycopy(elements, 0, newElements, 0, index);
      System.arraycopy(elements, index, newElements, index + 1, size - index);
      elements = newElements;
    }
    elements[index] = value;
    size++;
    modCount++;
  }
}
