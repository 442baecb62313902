/*
 * Stores protobuf-style fields as parallel tag and value arrays. A tag's low three bits give the
 * wire type and the rest give the field number, so tag 26 is field 3 with wire type 2. Fields are
 * written to a ProtoWriter in ascending or descending order, as the writer requests. The encoded
 * size is computed once and cached. concat joins two sets into a new one, and equals and hashCode
 * look only at the first count entries.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzeo;
import com.google.android.gms.internal.firebase_perf.zzfl;

import java.io.IOException;
import java.util.Arrays;

public final class TaggedFieldSet {
    /**
     * getDefaultInstance returns this one shared set, which holds no fields.
     */
    public static final TaggedFieldSet EMPTY = new TaggedFieldSet(0, new int[0], new Object[0], false);
    public int count;
    public int[] tags;
    public Object[] values;
    /**
     * -1 means the size has not been computed. Nothing here resets the cache, and computeSize and
     * computeSizeLite share it.
     */
    public int memoizedSize = -1;

    public TaggedFieldSet() {
        // Starts with no fields and room for eight.
        this(0, new int[8], new Object[8], true);
    }

    public TaggedFieldSet(int count, int[] tags, Object[] values, boolean isMutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
    }

    public static TaggedFieldSet getDefaultInstance() {
        return EMPTY;
    }

    public static TaggedFieldSet concat(TaggedFieldSet first, TaggedFieldSet second) {
        // For example, counts 2 and 3 give arrays of length 5, with the second set's entries at
        // indices 2 to 4. Arrays.copyOf pads the first set's arrays, or truncates them if they are
        // longer.
        int count = first.count + second.count;
        int[] newTags = Arrays.copyOf(first.tags, count);
        System.arraycopy(second.tags, 0, newTags, first.count, second.count);
        Object[] newValues = Arrays.copyOf(first.values, count);
        System.arraycopy(second.values, 0, newValues, first.count, second.count);
        return new TaggedFieldSet(count, newTags, newValues, true);
    }

    public final void makeImmutable() {
    }

    public final void writeAllFields(ProtoWriter writer) throws IOException {
        if (writer.getFieldOrder() == WriterOrder.DESCENDING) {
            for (int i = this.count - 1; i >= 0; i--) {
                // Unlike writeTo, this passes only field numbers to writer.writeField, so tag 26
                // goes out as 3.
                writer.writeField(this.tags[i] >>> 3, this.values[i]);
            }
            return;
        }
        for (int i = 0; i < this.count; i++) {
            writer.writeField(this.tags[i] >>> 3, this.values[i]);
        }
    }

    public static void writeField(int tag, Object value, ProtoWriter writer) throws IOException {
        int number = tag >>> 3;
        // Wire types 0, 1, 2, 3 and 5 are handled. A tag with type 4, 6 or 7 throws.
        switch (tag & 7) {
            case 0:
                writer.writeUInt64(number, ((Long) value).longValue());
                return;
            case 1:
                writer.writeFixed64(number, ((Long) value).longValue());
                return;
            case 2:
                writer.writeMessage(number, (ProtoMessage) value);
                return;
            case 3:
                // A descending writer gets the end marker first, then the nested fields, also
                // descending through writeTo, then the start marker. This mirrors the ascending
                // sequence.
                if (writer.getFieldOrder() == WriterOrder.ASCENDING) {
                    writer.writeStartGroup(number);
                    ((TaggedFieldSet) value).writeTo(writer);
                    writer.writeEndGroup(number);
                    return;
                }
                writer.writeEndGroup(number);
                ((TaggedFieldSet) value).writeTo(writer);
                writer.writeStartGroup(number);
                return;
            case 5:
                writer.writeFixed32(number, ((Integer) value).intValue());
                return;
            default:
                throw new RuntimeException(zzfl.a());
        }
    }

    public final void writeTo(ProtoWriter writer) throws IOException {
        // An empty set returns before asking the writer for its order.
        if (this.count == 0) {
            return;
        }
        if (writer.getFieldOrder() == WriterOrder.ASCENDING) {
            for (int i = 0; i < this.count; i++) {
                writeField(this.tags[i], this.values[i], writer);
            }
            return;
        }
        for (int i = this.count - 1; i >= 0; i--) {
            writeField(this.tags[i], this.values[i], writer);
        }
    }

    public final int computeSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < this.count; i++) {
            int tag = this.tags[i];
            int number = tag >>> 3;
            switch (tag & 7) {
                case 0:
                    size += zzeo.e(number, ((Long) this.values[i]).longValue());
                    break;
                case 1:
                    size += zzeo.g(number, ((Long) this.values[i]).longValue());
                    break;
                case 2:
                    size += zzeo.c(number, (ProtoMessage) this.values[i]);
                    break;
                case 3:
                    // A group adds twice the zzeo.m(number) result plus the nested set's size. The
                    // nested set computes and caches that size itself.
                    size += (zzeo.m(number) << 1) + ((TaggedFieldSet) this.values[i]).computeSize();
                    break;
                case 5:
                    size += zzeo.i(number, ((Integer) this.values[i]).intValue());
                    break;
                default:
                    throw new IllegalStateException(zzfl.a());
            }
        }
        this.memoizedSize = size;
        return size;
    }

    public final int computeSizeLite() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < this.count; i++) {
            // Every value is cast to ProtoMessage here. Because the cache is shared with
            // computeSize, whichever method runs first fixes the number that both return.
            size += zzeo.d(this.tags[i] >>> 3, (ProtoMessage) this.values[i]);
        }
        this.memoizedSize = size;
        return size;
    }

    public final void printTo(StringBuilder buffer, int level) {
        for (int i = 0; i < this.count; i++) {
            // Each field is labelled with its number as a decimal string, without the wire type.
            FieldPrinter.printField(buffer, level, String.valueOf(this.tags[i] >>> 3), this.values[i]);
        }
    }

    @Override
    public final boolean equals(Object object) {
        boolean z2 = true;
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (!(object instanceof TaggedFieldSet)) {
            return false;
        }
        TaggedFieldSet other = (TaggedFieldSet) object;
        // Different counts are unequal without any array being read. Spare array capacity past
        // count is ignored, so EMPTY equals a fresh new TaggedFieldSet().
        if (this.count != other.count) {
            return false;
        }
        int[] tags = this.tags;
        int[] otherTags = other.tags;
        int size = this.count;
        for (int i = 0; i < size; i++) {
            if (tags[i] != otherTags[i]) {
                z2 = false;
                break;
            }
        }
        if (!z2) {
            return false;
        }
        Object[] objects = this.values;
        Object[] otherObjects = other.values;
        size = this.count;
        for (int i = 0; i < size; i++) {
            // Values are compared with their own equals, so a null value at this position throws
            // NullPointerException.
            if (!objects[i].equals(otherObjects[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = 17;
        // 527 is 17 × 31. The hash folds 17 + count, the tag hash and the value hash, and each
        // fold starts at 17 and multiplies by 31. An empty set hashes to (16337 + 17) × 31 + 17 =
        // 506991.
        int hashCode = (this.count + 527) * 31;
        int tagsHash = 17;
        int[] iArr = this.tags;
        int size = this.count;
        for (int i2 = 0; i2 < size; i2++) {
            tagsHash = (tagsHash * 31) + iArr[i2];
        }
        hashCode = (hashCode + tagsHash) * 31;
        Object[] objArr = this.values;
        size = this.count;
        for (int i3 = 0; i3 < size; i3++) {
            i = (i * 31) + objArr[i3].hashCode();
        }
        return hashCode + i;
    }
}
