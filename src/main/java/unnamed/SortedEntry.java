/*
 * A key-value pair owned by a SortedEntryMap, ordered against other entries by its Comparable key.
 * Equality and hash code follow the Map.Entry contract: both key and value take part, and the hash
 * is the XOR of their hash codes with null as 0. So it compares equal with any Map.Entry holding
 * the same pair. setValue calls SortedEntryMap.ensureMutable with the owner before replacing the
 * value.
 */
package unnamed;

import java.util.Map;

public final class SortedEntry implements Comparable, Map.Entry {

    public final Comparable key;
    public Object value;

    public final SortedEntryMap owner;

    /**
     * The source entry's key must be Comparable, or this cast throws ClassCastException.
     */
    public SortedEntry(SortedEntryMap owner, Map.Entry entry) {
        this(owner, (Comparable) entry.getKey(), entry.getValue());
    }

    public SortedEntry(SortedEntryMap owner, Comparable key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    /**
     * Two nulls are equal; a null and a non-null value are not.
     */
    public static boolean equalValues(Object objValue, Object otherValue) {
        if (objValue == null) {
            return otherValue == null;
        } else {
            return objValue.equals(otherValue);
        }
    }

    @Override
    public final int compareTo(Object other) {
        // Only another SortedEntry is accepted; other types throw ClassCastException, and a null
        // key on this side throws NullPointerException.
        SortedEntry sortedEntry = (SortedEntry) other;
        return ((Comparable) getKey()).compareTo((Comparable) sortedEntry.getKey());
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Map.Entry)) {
            return false;
        } else {
            Map.Entry entry = (Map.Entry) obj;
            return equalValues(this.key, entry.getKey()) && equalValues(this.value, entry.getValue());
        }
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        Comparable k = this.key;
        int i2 = k == null ? 0 : k.hashCode();
        Object v = this.value;
        if (v != null) {
            i = v.hashCode();
        }
        return i ^ i2;
    }

    @Override
    public final Object setValue(Object value) {
        SortedEntryMap.ensureMutable(this.owner);
        Object v = this.value;
        this.value = value;
        return v;
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.key);
        String valueOf2 = String.valueOf(this.value);
        return new StringBuilder(valueOf.length() + 1 + valueOf2.length()).append(valueOf).append("=").append(valueOf2).toString();
    }
}
