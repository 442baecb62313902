/*
 * Returns a new array holding exactly length bytes copied from source starting at offset; the tag
 * constructor just delegates.
 */
package unnamed;

public final class ArrayCopier implements ByteRangeCopier {
   @Override
   public final byte[] copyRange(byte[] source, int offset, int length) {
      byte[] copy = new byte[length];
      System.arraycopy(source, offset, copy, 0, length);
      return copy;
   }

   public ArrayCopier() {
   }

   public ArrayCopier(ConstructorTag tag) {
      this();
   }
}
