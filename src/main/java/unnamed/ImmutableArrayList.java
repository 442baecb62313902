/*
 * Fixed-size list over a backing array whose slots 0 to size-1 hold the content; internalArray()
 * returns that array directly, with offset 0 and length size.
 */
package unnamed;

public final class ImmutableArrayList<E> extends BaseImmutableList<E> {
    public static final BaseImmutableList<Object> EMPTY = new ImmutableArrayList<>(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int size;

    public ImmutableArrayList(Object[] objects, int i) {
        this.elements = objects;
        this.size = i;
    }

    @Override
    public final int copyIntoArray(Object[] objArr, int i) {
        // Copies the content into objArr starting at index i and returns the next free index; e.g.
        // size 3 at i 2 fills slots 2 to 4 and returns 5.
        System.arraycopy(this.elements, 0, objArr, i, this.size);
        return this.size + i;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int internalLength() {
        return this.size;
    }

    @Override
    public final int internalOffset() {
        return 0;
    }

    @Override
    public final E get(int i) {
        Preconditions3.checkElementIndex(i, this.size);
        return (E) this.elements[i];
    }

    @Override
    public final int size() {
        return this.size;
    }
}
