/*
 * Decodes protocol buffer wire data straight from a byte array. Every reader takes a start
 * position and returns the position just past what it consumed, so calls chain by passing each
 * returned position to the next. Variable-length results land in the shared ParseResult (intValue,
 * longValue or value), so a caller must take each result before the next read overwrites it.
 * parseFieldInto stores unknown fields, skipField only advances past them, and both recurse into
 * groups.
 */
package unnamed;

import com.google.android.gms.internal.clearcut.zzco;

import java.io.IOException;

/**
 * Decodes protocol buffer wire format values directly from a byte array.
 */
public final class WireDecoder {

  public static int parseFieldInto(int tag, byte[]buffer, int pos, int limit,
      UnknownFieldSet unknownFields, ParseResult tempResult) throws IOException {
    // Shifting out the three wire-type bits leaves the field number. A tag of 8 is field 1 and
    // passes, while tags 0 to 7 are rejected.
    if (tag >>> 3 == 0) {
      // If we actually read zero (or any tag number corresponding to field
      // number zero), that's not a valid tag.
      throw zzco.b();
    }
    switch (tag & 7) {
      case 0: // varint
        pos = readVarint64(buffer, pos, tempResult);
        unknownFields.storeField(tag, tempResult.longValue);
        return pos;
      case 1: // fixed64
        long l = readLittleEndian64(buffer, pos);
        pos += 8;
        unknownFields.storeField(tag, l);
        return pos;
      case 2: // length-delimited
        pos = readVarint32(buffer, pos, tempResult);
        int length = tempResult.intValue;
        // A zero length stores the shared empty ByteString without copying. Otherwise exactly
        // length bytes from pos are copied, and the returned position skips past them.
        unknownFields.storeField(tag, length == 0 ? ByteString.EMPTY
            : ByteString.copyFrom(buffer, pos, length));
        return pos + length;
      case 3: // start group
        final UnknownFieldSet subBuilder = UnknownFieldSet.newInstance();
        // Same field number with the end group wire type.
        final int endGroup = (tag & ~0x7) | 4;
        int lastTag = 0;
        while (pos < limit) {
          pos = readVarint32(buffer, pos, tempResult);
          lastTag = tempResult.intValue;
          if (lastTag == endGroup) {
            break;
          }
          // Recursively parse the subgroup.
          pos = parseFieldInto(lastTag, buffer, pos, limit, subBuilder, tempResult);
        }
        // Reaching limit without the end tag, or running past limit, means an unterminated group
        // and is rejected.
        if (pos > limit || lastTag != endGroup) {
          throw zzco.d();
        }
        unknownFields.storeField(tag, subBuilder);
        return pos;
      case 4: // end group
        throw zzco.b();
      case 5: // fixed32
        unknownFields.storeField(tag, readLittleEndian32(buffer, pos));
        pos += 4;
        return pos;
      default:
        throw zzco.b();
    }
  }
  public static  int skipField(int tag, byte[]buffer, int pos, int limit,
      ParseResult tempResult) throws zzco {
    if (tag >>> 3 == 0) {
      // If we actually read zero (or any tag number corresponding to field
      // number zero), that's not a valid tag.
      throw zzco.b();
    }
    switch (tag & 7) {
      case 0: // varint
        return readVarint64(buffer, pos, tempResult);
      case 1: // fixed64
        return pos + 8;
      case 2: // length-delimited
        pos = readVarint32(buffer, pos, tempResult);
        final int length = tempResult.intValue;
        // A length that came out negative from the 32-bit read is rejected here rather than moving
        // the position backwards.
        if (length < 0) {
          throw zzco.b();
        }
        return pos + length;
      case 3: // start group
        // Same field number with the end group wire type.
        final int endGroup = (tag & ~0x7) | 4;
        int lastTag = 0;
        while (pos < limit) {
          pos = readVarint32(buffer, pos, tempResult);
          lastTag = tempResult.intValue;
          if (lastTag == endGroup) {
            break;
          }
          // Recursively parse the subgroup.
          pos = skipField(lastTag, buffer, pos, limit, tempResult);
        }
        if (pos > limit || lastTag != endGroup) {
          throw zzco.d();
        }
        return pos;
      case 4: // end group
        throw zzco.b();
      case 5: // fixed32
        return pos + 4;
      default:
        throw zzco.b();
    }
  }
  public static int parseRepeatedInto(int tag, byte[]buffer, int pos, int limit,
      ProtobufList<?> list, ParseResult tempResult) {
    IntArrayList intList = (IntArrayList) list;
    pos = readVarint32(buffer, pos, tempResult);
    // Each pass adds one value, then peeks at the following tag. If that tag repeats, the value
    // after it is read and the loop goes on; otherwise the position before the peeked tag is
    // returned, so the caller reads that tag itself.
    while (true) {
      intList.add(tempResult.intValue);
      if (pos < limit) {
        final int nextTag = readVarint32(buffer, pos, tempResult);
        if (tag == tempResult.intValue) {
          pos = readVarint32(buffer, nextTag, tempResult);
          continue;
        }
      }
      return pos;
    }
  }

