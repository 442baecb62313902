/*
 * Holds a string and flag, and passes both to KeyProvider.resolve whenever a value is requested.
 */
package unnamed;

public final class ValueProvider3 implements ValueSupplier {
   public final String value;
   public final boolean flag;

   public ValueProvider3(String value, boolean flag) {
      this.value = value;
      this.flag = flag;
   }

   @Override
   public final Object get() {
      // Runs resolve on every get call; this class keeps no result of its own.
      return KeyProvider.resolve(this.value, this.flag);
   }
}
