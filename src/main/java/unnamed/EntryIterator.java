/*
 * Walks a SortedEntryMap's entries: all of its overflow map first, then its entry list from the
 * last index down to zero; remove() is unsupported. remaining is set to the list size at
 * construction and counts down, so with three list entries next() yields indices 2, 1, then 0.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class EntryIterator implements Iterator {
    public int remaining;
    public Iterator entrySetIterator;
    public final SortedEntryMap map;
    public EntryIterator(SortedEntryMap map) {
        this.map = map;
        this.remaining = SortedEntryMap.getEntryList(this.map).size();
    }
    public final Iterator getEntrySetIterator() {
        // The overflow iterator is created on first use and then reused.
        if (this.entrySetIterator == null) {
            this.entrySetIterator = SortedEntryMap.getOverflowMap(this.map).entrySet().iterator();
        }
        return this.entrySetIterator;
    }
    @Override
    public final boolean hasNext() {
        return (this.remaining > 0 && this.remaining <= SortedEntryMap.getEntryList(this.map).size()) ||
                getEntrySetIterator().hasNext();
    }
    @Override
    public final Object next() {
        if (getEntrySetIterator().hasNext()) {
            return (Map.Entry) getEntrySetIterator().next();
        } else {
            return (Map.Entry) SortedEntryMap.getEntryList(this.map).get(--this.remaining);
        }
    }
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * The marker argument is ignored; this delegates to the one-argument constructor.
     */
    public EntryIterator(SortedEntryMap map, UnusedMarker marker) {
        this(map);
    }
}
