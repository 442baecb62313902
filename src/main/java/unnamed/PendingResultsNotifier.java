/*
 * Stores the new state on the FragmentFactory and passes its result bundle to each waiting
 * callback in list order. It then empties the callback list and clears the bundle, so each
 * callback fires once.
 */
package unnamed;

import java.util.LinkedList;

public final class PendingResultsNotifier implements ResultsListener {
  public final FragmentFactory store;

  public PendingResultsNotifier(FragmentFactory store) {
    this.store = store;
  }

  @Override public void dispatchResults(FragmentState state) {
    FragmentFactory.setFragmentState(store, state);
    for (FragmentFactory.Callback callback : (LinkedList<FragmentFactory.Callback>) FragmentFactory.getCallbacks(store)) {
      callback.onResult(FragmentFactory.getResultBundle(store));
    }
    FragmentFactory.getCallbacks(store).clear();
    FragmentFactory.setResultBundle(store, null);
  }
}
