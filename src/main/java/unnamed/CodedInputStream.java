/*
 * Decodes zigzag-encoded integers and creates byte-array-backed input streams. newInstance pushes
 * a limit equal to the given length and rethrows the checked zzco failure as
 * IllegalArgumentException.
 */
package unnamed;

import com.google.android.gms.internal.clearcut.zzco;

public abstract class CodedInputStream {
   public CodedInputStream(InternalMarker marker) {
      this();
   }

   public CodedInputStream() {
   }

   public static int decodeZigZag32(int n) {
      // Zigzag maps an odd n to a negative value and an even n to a positive one: n=3 gives 1 ^ -1
      // = -2, and n=4 gives 2 ^ 0 = 2.
      return n >>> 1 ^ -(n & 1);
   }

   public static long decodeZigZag64(long n) {
      return n >>> 1 ^ -(n & 1L);
   }

   public static CodedInputStream newInstance(byte[] buffer, int offset, int length, boolean immutable) {
      ByteArrayCodedInputStream stream = new ByteArrayCodedInputStream(buffer, offset, length, immutable, null);

      try {
         stream.pushLimit(length);
         return stream;
      } catch (zzco e) {
         throw new IllegalArgumentException(e);
      }
   }
}
