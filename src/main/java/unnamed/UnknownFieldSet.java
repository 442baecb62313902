/*
 * Holds protobuf fields that have no known definition, kept as parallel arrays of wire tags and
 * values, and can size, write and print them. Each tag packs a field number above three wire-type
 * bits, so tag 26 means field 3 with wire type 2. Entries are added with storeField until
 * markImmutable is called, and getDefaultInstance shares one immutable empty set. Computed sizes
 * are cached in memoizedSize. Writing follows the writer's field order, and a descending order
 * reverses both the entries and the group markers.
 */
package unnamed;

import com.google.android.gms.internal.clearcut.zzbn;
import com.google.android.gms.internal.clearcut.zzco;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSet {
  public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0],
      false);
  /**
   * Only the first count slots of tags and values hold entries; any slots past that are spare
   * capacity.
   */
  public int count;
  public int[] tags;
  public Object[] values;
  public boolean mutable;
  /**
   * -1 means no size has been computed yet.
   */
  public int memoizedSize = -1;

  public static UnknownFieldSet getDefaultInstance() {
    return EMPTY;
  }

  public static UnknownFieldSet newInstance() {
    return new UnknownFieldSet();
  }

  /**
   * The result is mutable and sized exactly. For counts 2 and 3 it holds five entries, with the
   * second set's at indexes 2 to 4. The arrays are copied, but the values themselves are shared.
   */
  public static UnknownFieldSet concat(UnknownFieldSet unknownFieldSet,
      UnknownFieldSet unknownFieldSet2) {
    int i = unknownFieldSet.count + unknownFieldSet2.count;
    int[] tags = Arrays.copyOf(unknownFieldSet.tags, i);
    System.arraycopy(unknownFieldSet2.tags, 0, tags, unknownFieldSet.count, unknownFieldSet2.count);
    Object[] values = Arrays.copyOf(unknownFieldSet.values, i);
    System.arraycopy(unknownFieldSet2.values, 0, values, unknownFieldSet.count,
        unknownFieldSet2.count);
    return new UnknownFieldSet(i, tags, values, true);
  }

  public UnknownFieldSet() {
    this(0, new int[8], new Object[8], true);
  }

  public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
    this.count = count;
    this.tags = tags;
    this.values = values;
    this.mutable = mutable;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || !(obj instanceof UnknownFieldSet)) {
      return false;
    }
    UnknownFieldSet unknownFieldSet = (UnknownFieldSet) obj;

    // Only the first count entries are compared, so spare capacity never affects equality.
    if (this.count != unknownFieldSet.count) {
      return false;
    }

    int[] tags = this.tags;
    int[] otherTags = unknownFieldSet.tags;
    int count = this.count;
    for (int i = 0; i < count; i++) {
      if (tags[i] != otherTags[i]) {
        return false;
      }
    }

    Object[] values = this.values;
    Object[] otherValues = unknownFieldSet.values;
    count = this.count;
    for (int i = 0; i < count; i++) {
      if (!values[i].equals(otherValues[i])) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same count entries that equals compares, so equal sets get equal hashes.
    int result = 17;

    int count = this.count;
    result = 31 * result + count;

    int[] tags = this.tags;
    int tagsHash = 17;
    for (int i = 0; i < count; i++) {
      tagsHash = 31 * tagsHash + tags[i];
    }
    result = 31 * result + tagsHash;

    Object[] values = this.values;
    int valuesHash = 17;
    for (int i = 0; i < count; i++) {
      valuesHash = 31 * valuesHash + values[i].hashCode();
    }
    result = 31 * result + valuesHash;
    return result;
  }

  public final int getSerializedSize() {
    int serializedSize = memoizedSize;
    if (serializedSize != -1) {
      return serializedSize;
    }

    serializedSize = 0;

    // Wire types follow the protobuf encoding: 0 is a varint, 1 fixed 64-bit, 2 length-delimited
    // bytes, 3 a group holding a nested set, and 5 fixed 32-bit. Each value must have the matching
    // Java type, or the cast throws.
    for (int i = 0; i < count; i++) {
      int tag = tags[i];
      int fieldNumber = tag >>> 3;
      // low three bits of the tag hold the wire type
      switch (tag & 7) {
        case 0:
          serializedSize += zzbn.e(fieldNumber, (long) values[i]);
          break;
        case 1:
          serializedSize += zzbn.g(fieldNumber, (long) values[i]);
          break;
        case 2:
          serializedSize += zzbn.c(fieldNumber, (ByteString) values[i]);
          break;
        case 3:
          // A group adds twice a term for its field number plus the nested set's own size, which
          // is computed recursively.
          serializedSize += zzbn.e(fieldNumber) * 2
              + ((UnknownFieldSet) values[i]).getSerializedSize();
          break;
        case 5:
          serializedSize += zzbn.i(fieldNumber, (int) values[i]);
          break;
        default:
          // Wire types 4, 6 and 7 are not held as entries and fail here.
          throw new IllegalStateException(zzco.c());
      }
    }

    memoizedSize = serializedSize;
    return serializedSize;
  }

  /**
   * In message-set form every value is treated as a ByteString and sized by its field number
   * alone, whatever its wire type.
   */
  public final int getSerializedSizeAsMessageSet() {
    int serializedSize = memoizedSize;
    if (serializedSize != -1) {
      return serializedSize;
    }

    serializedSize = 0;
    for (int i = 0; i < count; i++) {
      int messageId = tags[i] >>> 3;
      serializedSize += zzbn.d(messageId, (ByteString) values[i]);
    }

    memoizedSize = serializedSize;
    return serializedSize;
  }

  /**
   * Throws on an immutable set, such as the shared EMPTY instance.
   */
  public final void storeField(int tag, Object object) {
    if (!mutable) {
      throw new UnsupportedOperationException();
    }
    // When the arrays are full, capacity grows by 8 below four entries and by half above that. An
    // empty exact-size set from concat grows to 8, while 8 grows to 12 and 12 to 18.
    if (count == tags.length) {
      int increment = count < 4 ? 8 : count >> 1;
      int i = count + increment;
      tags = Arrays.copyOf(tags, i);
      values = Arrays.copyOf(values, i);
    }

    tags[count] = tag;
    values[count] = object;
    count++;
  }

  public final void writeTo(CodedWriter codedWriter) throws IOException {
    // Every entry is written as a message-set item by its field number, and a descending writer
    // gets the entries last to first.
    if (codedWriter.fieldOrder() == GeneratedMessage.FieldOrder.DESCENDING) {
      for (int i = count - 1; i >= 0; --i) {
        int fieldNumber = tags[i] >>> 3;
        codedWriter.writeMessageSetItem(fieldNumber, values[i]);
      }
    } else {
      for (int i = 0; i < count; ++i) {
        int fieldNumber = tags[i] >>> 3;
        codedWriter.writeMessageSetItem(fieldNumber, values[i]);
      }
    }
  }

  public final void writeToOrdered(CodedWriter codedWriter) throws IOException {
    if (count != 0) {
      if (codedWriter.fieldOrder() == GeneratedMessage.FieldOrder.ASCENDING) {
        for (int i = 0; i < count; i++) {
          writeField(tags[i], values[i], codedWriter);
        }
      } else {
        for (int i = count - 1; i >= 0; i--) {
          writeField(tags[i], values[i], codedWriter);
        }
      }
    }
  }

  public static void writeField(int tag, Object value, CodedWriter writer) throws IOException {
    int fieldNumber = tag >>> 3;
    switch (tag & 7) {
      case 5:
        writer.writeFixed32(fieldNumber, (int) value);
        return;
      case 1:
        writer.writeFixed64(fieldNumber, (long) value);
        return;
      case 0:
        writer.writeInt64(fieldNumber, (long) value);
        return;
      case 2:
        writer.writeBytes(fieldNumber, (ByteString) value);
        return;
      case 3:
        // For a descending writer the end marker comes first and the start marker last, with the
        // nested set written between them in the same reversed order.
        if (writer.fieldOrder() == GeneratedMessage.FieldOrder.ASCENDING) {
          writer.writeStartGroup(fieldNumber);
          ((UnknownFieldSet) value).writeToOrdered(writer);
          writer.writeEndGroup(fieldNumber);
        } else {
          writer.writeEndGroup(fieldNumber);
          ((UnknownFieldSet) value).writeToOrdered(writer);
          writer.writeStartGroup(fieldNumber);
        }
        return;
      default:
        throw new RuntimeException(zzco.c());
    }
  }

  /**
   * Prints each entry with its field number as the name, at the given indent.
   */
  public final void printField(StringBuilder builder, int indent) {
    int count = this.count;
    for (int i = 0; i < count; i++) {
      int fieldNumber = tags[i] >>> 3;
      TextFormatPrinter.printField(builder, indent, String.valueOf(fieldNumber), values[i]);
    }
  }

  /**
   * After this, storeField throws UnsupportedOperationException; EMPTY is immutable from the
   * start.
   */
  public final void markImmutable() {
    mutable = false;
  }
}
