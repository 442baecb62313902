/*
 * A list of strings whose elements may be stored as a String, a ProtoMessage or a byte[]. get
 * turns each stored element into a String. It writes that String back into the backing list only
 * when the source reports valid text, so later reads skip the conversion. getRaw,
 * getUnmodifiableView and getPrefixView hand out the stored forms without any conversion. addAll
 * copies another RawStringList's raw elements as they are. Every mutator checks mutability first
 * through checkMutable. EMPTY is one shared instance, made immutable once at class initialisation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyStringList2 extends AbstractMutableList implements RawStringList, RandomAccess {
    
    public static final LazyStringList2 EMPTY;
    

    static {
        EMPTY = new LazyStringList2();
        // The shared empty instance is frozen right after it is built, before any caller can reach
        // it through EMPTY.
        EMPTY.makeImmutable();
    }


    @Override
    public final List<?> getUnmodifiableView() {
        // The view wraps the backing list itself, so it exposes the stored forms rather than
        // decoded strings, and it shows later changes to this list.
        return Collections.unmodifiableList(this.strings);
    }

    @Override
    public final RawStringList mutableCopy() {
        // While this list is still modifiable it is wrapped in a ReadOnlyStringList; once it is
        // immutable, the same instance is returned.
        return isModifiable() ? (RawStringList) new ReadOnlyStringList(this) : this;
    }

    // Holds String, ProtoMessage or byte[] elements; the others are decoded to String on access
    public final List<Object> strings;

    public LazyStringList2() {
        this(10);
    }

    @Override
    public final void appendByteString(ProtoMessage message) {
        super.checkMutable();
        this.strings.add(message);
        this.modCount += 1;
    }

    @Override
    public final void add(int index, Object element) {
        // The cast comes before the mutability check, so a non-String element fails with
        // ClassCastException even on an immutable list.
        String value = (String) element;
        super.checkMutable();
        this.strings.add(index, value);
        this.modCount += 1;
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Appending is the indexed addAll at position size(), so both overloads share one path.
        return this.addAll(this.size(), collection);
    }

    @Override
    public final Object getRaw(int index) {
        // Returns the element as stored, possibly a ProtoMessage or byte[], with no decoding and
        // no caching.
        return this.strings.get(index);
    }

    @Override
    public final void clear() {
        super.checkMutable();
        this.strings.clear();
        this.modCount += 1;
    }

    @Override
    public final Object get(int index) {
        // Worked case: if the stored element is a byte[] that TextBytes.isValid accepts, that slot
        // is replaced by its decoded String, and the next get returns it at once. Invalid bytes
        // are decoded again on every call and stay stored as bytes. Any element that is neither a
        // String nor a ProtoMessage is cast to byte[], so any other type throws
        // ClassCastException.
        Object element = this.strings.get(index);
        if (element instanceof String) {
            return (String) element;
        } else if (element instanceof ProtoMessage) {
            ProtoMessage message = (ProtoMessage) element;
            String text = message.toText();
            if (message.isValidText()) {
                this.strings.set(index, text);
            }
            return text;
        } else {
            byte[] bytes = (byte[]) element;
            String text = TextBytes.decode(bytes);
            if (TextBytes.isValid(bytes)) {
                this.strings.set(index, text);
            }
            return text;
        }
    }

    @Override
    public final ScheduleList getPrefixView(int capacity) {
        // The capacity only presizes the copy and must be at least the current size: size 5 with
        // capacity 3 throws. The copy holds the same stored elements, undecoded.
        if (capacity < this.size()) {
            throw new IllegalArgumentException();
        } else {
            ArrayList<Object> copy = new ArrayList<Object>(capacity);
            copy.addAll(this.strings);
            return new LazyStringList2(copy);
        }
    }

    @Override
    public final Object remove(int index) {
        super.checkMutable();
        Object removed = this.strings.remove(index);
        this.modCount += 1;
        // The removed element is converted with asString but not cached, because its slot is
        // already gone.
        return asString(removed);
    }

    @Override
    public final Object set(int index, Object element) {
        String value = (String) element;
        super.checkMutable();
        Object previous = this.strings.set(index, value);
        // Returns the replaced element in String form, decoding it if it was stored raw.
        return asString(previous);
    }

    @Override
    public final int size() {
        return this.strings.size();
    }

    public LazyStringList2(int capacity) {
        this(new ArrayList<Object>(capacity));
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        Collection elements = collection;
        super.checkMutable();
        // Unwrapping a RawStringList copies its stored elements directly instead of decoding each
        // one through its get.
        if (elements instanceof RawStringList) {
            RawStringList rawList = (RawStringList) elements;
            elements = rawList.getUnmodifiableView();
        }

        boolean changed = this.strings.addAll(index, elements);
        // modCount is bumped even when the source collection was empty and nothing changed.
        this.modCount += 1;
        return changed;
    }


    /**
     * Converts a stored element without checking validity and without writing anything back;
     * callers outside the list can use it on raw values from getRaw.
     */
    public static String asString(Object element) {
        if (element instanceof String) {
            return (String) element;
        } else {
            return (String) (element instanceof ProtoMessage ? ((ProtoMessage) element).toText() : TextBytes.decode((byte[]) element));
        }
    }

    /**
     * The given list is adopted, not copied, so the caller must stop using it afterwards.
     */
    public LazyStringList2(ArrayList<Object> strings) {
        this.strings = strings;
    }
}
