/*
 * Checked exception built from either a message string or a wrapped cause.
 */
package unnamed;

public final class ParseException2 extends Exception {
   public ParseException2(String message) {
      super(message);
   }

   public ParseException2(Exception cause) {
      super(cause);
   }
}
