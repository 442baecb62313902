/*
 * Continuation that passes each task result, with the stored pair, to the dispatcher. It then
 * returns the same result unchanged so later steps receive it.
 */
package unnamed;

import android.util.Pair;

public final class PairResultCallback implements OnSuccessContinuation {
   public final TaskBase dispatcher;
   public final Pair pair;

   public PairResultCallback(TaskBase dispatcher, Pair pair) {
      this.dispatcher = dispatcher;
      this.pair = pair;
   }

   @Override
   public final Object apply(TaskResult result) throws Exception {
      this.dispatcher.dispatch(this.pair, result);
      return result;
   }
}
