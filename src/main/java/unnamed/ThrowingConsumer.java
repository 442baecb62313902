/*
 * Singleton callback that forwards its two arguments to ResultDispatcher.dispatch, casting the
 * second one to ResultTarget, and rethrows any Throwable from the call without wrapping it.
 */
package unnamed;

public final class ThrowingConsumer implements ResultCallback2 {
   public static final ThrowingConsumer instance = new ThrowingConsumer();

   public static ResultCallback2 getInstance() {
      return instance;
   }

   @Override
   public void accept(Object arg0, Object arg1) {
      try {
         ResultDispatcher.dispatch(arg0, (ResultTarget)arg1);
         throw null;
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
