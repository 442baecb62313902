/*
 * Walks a ByteString from index 0 up to the size read when the iterator is built, giving one byte
 * per call. next boxes the result of nextByte, and a read past the end becomes
 * NoSuchElementException, which is what Iterator callers expect.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ByteIterator implements Iterator {
    public ByteIterator(ByteString bytes) {
        this.bytes = bytes;
        this.position = 0;
        this.size = bytes.size();
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final Object next() {
        return this.nextByte();
    }

    public final byte nextByte() {
        byte result;

        try {
            // The post-increment runs before byteAt, so position still advances when the read
            // throws.
            result = this.bytes.byteAt(this.position++);
        } catch (IndexOutOfBoundsException ex) {
            throw new NoSuchElementException(ex.getMessage());
        }

        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public final ByteString bytes;

    public int position;

    public final int size;
}