  /**
   * Continues a varint whose first byte, already read, had its high bit set. Each later byte adds
   * seven bits until one with a clear high bit ends it; for bytes 0xAC 0x02 this gives 0x2C | (2
   * << 7) = 300.
   */
  public static int readVarint32(int firstByte, byte[]buffer, int pos,
      ParseResult tempResult) {
    int x = firstByte & 0x7f;
    byte y = buffer[pos++];
    if (y >= 0) {
      tempResult.intValue = x | (y << 7);
      return pos;
    }
    x |= (y & 0x7f) << 7;
    y = buffer[pos++];
    if (y >= 0) {
      tempResult.intValue = x | (y << 14);
      return pos;
    }
    x |= (y & 0x7f) << 14;
    y = buffer[pos++];
    if (y >= 0) {
      tempResult.intValue = x | (y << 21);
      return pos;
    }
    x |= (y & 0x7f) << 21;
    y = buffer[pos++];
    if (y >= 0) {
      tempResult.intValue = x | (y << 28);
      return pos;
    }
    x |= (y & 0x7f) << 28;
    // Discard upper 32 bits.
    while (buffer[pos++] < 0) {
    }
    tempResult.intValue = x;
    return pos;
  }

  public static int readVarint32(byte[]buffer, int pos, ParseResult tempResult) {
    int x;
    // A non-negative first byte is a complete one-byte varint, so no continuation call is needed.
    if ((x = buffer[pos++]) >= 0) {
      tempResult.intValue = x;
      return pos;
    }
    return readVarint32(x, buffer, pos, tempResult);
  }

  public static int readLittleEndian32(byte[]buffer, int pos) {
    // Each byte is masked to 0 to 255 before shifting so sign extension cannot spill into higher
    // bits; bytes 01 02 00 00 give 513.
    return (buffer[pos] & 0xff)
        | ((buffer[pos + 1] & 0xff) << 8)
        | ((buffer[pos + 2] & 0xff) << 16)
        | ((buffer[pos + 3] & 0xff) << 24);
  }
  public static int parsePackedInto(byte[]buffer, int pos, ProtobufList<?> list,
      ParseResult tempResult) throws IOException {
    IntArrayList intList = (IntArrayList) list;
    int length;
    pos = readVarint32(buffer, pos, tempResult);
    length = tempResult.intValue;

    // The prefix counts bytes, not values. For bytes 03 01 96 01, length is 3 and the values read
    // are 1 and 150.
    final int limit = pos + length;
    while (pos < limit) {
      pos = readVarint32(buffer, pos, tempResult);
      int element = tempResult.intValue;
      intList.add(element);
    }
    // A last varint that runs past limit leaves pos beyond it, and that is rejected.
    if (pos != limit) {
      throw zzco.a();
    }
    return pos;
  }

  public static int readVarint64(byte[]buffer, int pos, ParseResult tempResult) {
    long x;
    int y;
    if ((y = (int) ((long) buffer[pos++])) >= 0) {
      tempResult.longValue = y;
      return pos;
    }
    x = y & 0x7f;
    int shift = 7;
    do {
      y = (int) ((long) buffer[pos++]);
      // Each continuation byte adds its low seven bits seven places above the previous ones, with
      // shift growing 7, 14, 21 and so on.
      x |= (long) (y & 0x7F) << shift;
      shift += 7;
    } while (y < 0);

    tempResult.longValue = x;
    return pos;
  }

  public static long readLittleEndian64(byte[]buffer, int pos) {
    // Uses the same layout as readLittleEndian32 over eight bytes, with long masks so shifts of 32
    // and more keep their bits.
    return (buffer[pos] & 0xffL)
        | ((buffer[pos + 1] & 0xffL) << 8)
        | ((buffer[pos + 2] & 0xffL) << 16)
        | ((buffer[pos + 3] & 0xffL) << 24)
        | ((buffer[pos + 4] & 0xffL) << 32)
        | ((buffer[pos + 5] & 0xffL) << 40)
        | (((long) buffer[pos + 6] & 0xffL) << 48)
        | (((long) buffer[pos + 7] & 0xffL) << 56);
  }

  public static double readDouble(byte[]buffer, int pos) {
    return Double.longBitsToDouble(readLittleEndian64(buffer, pos));
  }
  public static int readString(
      byte[]buffer, int pos, ParseResult tempResult) {
    pos = readVarint32(buffer, pos, tempResult);
    int length = tempResult.intValue;
    if (length == 0) {
      tempResult.value = "";
      return pos;
    }

    tempResult.value = new String(buffer, pos, length, ByteUtils.UTF_8);
    pos += length;
    return pos;
  }

  public static float readFloat(byte[]buffer, int pos) {
    return Float.intBitsToFloat(readLittleEndian32(buffer, pos));
  }

  public static int readStringRequireUtf8(
      byte[]buffer, int pos, ParseResult tempResult) throws IOException {
    pos = readVarint32(buffer, pos, tempResult);
    int length = tempResult.intValue;
    if (length == 0) {
      tempResult.value = "";
      return pos;
    }
    final int tempPos = pos;

    // The bytes are checked as UTF-8 before decoding, so invalid input is rejected instead of
    // being decoded with replacement characters.
    if (!Utf8Check.isValidUtf8(buffer, tempPos, tempPos + length)) {
      throw zzco.e();
    }
    tempResult.value = new String(buffer, tempPos, length, ByteUtils.UTF_8);
    pos += length;
    return pos;
  }

  public static int readBytes(byte[]buffer, int pos, ParseResult tempResult) {
    pos = readVarint32(buffer, pos, tempResult);
    final int length = tempResult.intValue;
    if (length == 0) {
      tempResult.value = ByteString.EMPTY;
      return pos;
    }

    tempResult.value = ByteString.copyFrom(buffer, pos, length);
    pos += length;
    return pos;
  }
}
