/*
 * Stores a small immutable map in one array of alternating keys and values, with an
 * open-addressing hash table of key positions. create fills the table by linear probing, rejecting
 * null entries and duplicate keys, and get probes the same way to find a key's slot. The table's
 * element type follows its size: byte for up to 128 slots, short up to 32768, int beyond. Key,
 * value and entry views are built over the shared array by offset and count.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class SmallImmutableMap<K, V> extends ImmutableMapBase<K, V> {
    /**
     * Holds the even array index of each key, or an all-ones marker for an empty slot, in a byte,
     * short or int array; null means no table.
     */
    public final transient Object hashTable;
    /**
     * Keys sit at even indices and each value at the next odd index, so index ^ 1 moves between a
     * key and its value.
     */
    public final transient Object[] keyValueTable;
    public final transient int entryCount;

    static {
        new SmallImmutableMap<>(null, new Object[0], 0);
    }

    public SmallImmutableMap(Object hashTable, Object[] keyValueTable, int entryCount) {
        this.hashTable = hashTable;
        this.keyValueTable = keyValueTable;
        this.entryCount = entryCount;
    }

    /**
     * The table is sized and filled for four pairs from keysAndValues.
     */
    public static <K, V> SmallImmutableMap<K, V> create(int size, Object[] keysAndValues) {
        // Requires at least four pairs, since the array length halved must reach 4.
        Checks.checkPositionIndex(4, keysAndValues.length >> 1);
        int max = Math.max(4, 2);
        // 1073741824 is 2^30, the largest power-of-two table; 751619276 is about 0.7 of it, the
        // most entries that size allows at a 0.7 load.
        int tableSize = 1073741824;
        if (max < 751619276) {
            // For 4 entries this starts at highestOneBit(3) << 1 = 4; 4 * 0.7 = 2.8 < 4 doubles it
            // to 8, and 8 * 0.7 = 5.6 stops there, so an 8-slot byte table is used.
            tableSize = Integer.highestOneBit(max - 1) << 1;
            while (true) {
                double d = tableSize;
                Double.isNaN(d);
                if (d * 0.7d < max) {
                    tableSize <<= 1;
                } else {
                    break;
                }
            }
        } else {
            boolean z2 = max < 1073741824;
            Checks.checkArgument(z2, "collection too large");
        }
        // Table sizes are powers of two, so masking with size - 1 wraps a hash into range.
        int mask = tableSize - 1;
        int entry = 0;
        Object table;
        if (tableSize <= 128) {
            byte[] byteTable = new byte[tableSize];
            table = byteTable;
            // -1 fills each byte with 255, the empty marker, leaving indices 0 to 254 for keys.
            Arrays.fill(byteTable, (byte) -1);
            while (entry < 4) {
                int keyIndex = entry * 2;
                Object key = keysAndValues[keyIndex];
                Object value = keysAndValues[keyIndex ^ 1];
                EntryChecks.checkEntryNotNull(key, value);
                int hashCode = key.hashCode();
                int bucket = HashMixer.smear(hashCode);
                while (true) {
                    int slot = bucket & mask;
                    // Masking with 255 reads the byte as unsigned so indices above 127 come back
                    // positive.
                    int existing = byteTable[slot] & 255;
                    if (existing == 255) {
                        byteTable[slot] = (byte) keyIndex;
                        entry++;
                        break;
                    } else if (keysAndValues[existing].equals(key)) {
                        // The message shows the new pair and the one already stored under the
                        // equal key.
                        throw duplicateKeyException(key, value, keysAndValues, existing);
                    } else {
                        // Linear probing: a taken slot moves the search one slot on, and the mask
                        // wraps it to 0 past the end.
                        bucket = slot + 1;
                    }
                }
            }
        } else if (tableSize <= 32768) {
            short[] shortTable = new short[tableSize];
            table = shortTable;
            // -1 fills each short with 65535, the empty marker for this table.
            Arrays.fill(shortTable, (short) -1);
            while (entry < 4) {
                int keyIndex = entry * 2;
                Object key = keysAndValues[keyIndex];
                Object value = keysAndValues[keyIndex ^ 1];
                EntryChecks.checkEntryNotNull(key, value);
                int hashCode = key.hashCode();
                int bucket = HashMixer.smear(hashCode);
                while (true) {
                    int slot = bucket & mask;
                    int existing = shortTable[slot] & 65535;
                    if (existing == 65535) {
                        shortTable[slot] = (short) keyIndex;
                        entry++;
                        break;
                    } else if (keysAndValues[existing].equals(key)) {
                        throw duplicateKeyException(key, value, keysAndValues, existing);
                    } else {
                        bucket = slot + 1;
                    }
                }
            }
        } else {
            int[] intTable = new int[tableSize];
            table = intTable;
            // int tables store indices unchanged and use -1 itself as empty.
            Arrays.fill(intTable, -1);
            while (entry < 4) {
                int keyIndex = entry * 2;
                Object key = keysAndValues[keyIndex];
                Object value = keysAndValues[keyIndex ^ 1];
                EntryChecks.checkEntryNotNull(key, value);
                int hashCode = key.hashCode();
                int bucket = HashMixer.smear(hashCode);
                while (true) {
                    int slot = bucket & mask;
                    int existing = intTable[slot];
                    if (existing == -1) {
                        intTable[slot] = keyIndex;
                        entry++;
                        break;
                    } else if (keysAndValues[existing].equals(key)) {
                        throw duplicateKeyException(key, value, keysAndValues, existing);
                    } else {
                        bucket = slot + 1;
                    }
                }
            }
        }
        return new SmallImmutableMap<>(table, keysAndValues, 4);
    }

    @Override // unnamed.ImmutableMapBase
    public final ImmutableSetBase<K> createKeySet() {
        // Offset 0 is where the first key sits in keyValueTable.
        AlternatingList keyList = new AlternatingList(this.keyValueTable, 0, this.entryCount);
        return new KeySetView<>(this, keyList);
    }

    @Override // unnamed.ImmutableMapBase
    public final ImmutableCollectionBase<V> createValues() {
        // Offset 1 is where the first value sits.
        return (ImmutableCollectionBase<V>) new AlternatingList(this.keyValueTable, 1, this.entryCount);
    }

    @Override
    @NullableDecl
    public final V get(@NullableDecl Object key) {
        Object table = this.hashTable;
        Object[] entries = this.keyValueTable;
        int count = this.entryCount;
        Object result = null;
        // Null keys are never stored, so a null lookup returns null without hashing.
        if (key == null) {
            return null;
        }
        // A single-entry map is checked directly, without the hash table.
        if (count == 1) {
            if (entries[0].equals(key)) {
                return (V) entries[1];
            }
            return null;
        } else if (table == null) {
            return null;
        } else {
            if (table instanceof byte[]) {
                byte[] byteTable = (byte[]) table;
                int mask = byteTable.length - 1;
                int hashCode = key.hashCode();
                int bucket = HashMixer.smear(hashCode);
                while (true) {
                    // The probe follows create's exactly, so a key is found on the path where it
                    // was inserted; the load limit guarantees empty slots, so a missing key ends
                    // at one.
                    int slot = bucket & mask;
                    int index = byteTable[slot] & 255;
                    if (index == 255) {
                        return null;
                    }
                    if (entries[index].equals(key)) {
                        // index ^ 1 turns the key's even index into its value's index.
                        return (V) entries[index ^ 1];
                    }
                    bucket = slot + 1;
                }
            } else if (table instanceof short[]) {
                short[] shortTable = (short[]) table;
                int mask = shortTable.length - 1;
                int hashCode = key.hashCode();
                int bucket = HashMixer.smear(hashCode);
                while (true) {
                    int slot = bucket & mask;
                    int index = shortTable[slot] & 65535;
                    if (index == 65535) {
                        return null;
                    }
                    if (entries[index].equals(key)) {
                        return (V) entries[index ^ 1];
                    }
                    bucket = slot + 1;
                }
            } else {
                int[] intTable = (int[]) table;
                int mask = intTable.length - 1;
                int hashCode = key.hashCode();
                int bucket = HashMixer.smear(hashCode);
                while (true) {
                    int slot = bucket & mask;
                    int index = intTable[slot];
                    if (index == -1) {
                        break;
                    } else if (entries[index].equals(key)) {
                        result = (V) entries[index ^ 1];
                        break;
                    } else {
                        bucket = slot + 1;
                    }
                }
                // In the int branch both ends of the probe leave the loop, and result stays null
                // when an empty slot ends it.
                return (V) result;
            }
        }
    }

    @Override
    public final int size() {
        return this.entryCount;
    }

    public static IllegalArgumentException duplicateKeyException(Object key, Object value, Object[] table, int index) {
        String k = String.valueOf(key);
        String valueString = String.valueOf(value);
        String existingKey = String.valueOf(table[index]);
        String existingValue = String.valueOf(table[index ^ 1]);
        // 39 is the length of the fixed text: 32 for the prefix, 1 and 1 for the equals signs and
        // 5 for " and ".
        StringBuilder sb = new StringBuilder(String.valueOf(k).length() + 39 + String.valueOf(valueString).length() + String.valueOf(existingKey).length() + String.valueOf(existingValue).length());
        sb.append("Multiple entries with same key: ");
        sb.append(k);
        sb.append("=");
        sb.append(valueString);
        sb.append(" and ");
        sb.append(existingKey);
        sb.append("=");
        sb.append(existingValue);
        return new IllegalArgumentException(sb.toString());
    }

    @Override // unnamed.ImmutableMapBase
    public final ImmutableSetBase<Map.Entry<K, V>> createEntrySet() {
        // The entry set shares keyValueTable from offset 0 over entryCount entries.
        return new EntrySetView<>(this, this.keyValueTable, 0, this.entryCount);
    }
}
