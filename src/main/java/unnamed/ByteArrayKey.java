package unnamed;

import java.util.Arrays;

public final class ByteArrayKey extends ByteArrayHolder {
   public final byte[] data;

   public ByteArrayKey(byte[] data) {
      // Only the first 25 bytes go to the base class.
      super(Arrays.copyOfRange(data, 0, 25));
      this.data = data;
   }

   @Override
   public final byte[] getBytes() {
      return this.data;
   }
}
